// Stand-in for the Vserv ad SDK's VservManager (an ad service, not rebuilt): it shows no ad.
// showAtStart() does what the SDK does once its start ad is over, showAtEnd() once its end ad is over.
// The config is not read.
import java.util.Hashtable;

public class VservManager {

	private MP3Player midlet;

	public VservManager(MP3Player midlet, Hashtable configHashTable) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		midlet.constructorMainApp();
		midlet.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
