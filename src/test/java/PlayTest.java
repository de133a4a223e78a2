/*
 * Downloads a 128000-byte song and a 4000-byte song onto a fresh home that stores its records in
 * files. The lettered tests then share one running MIDlet and read its static player, volume
 * control and volume level. Each test starts where the one before it stopped, going from the
 * playing screen through volume, pause, the end of the first song and exit. At the Manager stub's
 * 16,000 bytes a second, these songs last 8 seconds and a quarter second.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Plays two downloaded songs on one phone, in the order of the tests' names; VolumeKeptTest starts it again. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	/**
	 * This folder is fixed rather than temporary, so VolumeKeptTest can start this same phone
	 * again and read the volume stored here.
	 */
	static final File HOME = new File("target/volume-phone").getAbsoluteFile();

	@BeforeClass
	public static void startAndDownload() throws Exception {
		// Sorting in reverse puts the deepest paths first, so each folder is empty before it is
		// deleted and no stored volume or song is left from an earlier run.
		if (HOME.exists()) {
			Files.walk(HOME.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		Handset.useHome(HOME);
		Handset.start(Handset.songs(new String[] {"01. Chandni raaten", "02. Saun Da Mahina"},
				new int[] {128000, 4000}).getPath(), "--rms", "file");
		Handset.key(-5);
		for (int i = 0; i < 2; i++) {
			Handset.select(i);
			Form download = Handset.screen(Form.class);
			// Waiting for Done! puts both songs on the card before any test plays.
			Handset.waitUntil(() -> ((StringItem) download.get(1)).getText().endsWith("Done!"));
			Handset.command("Playlist");
		}
	}

	/**
	 * Waits for the volume instead of asserting it at once, giving the command time to be handled
	 * after this call returns.
	 */
	static void press(String command, int volume) throws Exception {
		Handset.command(command);
		Handset.waitUntil(() -> MP3Player.volumeLevel == volume);
	}

	@Test
	public void a_playingShowsTheSongAndTheVolume() throws Exception {
		Handset.select(0);
		Handset.screen(MusicCanvas.class);
		// With no stored volume, playback starts at 50%.
		assertEquals(" Chandni raaten\nVolume: 50%\nUp/Down: Inc/Dec. Vol.\n", Handset.text());
		assertEquals(Player.STARTED, MP3Player.player.getState());
		assertTrue(Handset.icon(0, "playicon"));
	}

	@Test
	public void b_upAndDownChangeTheVolumeByFiveBetweenZeroAndHundred() throws Exception {
		press("Up", 55);
		Handset.key(-1);
		Handset.waitUntil(() -> MP3Player.volumeLevel == 60);
		Handset.key(-2);
		Handset.waitUntil(() -> MP3Player.volumeLevel == 55);
		press("Down", 50);
		// This raises the volume from 55 to 100 in steps of 5. The extra Up at 100 must leave it
		// there: if it went to 105, the Down after it would give 100, not 95.
		for (int volume = 55; volume <= 100; volume += 5) {
			press("Up", volume);
		}
		Handset.command("Up");
		press("Down", 95);
		// The player's VolumeControl must hold 95 too, not only the MIDlet's field.
		assertEquals(95, MP3Player.volumeControl.getLevel());
		assertTrue(Handset.text().contains("Volume: 95%"));
		for (int volume = 90; volume >= 0; volume -= 5) {
			press("Down", volume);
		}
		// The extra Down at 0 must stay at 0, so the next Up gives 5 rather than 0.
		Handset.command("Down");
		press("Up", 5);
	}

	@Test
	public void c_pauseStopsAndResumePlaysOn() throws Exception {
		Handset.command("Pause");
		Handset.waitUntil(() -> Handset.find("Resume") != null);
		assertNull(Handset.find("Pause"));
		assertEquals(Player.PREFETCHED, MP3Player.player.getState());
		// Media time must stay still for 300 ms while paused and move again after Resume.
		long paused = MP3Player.player.getMediaTime();
		Thread.sleep(300);
		assertEquals(paused, MP3Player.player.getMediaTime());
		Handset.command("Resume");
		Handset.waitUntil(() -> Handset.find("Pause") != null);
		assertNull(Handset.find("Resume"));
		Handset.waitUntil(() -> MP3Player.player.getMediaTime() > paused);
	}

	@Test
	public void d_playlistAndBackToThePlayingSong() throws Exception {
		Player playing = MP3Player.player;
		Handset.command("Playlist");
		Handset.select(0);
		Handset.screen(MusicCanvas.class);
		// Choosing the song that is already playing must return to its player, not build a new
		// one.
		assertSame(playing, MP3Player.player);
		assertEquals(Player.STARTED, playing.getState());
	}

	@Test
	public void e_pauseAppStopsTheSongAndStartAppPlaysItOn() throws Exception {
		// These calls use the lifecycle methods directly, as the platform would when the app is
		// interrupted.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals(Player.PREFETCHED, MP3Player.player.getState());
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(Player.STARTED, MP3Player.player.getState());
	}

	@Test
	public void f_atTheEndTheNextDownloadedSongPlaysThenNothing() throws Exception {
		Player first = MP3Player.player;
		// The first song runs out here, and the screen moves on to the next downloaded song while
		// the old player ends up CLOSED.
		Handset.waitUntil(() -> Handset.text().startsWith(" Saun Da Mahina\n"));
		assertEquals(Player.CLOSED, first.getState());
		assertTrue(Handset.icon(0, "checkicon"));
		Player second = MP3Player.player;
		// The short second song ends by itself and stays PREFETCHED, since no later song has been
		// downloaded.
		Handset.waitUntil(() -> second.getState() == Player.PREFETCHED);
		assertTrue(Handset.icon(1, "checkicon"));
		Handset.command("Playlist");
		Handset.select(1);
		Handset.screen(MusicCanvas.class);
		// Choosing the finished song must build a new player.
		assertNotSame(second, MP3Player.player);
	}

	@Test
	public void g_exitStoresTheVolume() throws Exception {
		// Exit stores the volume that test b left at 5, which VolumeKeptTest reads.
		Handset.command("Playlist");
		Handset.screen(List.class);
		Handset.command("Exit");
		Handset.waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof MP3Player));
	}
}
