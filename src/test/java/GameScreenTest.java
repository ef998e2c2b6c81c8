/*
 * Drives GameScreen in real time inside the headless emulator host, reading and writing its
 * private fields by reflection. startGame goes from the splash alert through the main menu to a
 * running screen and returns only after the first tick. steer and dodge then feed arrow keys until
 * the bug sprite is near a target x. The tests depend on the game thread's timing, so sleeps and
 * bounded waits limit how long each phase may take.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The game loop in real time: 35 ms a tick, 450 ticks on level 1. */
public class GameScreenTest extends MidletHost {

	private GameScreen startGame() throws Exception {
		dismiss();
		waitFor("Main menu", 3000);
		itemCommand("Start new game", "Start!");
		GameScreen game = (GameScreen) waitFor(null, 3000);
		// Waits until timeLeft drops below its starting 450, so the game thread has ticked at
		// least once before the test acts.
		while (timeLeft(game) == 450) {
			Thread.sleep(10);
		}
		return game;
	}

	private static int timeLeft(GameScreen game) throws Exception {
		return ((Integer) field(game, GameScreen.class, "timeLeft")).intValue();
	}

	private static Sprite sprite(GameScreen game, String name) throws Exception {
		return (Sprite) field(game, GameScreen.class, name);
	}

	/** One step of holding the arrow key that moves the bug toward x; both are let go near it. */
	private static boolean steer(GameScreen game, int x) throws Exception {
		int bugX = sprite(game, "bug").getX();
		// Both keys are set on every call. Right is held only while the bug is more than 6 px left
		// of x, and left only while it is more than 6 px right of it. Inside the window both are
		// released. For example, with x=100 and bugX=90, right is pressed, left is released and
		// the call returns false.
		press(game, Canvas.RIGHT, bugX < x - 6);
		press(game, Canvas.LEFT, bugX > x + 6);
		return Math.abs(bugX - x) <= 6;
	}

	private static void press(GameScreen game, int action, boolean down) {
		DisplayAccess keys = MIDletBridge.getMIDletAccess().getDisplayAccess();
		if (down) {
			// getKeyCode maps the game action to this canvas's key code, which the display access
			// then delivers as a device key event.
			keys.keyPressed(game.getKeyCode(action));
		} else {
			keys.keyReleased(game.getKeyCode(action));
		}
	}

	/** Moves the bug out of bird0's column, so at level 1 the bird climbs past it. */
	private static void dodge(GameScreen game) throws Exception {
		// Sends the bug to the side away from the bird: a bird at x below 170 sends it to 270,
		// otherwise to 8.
		int target = sprite(game, "bird0").getX() < 170 ? 270 : 8;
		while (!steer(game, target)) {
			Thread.sleep(5);
		}
	}

	private void endGame() throws Exception {
		// Waits until the game screen is current again after any alert, then pauses and ends the
		// game. The sleep lets the end take effect before the test finishes.
		waitFor(null, 5000);
		command("Pause");
		command("End game");
		Thread.sleep(200);
	}

	@Test
	public void arrowKeysMoveTheBugAndABirdFlyingOffEndsTheGame() throws Exception {
		GameScreen game = startGame();
		int x = sprite(game, "bug").getX();
		dodge(game);
		assertTrue(sprite(game, "bug").getX() != x);
		waitFor("GAME OVER", 15000);
	}

	@Test
	public void pauseStopsTheTimerResumeGoesOnEndReportsPointsTimesLevel() throws Exception {
		GameScreen game = startGame();
		dodge(game);
		command("Pause");
		Thread.sleep(150);
		int paused = timeLeft(game);
		Thread.sleep(300);
		assertEquals(paused, timeLeft(game));
		command("Resume");
		Thread.sleep(300);
		assertTrue(timeLeft(game) < paused);

		command("Pause");
		// Set while paused, so End game reports 4 points times level 3, which is 12, on the name
		// entry form.
		game.score = 4;
		game.level = 3;
		command("End game");
		waitFor("YEPPII!", 3000);
		dismiss();
		Form nameEntry = (Form) waitFor("Congratulations, you reached the TOP-10 list!", 3000);
		assertEquals("Your score was 12", ((StringItem) nameEntry.get(1)).getText());
	}

	@Test
	public void levelEndsWhenTheTimerRunsDownAndPlayGoesOn() throws Exception {
		GameScreen game = startGame();
		Sprite bird = sprite(game, "bird0");
		long end = System.currentTimeMillis() + 40000;
		while (current() == game && System.currentTimeMillis() < end) {
			// Tracks bird0 with the bug 19 px to its left on every pass. The loop runs until
			// another screen replaces the game or 40 s pass.
			steer(game, bird.getX() - 19);
			Thread.sleep(5);
		}
		String text = alertText("Way to go!");
		assertTrue(game.score > 0);
		assertEquals("Level complete!\nNext up level: 2\nYour score is " + game.score, text);
		waitFor(null, 5000);
		// Waits for timeLeft to move off 456, as startGame does with 450, before the level is
		// read.
		while (timeLeft(game) == 456) {
			Thread.sleep(10);
		}
		assertEquals(2, game.level);
		endGame();
	}

	@Test
	public void allFourActiveBirdsAreCreditedAtLevelEnd() throws Exception {
		GameScreen game = startGame();
		command("Pause");
		Thread.sleep(150);
		// While paused, all four birds are parked at y 800 and marked active, and timeLeft is set
		// to 1. The next tick after Resume should then end the level with every bird counted.
		for (int i = 0; i < 4; i++) {
			sprite(game, "bird" + i).setPosition(30, 800);
		}
		boolean[] active = (boolean[]) field(game, GameScreen.class, "active");
		Arrays.fill(active, true);
		setField(game, "timeLeft", Integer.valueOf(1));
		int score = game.score;
		command("Resume");
		// The test expects bird i to add i+1, so the four birds add 1+2+3+4 = 10 to the score read
		// before resuming.
		assertContains(alertText("Way to go!"), "Your score is " + (score + 1 + 2 + 3 + 4));
		// active is the game's own array, so it must read all false once the level has credited
		// the birds.
		assertArrayEquals(new boolean[4], active);
		endGame();
	}
}
