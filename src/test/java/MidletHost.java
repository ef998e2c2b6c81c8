/*
 * Base for the tests: each test starts bugMidlet in MicroEmulator's headless host with a memory
 * record store. Helpers poll the current screen, send the alert dismiss command, screen commands
 * and item commands through the emulator's display access, and reach private fields by reflection.
 * waitFor polls every 10 ms and fails the test on timeout.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a fresh bugMidlet with an empty memory store in MicroEmulator's headless host for each
 * test, and hands commands and keys to it as the device does.
 */
public abstract class MidletHost {

	protected bugMidlet midlet;

	@Before
	public void startMidlet() {
		// With --rms memory each start gets an empty store. With --appclassloader system the
		// MIDlet is loaded by the system class loader, so the cast to the test's bugMidlet class
		// holds.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "bugMidlet"});
		midlet = (bugMidlet) MIDletBridge.getCurrentMIDlet();
	}

	@After
	public void destroyMidlet() {
		// Skips destroyApp when the test has already ended this MIDlet, for example through Quit.
		if (MIDletBridge.getCurrentMIDlet() == midlet) {
			midlet.destroyApp(true);
		}
	}

	protected Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits until the current screen has the given title, or is a GameScreen when title is null. */
	protected Displayable waitFor(String title, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Displayable d = current();
			// A null title matches any GameScreen. Otherwise the title must match exactly, and a
			// null current screen never matches.
			if (title == null ? d instanceof GameScreen : d != null && title.equals(d.getTitle())) {
				return d;
			}
			Thread.sleep(10);
		}
		// fail throws, so the return after it is never reached.
		fail("not shown: " + title + ", current: " + (current() == null ? null : current().getTitle()));
		return null;
	}

	protected String alertText(String title) throws InterruptedException {
		return ((Alert) waitFor(title, 3000)).getString();
	}

	protected void dismiss() {
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, current());
	}

	/** Chooses a command on the current screen by its label. */
	protected void command(String label) throws Exception {
		// getCommands is not public, so it is looked up on Displayable and called reflectively.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		MIDletBridge.getMIDletAccess().getDisplayAccess()
				.commandAction(find((Vector) commands.invoke(current()), label), current());
	}

	/** Delivers an item's command to the listener the program set on that item. */
	protected void itemCommand(String itemLabel, String commandLabel) throws Exception {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (itemLabel.equals(item.getLabel())) {
				// Reads the item's private commands and commandListener fields and calls the
				// listener directly, without going through the display. Only the first item with
				// the matching label is used.
				Command command = find((Vector) field(item, Item.class, "commands"), commandLabel);
				((ItemCommandListener) field(item, Item.class, "commandListener")).commandAction(command, item);
				return;
			}
		}
		fail("no item " + itemLabel);
	}

	private static Command find(Vector commands, String label) {
		for (int i = 0; i < commands.size(); i++) {
			// The first command with the label wins.
			if (label.equals(((Command) commands.elementAt(i)).getLabel())) {
				return (Command) commands.elementAt(i);
			}
		}
		fail("no command " + label);
		return null;
	}

	protected static Object field(Object owner, Class type, String name) throws Exception {
		// Looks the field up on the given type, so a field declared in a superclass such as Item
		// is reachable through a subclass instance.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	protected static void setField(Object owner, String name, Object value) throws Exception {
		// Looks only at fields declared by the owner's own class, not by its superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	protected static void assertContains(String text, String part) {
		assertTrue(text + " lacks " + part, text.contains(part));
	}
}
