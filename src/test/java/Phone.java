import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Телефон для тестов: MicroEmulator без окна в JVM теста, мидлет запускается через startApp. */
final class Phone {
    /**
     * MicroEmulator key codes: negative values for navigation, fire and soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static boolean started;

    static synchronized void start() {
        if (!started) {
            started = true;
            // The emulator is launched only once per JVM, because of started and synchronized. A
            // memory record store starts empty each run, so saved settings do not carry over
            // between runs.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "MIDletB"});
        }
        waitFor("первый экран", () -> screen() != null);
    }

    /** Из звукового вопроса через меню: "Да", "Играть!", "Выбор". */
    static LevelScreen playLevel() {
        start();
        waitScreen(SoundPrompt.class);
        press(LEFT_SOFT);
        waitScreen(MainMenu.class);
        press(FIRE);
        press(LEFT_SOFT);
        return waitScreen(LevelScreen.class);
    }

    /** Останавливает игровой цикл: дальше тест сам ведёт кадры экрана. */
    static void stopLoop() {
        GameScreenCanvas.running = false;
        try {
            // Waits at most 5 seconds, and the test goes on even if the thread is still running.
            GameScreenCanvas.gameThread.join(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Кадры так, как их ведёт GameScreenCanvas.run: клавиши, затем отрисовка. */
    static void frames(Screen screen, int count, int keyStates) {
        for (int i = 0; i < count; i++) {
            // The repeat flag is true only after the first frame while a key is held.
            screen.handleKey(keyStates, i > 0 && keyStates != 0);
            screen.show();
        }
    }

    static float health() {
        return (Float) get(Bomber.class, null, "health");
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Нажатие и отпускание: игровой цикл видит клавишу ровно в одном кадре (GameCanvas её запоминает),
     * в следующем кадре клавиш нет, а события программных клавиш уже обработаны.
     */
    static void press(int keyCode) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        AtomicBoolean handled = new AtomicBoolean();
        // callSerially runs on the event thread after the key events queued before it.
        MIDletB.display.callSerially(() -> handled.set(true));
        // A closed midlet may never run the callback, so closing also ends the wait.
        waitFor("события клавиш", () -> handled.get() || closed());
        // Three frames: one in which the loop sees the key, and later ones with no key.
        for (int i = 0; i < 3; i++) {
            nextFrame();
        }
    }

    /** Ждёт конца кадра (последняя строка кадра, RAM, ставит шрифту свой цвет) или закрытия мидлета. */
    static void nextFrame() {
        set(BitmapFont.class, null, "mutableColor", 0);
        // The colour is reset to 0, so only a frame drawn after this point can set it back to
        // 0xFF0000FF.
        waitFor("кадр", () -> (Integer) get(BitmapFont.class, null, "mutableColor") == 0xFF0000FF || closed());
    }

    static boolean closed() {
        return MIDletBridge.getCurrentMIDlet() != GameScreenCanvas.midlet;
    }

    static Screen screen() {
        return (Screen) get(GameScreenCanvas.class, null, "currentScreen");
    }

    /** Ждёт, пока на экране не окажется экран класса type и переход не закончится. */
    static <T> T waitScreen(Class<T> type) {
        // layerActive stays true during a transition, so the screen is only usable once it is
        // false.
        waitFor(type.getName(), () -> type.isInstance(screen()) && !(Boolean) get(GameScreenCanvas.class, null, "layerActive"));
        return type.cast(screen());
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms and fails after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("не дождались: " + what);
            }
            sleep(20);
        }
    }

    /**
     * A null target reads a static field.
     */
    static Object get(Class<?> type, Object target, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
