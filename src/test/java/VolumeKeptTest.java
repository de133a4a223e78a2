import static org.junit.Assert.*;

import org.junit.Test;

/** Starts again the phone that PlayTest exited at 5%. */
public class VolumeKeptTest {

	@Test
	public void theNextStartReadsTheStoredVolume() throws Exception {
		Handset.useHome(PlayTest.HOME);
		// Same home and file record store as PlayTest, so the 5% it stored is read.
		Handset.start("--rms", "file");
		Handset.key(-5);
		Handset.select(0);
		Handset.screen(MusicCanvas.class);
		assertTrue(Handset.text().contains("Volume: 5%"));
	}
}
