// Stand-in for the handset's own settings: the user has set this MIDlet's permissions to
// 'Always Allowed', which MicroEmulator never does. Then it starts MicroEmulator (the phone)
// with the JSR-75 file system and MP3Player.
// Given a songs folder as its first argument, it first starts MusicServer on it, and the
// phone's HTTP goes through it as a proxy: the song URLs reach it unchanged.
import java.io.File;
import java.io.IOException;

import org.microemu.app.Main;
import org.microemu.app.util.MIDletSystemProperties;

public class Phone {

	public static void main(String[] args) throws IOException {
		if (args.length > 0 && !args[0].startsWith("-")) {
			int port = new MusicServer(new File(args[0])).start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			String[] rest = new String[args.length - 1];
			System.arraycopy(args, 1, rest, 0, rest.length);
			args = rest;
		}
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.read", 1);
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.write", 1);
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.http", 1);
		String[] phoneArgs = new String[args.length + 3];
		System.arraycopy(args, 0, phoneArgs, 0, args.length);
		phoneArgs[args.length] = "--impl";
		phoneArgs[args.length + 1] = "org.microemu.cldc.file.FileSystem";
		phoneArgs[args.length + 2] = "MP3Player";
		Main.main(phoneArgs);
	}
}
