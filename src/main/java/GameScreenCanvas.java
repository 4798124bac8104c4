/*
 * Runs the game on one thread. Each pass of the loop in run polls keys, lets the current Screen
 * handle them and draw itself, and paints a tiled fade when switchScene has asked for one. It then
 * overlays CPU and RAM readouts, flushes, and sleeps to hold about 33 ms per frame. Screens are
 * replaced only inside that loop, at the fade's dark point, and sceneId picks the new one. Key and
 * touch callbacks act on the same static currentScreen and, in scene 3, on LevelScreen.player.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameScreenCanvas extends GameCanvas implements Runnable {

    /** Экземпляр мидлета */
    static MIDletB midlet;
    /** Игровой поток */
    static Thread gameThread;
    /** Экран, который надо отрисовать и обработать события */
    private static Screen currentScreen;
    /**
     * Back buffer obtained in run; other classes paint through this static reference, so it is
     * null until the thread has started.
     */
    static Graphics graphics;
    static int screenWidth;
    static int screenHeight;
    /**
     * Fade layer whose cells all hold the same tile index, counted down toward 1 while leaving a
     * scene and up from 1 while entering the next.
     */
    private TiledLayer backgroundLayer;
    private static boolean layerActive;
    /**
     * Target scene of the current or last transition, 0 to 3 as in the switch in run; it changes
     * as soon as switchScene is called, before the fade-out ends.
     */
    private static int sceneId;
    /**
     * False while fading out, true once the new Screen is in place and the layer fades back in.
     */
    private static boolean transitioning;
    static int world = 1;
    static int stage = 1;
    static boolean running = true;

    public GameScreenCanvas(MIDletB midlet) {
        super(false);
        GameScreenCanvas.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        gameThread = new Thread(this);
        gameThread.setPriority(Thread.MAX_PRIORITY);
    }

    public final void run() {
        try {
            graphics = getGraphics();
            MIDletB.sound = new SoundManager();
            /* Создаем TiledLayer для эффекта перехода */
            try {
                // Columns and rows get one extra so the 16-pixel tiles cover the whole screen,
                // e.g. 240 by 320 gives 16 by 21 cells.
                backgroundLayer = new TiledLayer(screenWidth / 16 + 1, screenHeight / 16 + 1, Image.createImage("/PNG/swadow.png"), 16, 16);
            } catch (IOException e) {}
            
            /* Если failures[0] не выставлен - отображаем SoundPrompt */
            if(!SoundManager.failures[0]) {
                currentScreen = new SoundPrompt();
            } else {
                /* Иначе отображаем LogoScreen */
                currentScreen = new LogoScreen();
            }

            long timeout = 0;   // Задержка
            // Passed to handleKey as whether any key was held on the previous frame, so a Screen
            // can tell a fresh press from a held one.
            boolean repeatableEvent = false;    // Флаг повторяющегося события

            graphics.clipRect(0, 0, screenWidth, screenHeight);
            while (running) {
                long t = System.currentTimeMillis();

                int keyState = getKeyStates();

                /* Проверяем на нажатие клавиш */
                currentScreen.handleKey(keyState, repeatableEvent);

                /* Делаем поддержку повторяющихся событий */
                if (keyState != 0) {
                    repeatableEvent = true;
                } else {
                    repeatableEvent = false;
                }
                // Вызываем метод отображения объекта экрана Screen на холсте
                currentScreen.show();

                /* эффект перехода...  */
                if (layerActive) {
                    //*** обновление фонового тайлового слоя и анимация перехода
                    try {
                        int frameShift = transitioning ? 1 : -1;
                        // Fade-out counts the index down; when the next index would be 0, the
                        // empty tile, the out-of-range getCell throws on purpose so the catch
                        // below swaps the scene.
                        if (backgroundLayer.getCell(0, 0) + frameShift == 0 && !transitioning) {
                            backgroundLayer.getCell(9999999, 9999999); // вызываем для генерации исключения, завершающий переход
                        }
                        // fillCells throws IndexOutOfBoundsException when the index leaves the
                        // tile set: at -1 on a first fade, while cells are still 0, or past the
                        // last tile while fading in, which ends that phase.
                        backgroundLayer.fillCells(0, 0, backgroundLayer.getColumns(), backgroundLayer.getRows(), backgroundLayer.getCell(0, 0) + frameShift);
                        backgroundLayer.paint(graphics);
                    } catch (IndexOutOfBoundsException ex) {
                        if (!transitioning) {
                            // Dark point reached: the screen is blacked out and the next Screen
                            // built, then later frames count the tiles back up.
                            transitioning = true;
                            graphics.setColor(0x000000);
                            graphics.fillRect(0, 0, screenWidth, screenHeight);
                            switch (sceneId) {
                                case 0:
                                    currentScreen = new SoundPrompt();
                                    break;
                                case 1:
                                    currentScreen = new LogoScreen();
                                    break;
                                case 2:
                                    // vibrate(0) returns false when the device cannot vibrate;
                                    // vibration is enabled only if the saved setting
                                    // SaveData.flags[2] is on and the device supports it.
                                    SoundManager.failures[2] = !MIDletB.display.vibrate(0);
                                    if(SaveData.flags[2] && !SoundManager.failures[2]) {
                                        /* Если вибрация включена в настройках и доступна */
                                        SoundManager.vibrationEnabled = true;
                                    } else {
                                        SoundManager.vibrationEnabled = false;
                                    }
                                    currentScreen = new MainMenu();
                                    break;
                                case 3:
                                    currentScreen = new LevelScreen();
                                    break;
                            }
                        } else {
                            // Fade-in ran past the last tile, so the overlay stops and the new
                            // Screen shows unobstructed.
                            layerActive = false;
                        }
                    }
                }

                BitmapFont.setTransparentColor(255, 255, 0, 0);
                // Derived from the previous frame's sleep as 100 - timeout * 3, e.g. a 13 ms sleep
                // shows 61% and a full 33 ms sleep shows 1%.
                BitmapFont.drawString(graphics, "CPU: " + String.valueOf((int) (100 - timeout * 3)) + "%", 2, screenHeight - 40);

                long memUsed = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                BitmapFont.setTransparentColor(255, 0, 0, 255);
                BitmapFont.drawString(graphics, "RAM: " + String.valueOf(memUsed / 1024L) + "kb used", 2, screenHeight - 55);

                flushGraphics();

                // Pads the frame to 33 ms: a frame that took 20 ms sleeps 13 ms, and an overrun is
                // clamped to 0 instead of a negative sleep.
                timeout = 33 - (System.currentTimeMillis() - t);
                if (timeout < 0) {
                    timeout = 0;
                }

                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception e) {
            // Any exception escaping the loop ends the game thread and passes its text to
            // ErrorScreen.
            new ErrorScreen("Внутренняя ошибка приложения. Причина: " + e.toString());
        }
    }

    protected final void pointerPressed(int x, int y) {
        /* Нажатие левой кнопки */
        if(x < 60 && y > getHeight() - 20){
            currentScreen.hide();
        }
        /* Нажатие правой кнопки */
        if(x > this.getWidth() - 60 && y > getHeight() - 20){
            currentScreen.reset();
        }
    }

    public final void keyPressed(final int keyCode) {
        /* Правая программная клавиша */
        if (keyCode == -7) {
            currentScreen.reset();
        }
        /* Левая программная клавиша */
        if (keyCode == -6) {
            currentScreen.hide();
        }
        /* "*" переключает тип бомб */
        if (keyCode == Canvas.KEY_STAR && sceneId == 3 && LevelScreen.player.controlMode == 1) {
            // Cycles the bomb type through 0 to maxBombs - 1, e.g. with maxBombs 2 it goes 0, 1,
            // 0.
            LevelScreen.player.ammoType++;
            if (LevelScreen.player.ammoType == Bomber.maxBombs) {
                LevelScreen.player.ammoType = 0;
            }
        }
        /* "1" - рывок влево с прыжком, "3" - рывок вправо с прыжком */
        if (keyCode == Canvas.KEY_NUM1 && sceneId == 3) {
            LevelScreen.player.moveLeft();
            LevelScreen.player.moveLeft();
            LevelScreen.player.moveLeft();
            LevelScreen.player.jump();
        }
        if (keyCode == Canvas.KEY_NUM3 && sceneId == 3) {
            LevelScreen.player.moveRight();
            LevelScreen.player.moveRight();
            LevelScreen.player.moveRight();
            LevelScreen.player.jump();
        }
    }

    static void switchScene(int transitionType) {
        // Only starts the fade-out; the Screen swap happens later in run at the dark point.
        sceneId = transitionType;
        transitioning = false;
        layerActive = true;
    }
}
