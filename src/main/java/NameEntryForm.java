/*
 * Shows a form telling the player their place and score on the top-ten list and takes a name of up
 * to 15 characters. On Submit it hands the score and name to the midlet for storing.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * 
 * This class represents the top 10 list name entry
 * form
 *
 */
public final class NameEntryForm implements ItemCommandListener {
	
	private bugMidlet midlet;
	private int score;
	public Form form;
	private StringItem submitItem;
	private StringItem scoreItem;
	private StringItem placeItem;
	private TextField nameField;
	private Command submitCommand;
	
	public NameEntryForm(bugMidlet midlet, int score, int place){
		form = new Form("Congratulations, you reached the TOP-10 list!");
		
		this.midlet = midlet;
		this.score = score;
		
		scoreItem = new StringItem("Score","Your score was "+this.score);
		if(place == 1){
			placeItem = new StringItem("Place on list","You were THE best!");
		} else {
			// Places other than first read, for example, "You were 3. best!".
			placeItem = new StringItem("Place on list","You were "+place+". best!");
		}
		nameField = new TextField("Name:", null, 15, TextField.INITIAL_CAPS_WORD);
		submitItem = new StringItem("Submit","Submit", StringItem.BUTTON);
		
		submitCommand = new Command("Submit name",Command.OK,1);
		submitItem.setItemCommandListener(this);
		submitItem.addCommand(submitCommand);

		form.append(placeItem);
		form.append(scoreItem);
		form.append(nameField);
		form.append(submitItem);
		
	}

	public final void commandAction(Command c, Item item) {
		if(item == submitItem){
			// A blank or whitespace-only name is ignored and the form stays up; a non-blank name
			// is stored as typed, without trimming.
			if(nameField.getString() != null && !nameField.getString().trim().equals("")){
				midlet.addScore(score,nameField.getString());
			}
		}
	}
}
