/*
 * Shows the now-playing screen: the current track name, a centred "wall" image from the MP3Player
 * MIDlet, and the volume level read from MP3Player's static fields. Volume keys and commands
 * change that shared level and push it to MP3Player.volumeControl. Pause and Resume stop or start
 * the shared MP3Player.player and swap which of the two commands is shown. The Playlist command
 * returns the display to the parent screen. The owner adds Pause through addPauseCommand and
 * updates the title through setCurrentPlaying.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * extends Canvas used to display image
 */
public class MusicCanvas extends Canvas implements CommandListener {

	/**
	 * Screen shown again when the Playlist command is chosen.
	 */
	Displayable parent = null; // parent Display able
	/**
	 * Cast to MP3Player in paint to fetch the image, and used to get the Display.
	 */
	MIDlet midlet = null; // MIDlet object
	private Command cmdDown; // volume down command
	private Command cmdUp; // volume up command
	private Command cmdPause;
	private Command cmdResume;
	/**
	 * Painted after a leading space at the top-left corner.
	 */
	private String strCurrentPlaying = ""; // saves the currently playing music
	private Command playList;

	public MusicCanvas(Displayable parent, MIDlet midlet) {
		this.cmdDown = new Command("Down", Command.ITEM, 4);
		this.cmdUp = new Command("Up", Command.ITEM, 3);
		// Pause and Resume share a priority and are not added here; at most one is shown at a time
		// once the owner or the command handler adds it.
		this.cmdPause = new Command("Pause", Command.ITEM, 2);
		this.cmdResume = new Command("Resume", Command.ITEM, 2);
		this.playList = new Command(" Playlist", Command.BACK, 1);
		this.parent = parent;
		this.midlet = midlet;
		this.setTitle("Playing");
		this.addCommand(cmdUp);
		this.addCommand(cmdDown);
		this.addCommand(playList);
		this.setCommandListener(this);
	}

	protected void paint(Graphics g) {
		g.setColor(0xffbdbf);
		g.fillRect(0, 0, getWidth(), getHeight());
		Font f = g.getFont();

		g.setColor(0, 0, 0);
		g.drawString(" " + strCurrentPlaying, 0, 0, Graphics.LEFT | Graphics.TOP);
		// If the image cannot be fetched or drawn, the exception is swallowed so the volume text
		// below is still painted.
		try {
			g.drawImage(((MP3Player) midlet).getImage("wall"), getWidth() / 2,
					getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		} catch (Exception e) {
		}

		// Anchored one font height plus 5 pixels above the bottom edge, so it sits just above the
		// help line drawn at the very bottom.
		g.drawString("Volume: " + MP3Player.volumeLevel + "%", getWidth(),
				getHeight() - (f.getHeight() + 5), Graphics.RIGHT | Graphics.BOTTOM);

		g.drawString("Up/Down: Inc/Dec. Vol.", getWidth(),
				getHeight(), Graphics.RIGHT | Graphics.BOTTOM);

	}

	/**
	 * volume control
	 */
	protected void keyPressed(int key_code) {
		// Key code -1 raises the volume by 5 and -2 lowers it by 5; other keys are ignored.
		if (key_code == -1) {
			adjustvolume(5);
			repaint();
		} else if (key_code == -2) {
			adjustvolume(-5);
			repaint();
		}// volume decrement
	}

	/**
	 * volume control
	 */
	private void adjustvolume(int incr) {
		// Does nothing when no volume control exists. A change is applied only if the result stays
		// within 0 to 100. For example, 95 + 5 gives 100 and is applied, while 100 + 5 gives 105
		// and leaves the level unchanged.
		if (MP3Player.volumeControl != null) {
			int vol = incr + MP3Player.volumeLevel;
			if (vol >= 0 && vol <= 100) {
				MP3Player.volumeLevel = vol;
				MP3Player.volumeControl.setLevel(MP3Player.volumeLevel);

				repaint();
			}
		}
	}

	/**
	 * Command actions
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == cmdUp) { // command Up button pressed
			adjustvolume(+5);
			repaint();
		} else if (c == cmdDown) { // command down button pressed
			adjustvolume(-5);
			repaint();
		} else if (c == cmdPause) {

			if (MP3Player.player != null) {
				try {
					// The commands are swapped only if stop() returns without throwing, so Pause
					// stays visible when stopping fails.
					MP3Player.player.stop();
					this.removeCommand(cmdPause);
					this.addCommand(cmdResume);

				} catch (Exception e) {
				}
			}

		} else if (c == cmdResume) {
			if (MP3Player.player != null) {
				try {
					MP3Player.player.start();
                    this.removeCommand(cmdResume);
                    this.addCommand(cmdPause);
				} catch (Exception e) {
				}
			}

		} else if (c == playList) {
			Display.getDisplay(midlet).setCurrent(parent);
		} else if (c.getLabel().equals("Playlist")) {
			Display.getDisplay(midlet).setCurrent(parent);
		}
                
	}

	/**
	 * Stores the name and repaints so the new title shows at once.
	 */
	void setCurrentPlaying(String n) {
		this.strCurrentPlaying = n;
                repaint();

	}

	public void removePauseCommand() {
		this.removeCommand(cmdPause);

	}

    public void removeResumeCommand() {
        this.removeCommand(cmdResume);

    }

    public void addPauseCommand() {
		this.addCommand(cmdPause);

	}
}
