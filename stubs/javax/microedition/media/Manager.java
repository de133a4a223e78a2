// Stand-in for the phone's media player (MMAPI's Manager; MicroEmulator 2.0.4's gives no player
// for a locator, as its media module is not served). It makes no sound: its Player plays by
// reading the stream at a steady 16,000 bytes a second (an MP3 at 128 kbit/s), and posts
// END_OF_MEDIA to its listeners at the stream's end. Its volume is kept, not heard.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.media.control.VolumeControl;

public final class Manager {

	private static final int BYTES_PER_SECOND = 16000;

	public static Player createPlayer(String locator) throws IOException, MediaException {
		return new StreamPlayer(Connector.openInputStream(locator));
	}

	private static class StreamPlayer implements Player, VolumeControl, Runnable {

		private InputStream stream;
		private Vector listeners = new Vector();
		private int state = UNREALIZED;
		private Thread thread;
		private long bytesPlayed;
		private int level = 100;
		private boolean muted;

		StreamPlayer(InputStream stream) {
			this.stream = stream;
		}

		public synchronized void realize() throws MediaException {
			if (state == UNREALIZED) {
				state = REALIZED;
			}
		}

		public synchronized void prefetch() throws MediaException {
			realize();
			if (state == REALIZED) {
				state = PREFETCHED;
			}
		}

		/**
		 * This stub does not refuse start after close, unlike MMAPI, whose Player throws
		 * IllegalStateException for calls made once it is CLOSED.
		 */
		public synchronized void start() throws MediaException {
			prefetch();
			state = STARTED;
			if (thread == null) {
				thread = new Thread(this);
				thread.start();
			}
			notifyAll();
		}

		public synchronized void stop() throws MediaException {
			if (state == STARTED) {
				state = PREFETCHED;
			}
		}

		public synchronized void deallocate() {
			if (state == STARTED || state == PREFETCHED) {
				state = REALIZED;
			}
		}

		public synchronized void close() {
			if (state != CLOSED) {
				state = CLOSED;
				try {
					stream.close();
				} catch (IOException e) {}
				notifyAll();
			}
		}

		public void run() {
			byte[] buffer = new byte[BYTES_PER_SECOND / 10];
			try {
				while (true) {
					synchronized (this) {
						while (state != STARTED && state != CLOSED) {
							wait();
						}
						if (state == CLOSED) {
							return;
						}
					}
					int count = stream.read(buffer);
					if (count < 0) {
						break;
					}
					bytesPlayed += count;
					Thread.sleep(count * 1000L / BYTES_PER_SECOND);
				}
			} catch (Exception e) {
				return;
			}
			synchronized (this) {
				thread = null;
				if (state != STARTED) {
					return;
				}
				state = PREFETCHED;
			}
			// This stub posts only END_OF_MEDIA; MMAPI's Player also posts STARTED, STOPPED and
			// CLOSED to its listeners.
			for (int i = 0; i < listeners.size(); i++) {
				((PlayerListener) listeners.elementAt(i)).playerUpdate(this,
						PlayerListener.END_OF_MEDIA, new Long(getMediaTime()));
			}
		}

		public long setMediaTime(long now) throws MediaException {
			throw new MediaException("The stream can't be positioned");
		}

		public long getMediaTime() {
			return bytesPlayed * 1000000L / BYTES_PER_SECOND;
		}

		public int getState() {
			return state;
		}

		public long getDuration() {
			return TIME_UNKNOWN;
		}

		public String getContentType() {
			return "audio/mpeg";
		}

		/**
		 * This stub ignores the count and plays the stream once; MMAPI's Player plays it the given
		 * number of times, or without end for -1.
		 */
		public void setLoopCount(int count) {
		}

		public void addPlayerListener(PlayerListener playerListener) {
			listeners.addElement(playerListener);
		}

		public void removePlayerListener(PlayerListener playerListener) {
			listeners.removeElement(playerListener);
		}

		public Control[] getControls() {
			return new Control[] {this};
		}

		public Control getControl(String controlType) {
			if (controlType.equals("VolumeControl")
					|| controlType.equals("javax.microedition.media.control.VolumeControl")) {
				return this;
			}
			return null;
		}

		public int setLevel(int level) {
			this.level = Math.max(0, Math.min(100, level));
			return this.level;
		}

		public int getLevel() {
			return level;
		}

		public void setMute(boolean mute) {
			muted = mute;
		}

		public boolean isMuted() {
			return muted;
		}
	}
}
