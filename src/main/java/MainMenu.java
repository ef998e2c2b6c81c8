/*
 * Builds the main menu form from four string items, each with its own item commands, and routes
 * those commands back to the midlet. The actions are starting a game, showing the help or
 * highscore alerts over the form, deleting highscores, and quitting. The form-level Quit command
 * is handled by a separate overload.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * 
 * This class represents the main menu form and items.
 *
 */
public final class MainMenu implements CommandListener, ItemCommandListener {
	
	private Command startCommand;
	private Command quitCommand;
	private Command showCommand;
	private Command deleteCommand;
	
	private StringItem startItem;
	private StringItem highscoresItem;
	private StringItem helpItem;
	private StringItem exitItem;
	
	private bugMidlet midlet;
	
	public Form form;

	public MainMenu(String title, bugMidlet midlet){
		
		this.form = new Form(title);
		this.midlet = midlet;
		
		this.startItem = new StringItem("Start new game",null);
		this.exitItem = new StringItem("Exit game",null);
		this.highscoresItem = new StringItem("Highscores",null);
		this.helpItem = new StringItem("How to play",null);
			
		this.quitCommand = new Command("Quit", Command.EXIT, 1);
		this.startCommand = new Command("Start!", Command.OK, 1);
		this.showCommand = new Command("Show", Command.SCREEN, 1);
		// Offered only on the highscores item, beside Show.
		this.deleteCommand = new Command("Delete highscores", Command.OK, 1);
		
		this.form.addCommand(this.quitCommand);
		this.form.setCommandListener(this);
		this.startItem.setItemCommandListener(this);
		this.exitItem.setItemCommandListener(this);
		this.highscoresItem.setItemCommandListener(this);
		this.helpItem.setItemCommandListener(this);
		this.startItem.addCommand(this.startCommand);
		// Default commands let selecting an item run its main action directly.
		this.startItem.setDefaultCommand(this.startCommand);
		this.exitItem.addCommand(this.quitCommand);
		this.exitItem.setDefaultCommand(this.quitCommand);
		this.highscoresItem.addCommand(this.showCommand);
		this.highscoresItem.setDefaultCommand(this.showCommand);
		this.highscoresItem.addCommand(this.deleteCommand);
		// Show is shared by the help and highscores items, so commandAction tells them apart by
		// item rather than by command.
		this.helpItem.addCommand(this.showCommand);
		this.helpItem.setDefaultCommand(this.showCommand);
				
		this.form.append(this.startItem);
		this.form.append(this.highscoresItem);
		this.form.append(this.helpItem);
		this.form.append(this.exitItem);
		
		System.gc();
	}

	/**
	 * Only the form-level Quit reaches this overload; item commands arrive at the other one.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if(command == this.quitCommand){
			this.midlet.destroyApp(true);
		}
	}
	
	public final void commandAction(Command command, Item item) {
		if(item == exitItem){
			this.midlet.destroyApp(true);
		}
		if(item == startItem){
			this.midlet.startNewGame();
		}
		if(item == helpItem){
			// The alert is shown with the form as the next screen, so dismissing it returns to the
			// menu.
			midlet.getDisplay().setCurrent(midlet.getHelpAlert(),this.form);
			
		}
		if(item == highscoresItem){
			if(command == deleteCommand){
				// resetHighscores returns false when deleting the store failed. A fresh store with
				// the default entries is created in both cases; only the message differs.
				if(this.midlet.getHighscore().resetHighscores()){
					midlet.getDisplay().setCurrent(new Alert("INFO",
						"Highscores were deleted!",null,AlertType.CONFIRMATION),this.form);
				} else {
					midlet.getDisplay().setCurrent(new Alert("INFO",
							"Highscore file could not be found. New highscore file has been created!",
							null,AlertType.CONFIRMATION),this.form);
				}
				
			}
			if(command == showCommand){
				this.midlet.getDisplay().setCurrent(this.midlet.getHighScoresAlert(),this.form);
			}
		}
	}
}
