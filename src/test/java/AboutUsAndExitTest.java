/*
 * Checks that the About Us command on the playlist opens a nine-item form with the app's text and
 * a logo scaled to the screen width. It then checks that Playlist returns to the list and that
 * Exit ends the MIDlet, which shows when MicroEmulator no longer has a context for it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class AboutUsAndExitTest {

	@Test
	public void aboutUsThenPlaylistThenExit() throws Exception {
		MP3Player midlet = Handset.start();
		Handset.key(-5);
		Handset.screen(List.class);
		Handset.command("About Us");
		Form about = Handset.screen(Form.class);
		assertEquals("About us", about.getTitle());
		assertEquals(9, about.size());
		assertEquals("Harmonia Sound -", ((StringItem) about.get(0)).getText());
		assertTrue(((StringItem) about.get(5)).getText().startsWith("This Harmonia Sound app"));
		ImageItem logo = (ImageItem) about.get(8);
		assertEquals(about.getWidth() - 5, logo.getImage().getWidth());
		// The logo keeps a 208:40 shape: on a 240-wide form it must be 46 high, since 40*240/208 =
		// 46 by integer division.
		assertEquals(40 * about.getWidth() / 208, logo.getImage().getHeight());

		Handset.command("Playlist");
		Handset.screen(List.class);
		Handset.command("Exit");
		Handset.waitUntil(() -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
