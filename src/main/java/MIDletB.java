/*
 * On the first startApp call it builds the game canvas, display, bitmap font, soft menu and saved
 * settings, starts the game thread and shows the canvas. Any exception during these steps is
 * routed to the fatal error screen.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MIDletB extends MIDlet {
	static Random random = new Random();
    private static GameScreenCanvas game;
    static SoundManager sound;
    private static BitmapFont fonts;
	static Display display;
    private static boolean started;

	public void startApp() {
		try {
			// startApp can run again after the MIDlet is paused, and this guard keeps
			// initialisation from being repeated.
			if (!started) {
				game = new GameScreenCanvas(this);
				display = Display.getDisplay(this);
				fonts = new BitmapFont();
				new SoftMenu();
				new SaveData();
				fonts.loadFont("Tahoma8");
				GameScreenCanvas.gameThread.start();
				display.setCurrent(game);
				// Set only after every step succeeds, so a failed start is retried on the next
				// startApp call.
				started = true;
			}
        } catch (Exception e) {
            new ErrorScreen("Неопознанная ошибка инициилизаций приложения. Причина: " + e.toString());
        }
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
