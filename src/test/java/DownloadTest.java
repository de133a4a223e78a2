/*
 * Starts one phone with a song folder holding only two songs, of 3000 and 4000 bytes, and drives
 * downloads from the playlist. One test checks that a finished download lands as 0.mp3 with no
 * 0._a left and gets a check icon. One checks that a missing song gives an error and a cross icon
 * and leaves no file. One checks that choosing a song again while it downloads shows the same
 * form. Each test ends on Playlist so that the next one starts from the list.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadTest {

	@BeforeClass
	public static void start() throws Exception {
		Handset.start(Handset.songs(new String[] {"01. Chandni raaten", "04. Dil da jaani"},
				new int[] {3000, 4000}).getPath());
		Handset.key(-5);
	}

	static String info(Form download) throws Exception {
		return ((StringItem) download.get(1)).getText();
	}

	@Test
	public void downloadsASongOntoTheCard() throws Exception {
		Handset.select(0);
		Form download = Handset.screen(Form.class);
		assertEquals(" Download", download.getTitle());
		Handset.waitUntil(() -> Handset.find("Play") != null);
		// The 3000-byte file shows as 3 KB for both the amount done and the total.
		assertEquals("  3 KB of 3 KB\n  Done!", info(download));
		assertTrue(new File(Handset.card(), "0.mp3").length() == 3000);
		assertFalse(new File(Handset.card(), "0._a").exists());
		Handset.waitUntil(() -> Handset.icon(0, "checkicon"));
		Handset.command("Playlist");
	}

	@Test
	public void aSongTheServerLacksIsUnavailable() throws Exception {
		// Row 2 is a song that the folder given at start does not hold.
		Handset.select(2);
		Form download = Handset.screen(Form.class);
		Handset.waitUntil(() -> info(download).contains("Error"));
		assertEquals("\n\nError: Sorry! This song is temporarily  unavailable.", info(download));
		Handset.waitUntil(() -> Handset.icon(2, "crossicon"));
		assertFalse(new File(Handset.card(), "2.mp3").exists());
		assertFalse(new File(Handset.card(), "2._a").exists());
		Handset.command("Playlist");
	}

	@Test
	public void selectingASongWhileItDownloadsShowsItsDownload() throws Exception {
		String server = System.getProperty("http.proxyPort");
		// This socket listens but never answers, so pointing the HTTP proxy at it keeps row 3's
		// download hanging and still running when that song is chosen again.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		Handset.select(3);
		Form download = Handset.screen(Form.class);
		Handset.command("Playlist");
		Handset.select(3);
		// The same form object must come back, not a new download screen.
		Handset.waitUntil(() -> Handset.current() == download);
		assertTrue(Handset.icon(3, "downloadicon"));
		// The proxy port is restored before the socket closes, so later downloads reach the server
		// again.
		System.setProperty("http.proxyPort", server);
		silent.close();
		Handset.command("Playlist");
	}
}
