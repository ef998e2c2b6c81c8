/*
 * Exercises game over and the high score list against the three seeded entries (30, 20, 10) of a
 * fresh memory store. A qualifying score leads from the YEPPII! alert to the name entry form. A
 * score that does not qualify leads to GAME OVER and then to the main menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Game over as the game thread reports it, the name entry form, and the list's rules. */
public class HighscoresTest extends MidletHost {

	private static final String NAME_ENTRY = "Congratulations, you reached the TOP-10 list!";

	private Form nameEntry(int score) throws Exception {
		midlet.lostGame(score);
		waitFor("YEPPII!", 3000);
		dismiss();
		return (Form) waitFor(NAME_ENTRY, 3000);
	}

	private static String text(Form form, int index) {
		return ((StringItem) form.get(index)).getText();
	}

	@Test
	public void scoreNotAboveTheTenthEndsInGameOverThenMainMenu() throws Exception {
		// Seven 5s plus the three seeds fill all ten places, so another 5 does not get past the
		// tenth entry.
		for (int i = 0; i < 7; i++) {
			midlet.getHighscore().addScore(5, "Five");
		}
		midlet.lostGame(5);
		waitFor("GAME OVER", 3000);
		dismiss();
		waitFor("Main menu", 3000);
	}

	@Test
	public void qualifyingScoreTakesANameAndListsIt() throws Exception {
		Form form = nameEntry(15);
		assertEquals("You were 3. best!", text(form, 0));
		assertEquals("Your score was 15", text(form, 1));

		TextField name = (TextField) form.get(2);
		// Empty and all-blank names are both refused: the form stays current after each submit.
		name.setString("");
		itemCommand("Submit", "Submit name");
		name.setString("   ");
		itemCommand("Submit", "Submit name");
		assertSame(form, current());

		name.setString("Tester");
		itemCommand("Submit", "Submit name");
		// 15 falls between the seeds 20 and 10, so it takes third place and pushes Aku Ankka to
		// fourth.
		assertContains(alertText("The list of Glory, Top10 Buggers"), "2. Kalle K\u00e4si 20\n3. Tester 15\n4. Aku Ankka 10\n");
	}

	@Test
	public void placeRules() throws Exception {
		// 10 ties the seeded 10 and is placed below it, giving fourth.
		assertEquals("an equal stored score stays ahead", "You were 4. best!", text(nameEntry(10), 0));
		// 31 beats the top seed of 30.
		assertEquals("You were THE best!", text(nameEntry(31), 0));
	}

	@Test
	public void listIsDescendingAndCutAtTen() throws Exception {
		// Ten added scores plus three seeds make 13, so the list must drop 3, 2 and 1 and keep the
		// rest in descending order.
		int[] added = {5, 40, 15, 1, 25, 2, 35, 3, 12, 4};
		for (int i = 0; i < added.length; i++) {
			midlet.getHighscore().addScore(added[i], "P" + added[i]);
		}
		assertArrayEquals(new int[] {40, 35, 30, 25, 20, 15, 12, 10, 5, 4}, midlet.getHighscore().getScores());
		String text = midlet.getHighscore().getHighscoresText();
		// The text has one line per kept entry.
		assertEquals(10, text.split("\n").length);
		assertContains(text, "1. P40 40\n2. P35 35\n3. Pekka Peluri 30\n");
		assertContains(text, "9. P5 5\n10. P4 4\n");
	}
}
