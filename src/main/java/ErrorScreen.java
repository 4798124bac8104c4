/*
 * Stops the game loop flag, shows a fatal-error form on the shared display, then blocks the
 * calling thread practically forever.
 */
import javax.microedition.lcdui.Form;

public final class ErrorScreen {
    private static Form form;

    public ErrorScreen(String errorMessage) {
        GameScreenCanvas.running = false;
        form = new Form("Фатальная ошибка");
        form.append(String.valueOf(errorMessage) + " Выход из приложения через красную кнопку...");
		MIDletB.display.setCurrent(form);
        try {
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException e) {
        }
    }
}
