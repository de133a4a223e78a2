import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Starts MP3Player through Phone, headless, on an empty card, and works it as the user does. */
public class Handset {

	public static File home;

	/** Gives the phone an empty home of its own: its memory card is under it. */
	public static void newHome() throws Exception {
		home = Files.createTempDirectory("phone").toFile();
		System.setProperty("user.home", home.getPath());
	}

	public static MP3Player start(String... phoneArgs) throws Exception {
		if (home == null) {
			newHome();
		}
		String[] args = new String[phoneArgs.length + 2];
		System.arraycopy(phoneArgs, 0, args, 0, phoneArgs.length);
		args[phoneArgs.length] = "--headless";
		args[phoneArgs.length + 1] = "--usesystemclassloader";
		Phone.main(args);
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null && current() != null);
		return (MP3Player) MIDletBridge.getCurrentMIDlet();
	}

	public static File card() {
		return new File(home, ".microemulator/filesystem/e/noorjehan");
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	public static void key(int code) {
		display().keyPressed(code);
	}

	/** Selects this song on the playlist: moves to it and presses fire. */
	public static void select(int index) throws Exception {
		screen(List.class).setSelectedIndex(index, true);
		key(-5);
	}

	/** Tells whether the song's icon on the playlist is this one (the icons are plain colours). */
	public static boolean icon(int index, String name) throws Exception {
		int[] shown = new int[1];
		int[] icon = new int[1];
		MP3Player midlet = (MP3Player) MIDletBridge.getCurrentMIDlet();
		midlet.getLstPlayList().getImage(index).getRGB(shown, 0, 1, 0, 0, 1, 1);
		midlet.getImage(name).getRGB(icon, 0, 1, 0, 0, 1, 1);
		return shown[0] == icon[0];
	}

	/** Gives the soft key with this label on the current screen, or null. */
	public static Command find(String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(current())) {
			if (((Command) c).getLabel().trim().equals(label)) {
				return (Command) c;
			}
		}
		return null;
	}

	/** Presses the soft key with this label on the current screen. */
	public static void command(String label) throws Exception {
		Command c = find(label);
		assertNotNull("no " + label + " on " + current().getTitle(), c);
		display().commandAction(c, current());
	}

	/** Waits until the screen of this type is current, and gives it. */
	public static <T> T screen(Class<T> type) throws Exception {
		waitUntil(() -> type.isInstance(current()));
		return type.cast(current());
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}
}
