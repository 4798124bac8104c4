/*
 * Runs the title menu as a small state machine: 0 is the main list, 10 the new-game prompt, 20 the
 * controls help and 30 the sound settings. The constructor starts menu music, loads the logo and
 * backdrop, builds the scenery and enters state 0. show paints sky, scenery and sun, then the
 * content for the current state, with the logo last. handleKey moves the shared SoftMenu
 * selection, and confirm acts on that selection. Each settings change writes SoundManager flags
 * and saves them.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MainMenu implements Screen {

    public MainMenu() {
        MIDletB.sound.playMenu();
        SoundManager.playTrack("Music");
        try {
            this.logo = Image.createImage("/PNG/logo.png");
            this.backgroundImage = Image.createImage("/PNG/area1back.png");
        } catch (IOException e) {
        }
        this.scenery = new Level(this.backgroundImage,
                GameScreenCanvas.screenWidth / this.backgroundImage.getWidth() + 1);
        setState(0);
    }

    public final void show() {
        GameScreenCanvas.graphics.setColor(Level.skyColor);
        GameScreenCanvas.graphics.fillRect(0, 0, GameScreenCanvas.screenWidth, GameScreenCanvas.screenHeight);
        Level.checkCollisions();
        // Scenery sits at three quarters of the screen height, for example y 240 on a 320-high
        // screen.
        this.scenery.draw(0, (GameScreenCanvas.screenHeight / 4) * 3);
        Level.drawSun();

        switch (state) {
            case 0:
                SoftMenu.drawItems();
                SoftMenu.drawSoftKeys("Выбор", "Выход");
                break;

            case 10:
                SoftMenu.drawMessage("Новая игра");
                SoftMenu.drawSoftKeys("Выбор", "Назад");
                break;

            case 20:
                SoftMenu.drawMessage("Управление");
                BitmapFont.setTransparentColor(0xff, 0xff, 0xff, 0xff);
                for (int i = 0; i < HELP.length; i++) {
                    // Help lines start at y 78 and are 14 pixels apart, so the fourth line lands
                    // at 120.
                    BitmapFont.drawString(GameScreenCanvas.graphics, HELP[i], 8, 78 + i * 14);
                }
                SoftMenu.drawSoftKeys("", "Назад");
                break;

            case 30:
                SoftMenu.drawItems();
                SoftMenu.drawSoftKeys("Изменить", "Назад");
                break;

        }

        // The logo is painted after everything else so it stays on top. The x value centres a
        // 128-wide logo. Anchor 20 is Graphics.TOP | LEFT.
        GameScreenCanvas.graphics.drawImage(this.logo, (GameScreenCanvas.screenWidth - 128) / 2, 4, 20);
    }

    public final void hide() {
        // Leaving the screen runs the same action as the fire key for the current state.
        confirm();
    }

    public final void handleKey(int keyCode, boolean released) {
        if (!released) {
            // 2 = up, 64 = down, 256 = fire
            switch (keyCode) {
                case 2:
                    // The index is passed on without limits; any clamping or wrapping is left to
                    // SoftMenu.
                    SoftMenu.setSelectedIndex(SoftMenu.selectedIndex - 1);
                    break;
                case 64:
                    SoftMenu.setSelectedIndex(SoftMenu.selectedIndex + 1);
                    break;
                case 256:
                    confirm();
                    break;
            }
        }
    }

    private void confirm() {
        switch (state) {
            case 0:
                // These indices follow the order of the items set in setState(0), so index 3 is
                // the exit entry.
                switch (SoftMenu.selectedIndex) {
                    case 0:
                        setState(10);
                        return;
                    case 1:
                        setState(20);
                        return;
                    case 2:
                        setState(30);
                        return;
                    case 3:
                        GameScreenCanvas.midlet.destroyApp(true);
                        return;
                    default:
                        return;
                }

            case 10:
                GameScreenCanvas.switchScene(3);
                break;

            case 30:
                // A setting whose failures entry is true is ignored and nothing is saved. The same
                // index selects both the failures entry and the toggle shown for that row.
                if (!SoundManager.failures[SoftMenu.selectedIndex]) {
                    switch (SoftMenu.selectedIndex) {
                        case 0:
                            SoundManager.musicEnabled = !SoundManager.musicEnabled;
                            // audioReady is only ever set to true here, once music or sound is
                            // switched on.
                            if (!SoundManager.audioReady && SoundManager.musicEnabled) {
                                SoundManager.audioReady = true;
                            }
                            if (SoundManager.musicEnabled) {
                                MIDletB.sound.playMenu();
                                SoundManager.playTrack("Music");
                                // The music toggle is set from the new flag value, while the other
                                // two toggles are flipped.
                                SoftMenu.itemToggles[0] = true;
                            } else {
                                SoundManager.stopTrack("Music");
                                SoftMenu.itemToggles[0] = false;
                            }
                            break;
                        case 1:
                            SoundManager.sfxEnabled = !SoundManager.sfxEnabled;
                            SoftMenu.itemToggles[1] = !SoftMenu.itemToggles[1];
                            if (!SoundManager.audioReady && SoundManager.sfxEnabled) {
                                SoundManager.audioReady = true;
                            }
                            break;
                        case 2:
                            SoundManager.vibrationEnabled = !SoundManager.vibrationEnabled;
                            SoftMenu.itemToggles[2] = !SoftMenu.itemToggles[2];
                            // Vibrates after every vibration toggle, whichever way the flag now
                            // points.
                            SoundManager.vibrate(200);
                            break;
                    }
                    // Each accepted change is saved at once.
                    SaveData.save();
                    return;
                }
                return;
        }
    }

    private void setState(int newState) {
        switch (newState) {
            case 0:
                SoftMenu.setItems(new String[]{"Играть!", "Помощь", "Настройки", "Выход"}, new boolean[]{false, false, false, false}, null);
                state = 0;
                return;

            case 10:
                state = 10;
                return;

            case 20:
                state = 20;
                return;

            case 30:
                // Toggles are built from the current SoundManager flags, so the list reflects the
                // stored settings each time it opens.
                SoftMenu.setItems(new String[]{"Музыка", "Звуки", "Вибрация", "<null>"}, SoundManager.failures, new boolean[]{SoundManager.musicEnabled, SoundManager.sfxEnabled, SoundManager.vibrationEnabled, SoundManager.audioReady});
                state = 30;

            default:
                break;

        }
    }

    /**
     * Acts as the back action: sub-screens return to the main list, and the main list exits the
     * application.
     */
    public final void reset() {
        switch (state) {
            case 0:
                GameScreenCanvas.midlet.destroyApp(true);
                break;
            case 10:
                setState(0);
                break;
            case 20:
            case 30:
                setState(0);
                break;
        }
    }

    /** Клавиши, которые обрабатывают GameScreenCanvas и LevelScreen */
    private static final String[] HELP = {
        "4, 6: ходьба",
        "2: прыжок   8: вниз",
        "5: огонь   *: оружие",
        "1, 3: рывок с прыжком"
    };

    private Image logo;
    private Image backgroundImage;
    /**
     * One of 0, 10, 20 or 30, set only through setState.
     */
    private int state;
    private Level scenery;
}
