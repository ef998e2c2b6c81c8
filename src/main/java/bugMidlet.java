/*
 * Acts as the MIDlet: it owns the display, the main menu, the highscore list and the prebuilt
 * alerts, and starts each game on a new thread. GameScreen calls back into it for level changes
 * and the end of a game. lostGame compares the final score with the stored top ten to choose
 * between the name entry form and the game-over alert. addScore stores a submitted name and shows
 * the updated list over the menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class bugMidlet extends MIDlet {
	
    private Display display;
    
    private MainMenu mainMenu;
    
    private topTenList highscores;
    private int[] scores;
    private Image topTenImage;
    private Image helpImage;
    private Image loseImage;
    private Image winImage;
   
    private Image cheerImage;
    private GameScreen game;
    private Thread gameThread;
    private Alert gameOverAlert;
	private Alert levelAlert;
	private Alert highscoresAlert;
	private Alert helpAlert;
    
	private NameEntryForm nameEntry; 

	
    
    public bugMidlet(){
      super();
      this.setDisplay(Display.getDisplay(this));
      this.mainMenu = new MainMenu("Main menu", this);
      // The topTenList constructor creates and seeds the record store when it is missing.
      this.highscores = new topTenList();
      
      // A failing load leaves that image and any images after it null, and their alerts are built
      // without a picture.
      try {
		winImage = Image.createImage("/pictures/win_image.png");
    	cheerImage = Image.createImage("/pictures/dog_cheer.png");
	    topTenImage = Image.createImage("/pictures/topTenDogs.png");
	    helpImage = Image.createImage("/pictures/howToPlayDogs.png");
	    loseImage = Image.createImage("/pictures/lose_image.png");
      } catch (IOException ioe){
    	ioe.printStackTrace();
      }
      
      highscoresAlert = new Alert("The list of Glory, Top10 Buggers",null,topTenImage, AlertType.INFO);
      highscoresAlert.setTimeout(Alert.FOREVER);
      
	  levelAlert = new Alert("YEPPII!",null, cheerImage,null);
	  // Stays up 2.5 s, slightly longer than the 2300 ms that nextLevel sleeps the game thread.
	  levelAlert.setTimeout(2500);
	  
	  helpAlert = new Alert(
			   "How to Play",
			  "Move the Bug by using the arrow keys. Run into the birds to eat them. Score is based on reached level and body count of birds, you will reach a new level when the timer runs down. If a bird flies by, you lose.\n\nLook out, they come faster and in higher numbers as levels go up. Good Luck!",
			   helpImage, AlertType.INFO);
	  getHelpAlert().setTimeout(Alert.FOREVER);

	  gameOverAlert = new Alert("GAME OVER",null, loseImage,AlertType.INFO);
	  gameOverAlert.setTimeout(Alert.FOREVER);
    }

    public void startApp() {
    	try {
    		Image startImage = Image.createImage("/pictures/start_image.png");
    		Alert splashAlert = new Alert(null,null,startImage, AlertType.INFO);
			// The splash alert comes first, then the main menu form once the alert is dismissed or
			// times out.
			getDisplay().setCurrent(splashAlert, this.mainMenu.form);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Interruption is caught and printed, so callers always continue after the sleep, possibly
     * early.
     */
    public void sleepThread(int millis){
    	try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
	public void pauseApp() {
    }

	/**
	 * A new GameScreen and thread are made per game, so level, score and timer start fresh; the
	 * screen is made current before the thread starts painting.
	 */
	public void startNewGame() {
		game = new GameScreen(this);
		gameThread = new Thread(game);
		this.getDisplay().setCurrent(game);
		gameThread.start();
	}

	public void lostGame(int score) {
		gameThread = null;
		try {
			scores = highscores.getScores();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // Checks the score against the tenth stored score, then walks up from the bottom while
		 // stored scores are lower. With stored 30, 20, 10 and zeros, a score of 15 stops at i =
		 // 1, giving place 3.
		 if(score > scores[9]){
			 int place = 10;
			 for(int i = 9 ; i >= 0 && scores[i] < score ; i -= 1){
				 place = i+1;
			 }
			 nameEntry = new NameEntryForm(this, score, place);
			 getDisplay().setCurrent(new Alert("YEPPII!",null, winImage,AlertType.INFO), nameEntry.form);
		 } else {
			 getDisplay().setCurrent(gameOverAlert,this.mainMenu.form);
			 
		 }
	}
	
	/**
	 * Runs on the game thread from advanceLevel after level has been incremented, so it reports
	 * the new level and score. The 2300 ms sleep holds the game while the alert shows.
	 */
	public void nextLevel(){
		levelAlert.setTitle("Way to go!");
		levelAlert.setString("Level complete!\nNext up level: "+ game.level+"\nYour score is " + (game.score));
		getDisplay().setCurrent(levelAlert,game);
		sleepThread(2300);
	}
	
    public void destroyApp(boolean unconditional) {
    	gameThread = null;
    	game = null;
    	System.gc();
        this.notifyDestroyed();
    }

	/**
	 * @return the highscore
	 */
	public topTenList getHighscore() {
		return highscores;
	}

	/**
	 * @param highscore the new highscore object to set
	 */
	public void setHighscore(topTenList highscore) {
		this.highscores = highscore;
	}

	/**
	 * Reloads the text from the record store on each call, so the alert reflects scores added
	 * since the last call.
	 */
	public Alert getHighScoresAlert() {
		try {
			highscoresAlert.setString(highscores.getHighscoresText());
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return highscoresAlert;
	}
	public void addScore(int score, String name){
		try {
			highscores.addScore(score,name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After storing, the list is shown with the menu form behind it.
		getDisplay().setCurrent(getHighScoresAlert(),this.mainMenu.form);
	}

	public Alert getHelpAlert() {
		return helpAlert;
	}

	public Display getDisplay() {
		return display;
	}

	public void setDisplay(Display display) {
		this.display = display;
	}
}
