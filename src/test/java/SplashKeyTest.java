/*
 * Checks that a key press on the splash screen reaches the playlist within 1.5 seconds, while
 * StartTest sees the splash still shown after two seconds.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class SplashKeyTest {

	@Test
	public void keyPressDismissesSplashAtOnce() throws Exception {
		Handset.start();
		long shown = System.currentTimeMillis();
		assertTrue(Handset.current() instanceof SplashScreen);
		Handset.key(-5);
		Handset.screen(List.class);
		assertTrue(System.currentTimeMillis() - shown < 1500);
	}
}
