/*
 * Checks the splash alert, the four main menu items, the help and high score alerts, deleting
 * scores, and both ways of quitting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest extends MidletHost {

	/**
	 * This is what a fresh memory store lists, and deleting the scores must restore it.
	 */
	private static final String SEEDS = "1. Pekka Peluri 30\n2. Kalle K\u00e4si 20\n3. Aku Ankka 10\n";

	private Form mainMenu() throws Exception {
		// Dismisses the splash or whichever alert was last shown, then waits for the menu.
		if (current() instanceof Alert) {
			dismiss();
		}
		return (Form) waitFor("Main menu", 3000);
	}

	@Test
	public void startShowsSplashThenMainMenu() throws Exception {
		assertTrue(current() instanceof Alert);
		Form menu = mainMenu();
		String[] items = {"Start new game", "Highscores", "How to play", "Exit game"};
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], menu.get(i).getLabel());
		}
	}

	@Test
	public void howToPlayShowsHelpThenMainMenu() throws Exception {
		mainMenu();
		itemCommand("How to play", "Show");
		assertContains(alertText("How to Play"), "Move the Bug by using the arrow keys.");
		mainMenu();
	}

	@Test
	public void highscoresShowListsTheSeededStore() throws Exception {
		mainMenu();
		itemCommand("Highscores", "Show");
		assertEquals(SEEDS, alertText("The list of Glory, Top10 Buggers"));
	}

	@Test
	public void deleteHighscoresBringsBackTheSeeds() throws Exception {
		mainMenu();
		midlet.getHighscore().addScore(50, "Tester");
		itemCommand("Highscores", "Delete highscores");
		assertEquals("Highscores were deleted!", alertText("INFO"));
		assertEquals(SEEDS, midlet.getHighscore().getHighscoresText());
	}

	@Test
	public void exitItemAndQuitCommandEndTheMidlet() throws Exception {
		mainMenu();
		itemCommand("Exit game", "Quit");
		// Once quit, the emulator's current MIDlet is no longer this instance. startMidlet then
		// reassigns midlet to a new one for the Quit command check, and destroyMidlet skips it
		// afterwards.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

		startMidlet();
		mainMenu();
		command("Quit");
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
