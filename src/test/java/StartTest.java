/*
 * Checks that, without a key press, the splash screen is still shown after two seconds and then
 * gives way to a playlist of 15 songs. It checks the first title and the last two.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashThenPlaylistOfFifteenSongs() throws Exception {
		Handset.start();
		assertTrue(Handset.current() instanceof SplashScreen);
		Thread.sleep(2000);
		assertTrue(Handset.current() instanceof SplashScreen);
		List playlist = Handset.screen(List.class);
		assertEquals(15, playlist.size());
		assertEquals("Chandni raaten", playlist.getString(0));
		assertEquals("Jalta hai jiya barsaton mein", playlist.getString(13));
		assertEquals("Kangi kaleyan walan de wich feri", playlist.getString(14));
	}
}
