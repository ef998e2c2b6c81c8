/*
 * Runs one game session on its own thread. run loads the images into sprites and tiled layers,
 * then loops every 35 ms: it reads keys, checks bug–bird collisions, moves the bug, the view
 * window and up to four birds, paints the layers and a status line, and counts timeLeft down. When
 * the timer reaches zero, advanceLevel credits the live birds, switches the background and hands
 * control to the midlet's level alert. When an active bird's y drops below 0, or End game is
 * chosen, the loop exits and the midlet gets score times level. The paused, pauseChosen and
 * gameOver flags are written by the command thread and read by the game thread, hence volatile.
 */
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameScreen extends GameCanvas implements Runnable, CommandListener{
	/**
	 * Game ticks left in the current level, 450 at the start of a game. Each loop pass is one
	 * tick: a 35 ms sleep plus that frame's work.
	 */
	private int timeLeft;
	
	private int screenWidth;
	private int screenHeight;
	
	public int level;
	public int score;
	
	private volatile boolean gameOver;
	private volatile boolean paused;
	private volatile boolean pauseChosen;
	/**
	 * One flag per bird, indexed like bird0 to bird3. Only active birds move, collide and are
	 * credited. An inactive slot is respawned by updateBirds once its level threshold is reached.
	 */
	private boolean[] active;

	private bugMidlet midlet;

	private Graphics graphics;

	private Command pauseCommand;
	private Command resumeCommand;
	private Command endCommand;

	private int keyStates;

	private TiledLayer blackLayer;
	private TiledLayer desertLayer;
	private TiledLayer rainLayer;
	private TiledLayer winterLayer;
	
	private Sprite bug;
	private Sprite bird0;
	private Sprite bird1;
	private Sprite bird2;
	private Sprite bird3;
	private LayerManager layers;

	private Random random;

	/**
	 * Matches the 340-pixel width of the background tiles; birds, bug limits and the view window
	 * are kept within it.
	 */
	private int worldWidth;
	/**
	 * Top-left corner of the view window into the 340 by 640 world. resetView sets it, handleKeys
	 * nudges it, and run scrolls it up one pixel a tick.
	 */
	private int viewX;
	private int viewY;
	
	/**
	 * Active birds are credited before level increments, and updateBackground must see the new
	 * level. paused is set while nextLevel sleeps the thread, and stays set if Pause was chosen
	 * meanwhile. Each level adds 3 ticks, so level 4 gets 462.
	 */
	private void advanceLevel(){

		this.eatActiveBirds();
		level++;
		paused = true;
		this.updateBackground();
		this.midlet.nextLevel();
		this.resetPositions();
		paused = pauseChosen;
		timeLeft = 450 + (level*3);
	}
	
    /**
     * Sets only the timer, random source, world width and bird flags; the midlet, graphics and
     * screen size are filled in by the other constructor.
     */
    public GameScreen(){
	    super(true);
	    this.timeLeft = 450;
		this.random = new Random(System.currentTimeMillis());
		this.worldWidth = 340;
		this.gameOver = false;
		this.paused = false;
		this.active = new boolean[]{false, false, false , false};
	 }
   
	public GameScreen(bugMidlet midlet){
		super(true);
		
		this.midlet = midlet;
		this.level = 1;
		this.score = 0;
		// The screen size is read once here and sizes both the view window and the starting view
		// position.
		this.screenHeight = this.getHeight();
		this.screenWidth = this.getWidth();

		this.graphics = this.getGraphics();
		this.random = new Random(System.currentTimeMillis());
		this.timeLeft = 450;
		this.worldWidth = 340;
		this.gameOver = false;
		this.paused = false;
		this.active = new boolean[]{false, false, false , false};
	}

	public final void run() {
		try{
			Image bugImage = Image.createImage("/pictures/bugs.png");
			Image birdImage = Image.createImage("/pictures/birds.png");
			Image rainImage = Image.createImage("/pictures/rainfall_background.png");
			Image desertImage = Image.createImage("/pictures/desert_background.png");
			Image winterImage = Image.createImage("/pictures/winter_background.png");
			Image blackImage = Image.createImage("/pictures/Black_back.png");
	
			this.blackLayer = new TiledLayer(1, 1, blackImage, 640, 640);
			this.blackLayer.setCell(0, 0, 1);
	
			this.desertLayer = new TiledLayer(1, 1, desertImage, 340, 640);
			this.desertLayer.setCell(0, 0, 1);
			
			this.rainLayer = new TiledLayer(1, 1, rainImage, 340, 640);
			this.rainLayer.setCell(0, 0, 1);

			this.winterLayer = new TiledLayer(1, 1, winterImage, 340, 640);
			this.winterLayer.setCell(0, 0, 1);

			this.bug = new Sprite(bugImage, 62, 51);	
			this.bird0 = new Sprite(birdImage, 24, 32);
			this.bird1 = new Sprite(birdImage, 24, 32);
			this.bird2 = new Sprite(birdImage, 24, 32);
			this.bird3 = new Sprite(birdImage, 24, 32);
			
			this.layers = new LayerManager();
		} catch(Exception e) {
			e.printStackTrace();
		}
		this.pauseCommand = new Command("Pause", Command.STOP, 1);
		this.resumeCommand = new Command("Resume", Command.BACK, 1);
		this.endCommand = new Command("End game", Command.EXIT, 1);
		this.addCommand(this.pauseCommand);
		this.setCommandListener(this);
		// Sprites are appended before any background, so LayerManager paints them above it;
		// updateBackground relies on that order.
		this.addSprites();
		this.updateBackground();
		// Only bird0 starts active; the other slots wait for updateBirds to spawn them at higher
		// levels.
		this.spawnBird(this.bird0, 0);
	
		this.resetPositions();

		this.graphics.setColor(255, 255, 255);
		this.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		
		// Collisions are tested on the positions left by the previous tick, before keys and birds
		// move; everything is then painted.
		while (!this.gameOver) {
			// Polls every 100 ms while paused; paused is cleared from the command thread by Resume
			// or End game.
			while(this.paused){
				try{
					midlet.sleepThread(100);
				} catch (Exception e){}
			}
			midlet.sleepThread(35);
			layers.setViewWindow(viewX, viewY, screenWidth, screenHeight);
			this.keyStates = this.getKeyStates();
			this.checkCollisions();
			this.handleKeys(this.keyStates);
			this.updateBirds();
			// The view drifts up one pixel a tick until viewY is 0; the bug is not carried along
			// with it.
			if (viewY > 0) {
				this.viewY--;
			}
			this.layers.paint(graphics, 0, 0);
			// Baseline y is half the height plus four tenths of screenHeight, with integer
			// division first: a 320-pixel screen gives 160 + 32*4 = 288.
			this.graphics.drawString("Level: " + level + " Score: " + score + " Time left: " + timeLeft, 
					this.getWidth() / 2, this.getHeight() / 2 + this.screenHeight / 10 * 4, Graphics.BASELINE | Graphics.HCENTER);
			this.flushGraphics();
			
			timeLeft--;
			
			if(timeLeft < 1){
				this.advanceLevel();
			}
		}
		// The final value passed on is score multiplied by level, so a score of 12 at level 3
		// gives 36.
		midlet.lostGame(score*level);
   }
	
	/**
	 * Moves a bird 6 pixels sideways. Within 30 pixels of either world edge it is turned back
	 * inward; otherwise nextInt(1000) > 500 picks right for 499 of the 1000 values and left for
	 * the rest.
	 */
	private void flyBird(Sprite bird){
		int x = bird.getX();
		
		if(x > worldWidth - 30){
			moveLeft(bird);
		} else if(x < 30){
			moveRight(bird);
		} else {
			if(random.nextInt(1000) > 500){
				moveRight(bird);
			}else{
				moveLeft(bird);
			}
		}
	}
	
	private void spawnBird(Sprite bird, int index) {
		bird.setFrame(0);
		// x is 30 + nextInt(310), so 30 to 339 for the 340 width. y 600 starts the bird near the
		// bottom of the 640-pixel world, climbing toward y 0.
		bird.setPosition(30 + random.nextInt(worldWidth - 30), 600);
		this.active[index] = true;
	}



	/**
	 * Credits every still-active bird at its index plus one and deactivates it, so updateBirds
	 * respawns it in the next level.
	 */
	private void eatActiveBirds() {
		for(int i = 0; i < 4 ; i++){
			if(this.active[i]){
				eatBird(i);
			} 
		}
	}



	/**
	 * The background changes only on levels 1, 3 and 5; other levels keep the current layer.
	 * Appended layers go to the back of LayerManager, behind the sprites added earlier.
	 */
	private void updateBackground() {

		
		if (this.level == 1) {
			this.layers.append(this.rainLayer);
		}

		if (this.level == 3) {
			this.layers.remove(this.rainLayer);
			this.layers.append(this.winterLayer);
		}
		
		if (this.level == 5) {
			this.layers.remove(this.winterLayer);
			this.layers.append(this.desertLayer);
		}
	}
	
	private void eatBird(int i) {
		this.active[i] = false;
		// Points are the bird's index plus one: bird0 is worth 1, bird3 is worth 4.
		this.score = this.score + i +1;
	}
	
	private void resetView() {
	
		// Centres the view horizontally and puts it at the bottom of the 640-pixel world: a 240 by
		// 320 screen gives viewX 50 and viewY 320.
		viewX = (worldWidth - this.screenWidth) / 2;
		viewY = 640 - this.screenHeight;
	
	 }
	
	private static void moveUp(Sprite sprite) {
	
		sprite.move(0,-6);
		sprite.nextFrame();
	}
	
	private static void moveDown(Sprite sprite) {
	
		sprite.move(0,6);
		sprite.nextFrame();
	}
	
	private static void moveRight(Sprite sprite) {
	
		sprite.move(6,0);
		sprite.nextFrame();
	}
	
	/**
	 * prevFrame runs the animation backwards when moving left, unlike the other three moves.
	 */
	private static void moveLeft(Sprite sprite) {
		sprite.move(-6,0);
		sprite.prevFrame();
	
	}
	
   private void resetPositions(){
		this.resetView();
    	// The bug starts horizontally centred in the view, 20 pixels below its top; with the 240
    	// by 320 example that is (170, 340).
    	this.bug.setPosition(this.viewX + this.screenWidth / 2, this.viewY + 20);
	    this.bug.setFrame(0);
	    // Birds 1 to 3 are parked at y 800, below the 640-pixel world and out of view; bird0 is
	    // not moved here.
	    this.bird1.setPosition(250, 800);
	    this.bird2.setPosition(250,800);
	    this.bird3.setPosition(250,800);

    }
 
   private void endGame(){
	  this.gameOver = true;
   }
   
   private void pauseGame(){
	   this.paused = true;
	   this.pauseChosen = true;
   }
   
   private void resumeGame(){
	   this.paused = false;
	   this.pauseChosen = false;
   }

   private void checkCollisions(){
	   // Uses pixel-level collision, and only active birds count, so a bird eaten and left in
	   // place cannot score again.
	   if(this.active[0] && this.bug.collidesWith(bird0, true)){
		   eatBird(0);
	   }if(this.active[1] && this.bug.collidesWith(bird1, true)){
		   eatBird(1);
	   }if(this.active[2] && this.bug.collidesWith(bird2, true)){
		   eatBird(2);
	   }if(this.active[3] && this.bug.collidesWith(bird3, true)){
		   eatBird(3);
	   }
    }
   
	private void updateBirds() {
	
		// bird0 climbs 2 + level pixels a tick and drifts sideways from level 2. bird1 climbs 4
		// with drift and spawns from level 3. bird2 climbs level pixels straight up from level 5.
		// bird3 climbs level pixels with drift from level 7.
		if(this.active[0]){
			this.bird0.move(0,-2-level);
			if(level > 1){
				this.flyBird(bird0);
			}
			this.bird0.nextFrame();
			if(this.bird0.getY() < 0){
	    		this.gameOver = true;
	    	}
		} else {
			this.spawnBird(bird0, 0);
		}
		if(this.active[1]){
			this.bird1.move(0,-4);
			this.flyBird(bird1);
			this.bird1.nextFrame();
	    	if(this.bird1.getY() < 0){
	    		this.gameOver = true;
	    	}
		} else if (this.level > 2) {
			this.spawnBird(bird1, 1);
		}
		
		if(this.active[2]){
	    	this.bird2.move(0,0-level);
	    	this.bird2.nextFrame();
	    	if(this.bird2.getY() < 0){
	    		this.gameOver = true;
	    	}
		} else if (this.level > 4) {
			this.spawnBird(bird2, 2);
		}
		if(this.active[3]){
	    	this.bird3.move(0,0-level);
	    	this.flyBird(bird3);
	    	this.bird3.nextFrame();
	    	if(this.bird3.getY() < 0){
	    		this.gameOver = true;
	    	}
		}else if (this.level > 6) {
			this.spawnBird(bird3, 3);
		}
    }
	
    private void handleKeys(int keyStates) {

	    if((keyStates & RIGHT_PRESSED) != 0) {
	    	// The view follows at one pixel per tick while the bug moves six, with viewX clamped
	    	// to 0 through worldWidth minus screenWidth.
	    	if (viewX < worldWidth - this.screenWidth) {
	    		viewX++;
	    	}
	    	// The bug stops moving right once x reaches 278, which plus its 62-pixel frame width
	    	// is the 340-pixel world width.
	    	if (bug.getX() < 278){
	    		moveRight(bug);
	    	}
	    }
	    if((keyStates & LEFT_PRESSED) != 0) {
	    	if (viewX > 0) {
	    		viewX--;
	    	}
    		if (bug.getX() > 0){
    			moveLeft(bug);
	    	}
	    }
	    if((keyStates & UP_PRESSED) != 0) {
	    	if(this.bug.getY() > 6){
	    		moveUp(bug);
	    	}
	    }
	    // Downward moves have no bound.
	    if((keyStates & DOWN_PRESSED) != 0) {
	    	moveDown(bug);
	    }     
    }
	
   private void addSprites(){
    	this.layers.append(bug);
    	this.layers.append(bird0);
    	this.layers.append(bird1);
    	this.layers.append(bird2);
    	this.layers.append(bird3);
    }

	public final void commandAction(Command command, Displayable displayable) {
		if(command==this.pauseCommand){
			// Pause swaps its own command for Resume and End game, so only those two are offered
			// while paused.
			this.removeCommand(pauseCommand);
			this.addCommand(resumeCommand);
			this.addCommand(endCommand);
			pauseGame();
		}
		else if(command==this.resumeCommand){
			resumeGame();
			this.removeCommand(resumeCommand);
			this.removeCommand(endCommand);
			this.addCommand(pauseCommand);
		}
		else if(command==this.endCommand){
			// gameOver is set before paused is cleared, so the run loop leaves its pause wait,
			// finishes one tick and then stops at the loop test.
			this.endGame();
			resumeGame();
		}
	}
}
