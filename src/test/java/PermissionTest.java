/*
 * Starts MicroEmulator directly on a new, empty home, without granting this MIDlet any permissions
 * first. Checks that the MIDlet then shows a form asking for 'Always Allowed' permissions, and
 * that Exit ends it.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Main;

public class PermissionTest {

	@Test
	public void withoutPermissionsAsksForThemAndExits() throws Exception {
		Handset.useHome(Files.createTempDirectory("phone").toFile());
		Main.main(new String[] {"--headless", "--usesystemclassloader",
				"--impl", "org.microemu.cldc.file.FileSystem", "MP3Player"});
		Form form = Handset.screen(Form.class);
		assertEquals("Request permissions", form.getTitle());
		assertTrue(((StringItem) form.get(0)).getText().contains("'Always Allowed'"));
		MP3Player midlet = (MP3Player) MIDletBridge.getCurrentMIDlet();
		Handset.command("Exit");
		Handset.waitUntil(() -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
