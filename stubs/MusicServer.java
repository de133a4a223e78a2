// Stand-in for the song server that MP3Player's URLs name (www.lumaroapps.example), which can't
// be had here: a small HTTP server on 127.0.0.1 that answers a GET with the file at the request's
// path under a songs folder, and 404 when there is no such file.
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class MusicServer implements HttpHandler {

	private File songs;

	public MusicServer(File songs) {
		this.songs = songs;
	}

	/** Starts serving on a free port of 127.0.0.1, and gives that port. */
	public int start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void handle(HttpExchange exchange) throws IOException {
		File song = new File(songs, exchange.getRequestURI().getPath());
		if (!song.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, song.length());
			InputStream in = new FileInputStream(song);
			OutputStream out = exchange.getResponseBody();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) >= 0) {
				out.write(buffer, 0, count);
			}
			in.close();
		}
		exchange.close();
	}
}
