/*
 * Shows a full-screen red splash image for about three seconds, then switches to the MP3Player's
 * playlist. showNotify starts a one-shot timer task that dismisses the screen. Any key press or
 * pointer press dismisses it sooner. Dismissing cancels the timer and sets the playlist as the
 * current display.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SplashScreen extends Canvas {

    private MP3Player mp3Player;
    private Timer timer = new Timer();

    public SplashScreen(MP3Player mp3Player) {
        this.mp3Player = mp3Player;
        setFullScreenMode(true);
    }

    protected void keyPressed(int keyCode) {
        dismiss();
    }

    protected void paint(Graphics g) {
        g.setColor(0xD92126);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xD92126);

        // The image is chosen by screen width: below 150, 150 to 219, 220 to 289, and above 300.
        // At a width of 290 to 300 only the red background is drawn.
        if (getWidth() < 150) {
            g.drawImage(mp3Player.getImage("Splash Screen_128x160"),
                    getWidth() / 2, getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        } else if (getWidth() < 220) {
            g.drawImage(mp3Player.getImage("Splash Screen_208x208"),
                    getWidth() / 2, getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        } else if (getWidth() < 290) {
            g.drawImage(mp3Player.getImage("Splash Screen_240x320"),
                    getWidth() / 2, getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        } else if (getWidth() > 300) {
            g.drawImage(mp3Player.getImage("Splash Screen_320x480"),
                    getWidth() / 2, getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    protected void pointerPressed(int x, int y) {
        dismiss();
    }

    protected void showNotify() {
        try {
            // Runs dismiss after 3000 ms on the timer thread. Once the timer has been cancelled,
            // schedule throws IllegalStateException, which is caught here if the screen is shown
            // again.
            timer.schedule(new CountDown(this), 3 * 1000);
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    private void dismiss() {
        // Cancelling stops a pending countdown from switching screens a second time after a key or
        // pointer has already dismissed the splash.
        timer.cancel();
        mp3Player.getDisplay().setCurrent(mp3Player.getLstPlayList());
    }

    private static class CountDown extends TimerTask {
        final SplashScreen splashScreen;

        private CountDown(SplashScreen splashScreen) {
            this.splashScreen = splashScreen;
        }

        public void run() {
            splashScreen.dismiss();
        }
    }

}
