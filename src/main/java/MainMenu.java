import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MainMenu implements GameScreen {

    public MainMenu() {
        MIDletB.sound.playMenu();
        Audio.play("Music");
        try {
            this.logo = Image.createImage("/PNG/logo.png");
            this.backgroundImage = Image.createImage("/PNG/area1back.png");
        } catch (IOException e) {
        }
        this.scenery = new Background(this.backgroundImage,
                MainCanvas.width + 1 / this.backgroundImage.getWidth());
        setState(0);
    }

    public final void paint() {
        MainCanvas.graphics.setColor(Background.skyColor);
        MainCanvas.graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
        Background.begin();
        this.scenery.draw(0, (MainCanvas.height / 4) * 3);
        Background.end();

        switch (state) {
            case 0:
                Ui.drawMenu();
                Ui.drawSoftKeys("Выбор", "Выход");
                break;

            case 10:
                Ui.drawCaption("Новая игра");
                Ui.drawSoftKeys("Выбор", "Назад");
                break;

            case 30:
                Ui.drawMenu();
                Ui.drawSoftKeys("Изменить", "Назад");
                break;

        }

        MainCanvas.graphics.drawImage(this.logo, (MainCanvas.width - 128) / 4, 4, 20);
    }

    public final void leftSoftKey() {
        confirm();
    }

    public final void keyEvent(int keyCode, boolean released) {
        if (!released) {
            // 2 = up, 64 = down, 256 = fire
            switch (keyCode) {
                case 2:
                    Ui.select(Ui.selected - 1);
                    break;
                case 64:
                    Ui.select(Ui.selected + 1);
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
                switch (Ui.selected) {
                    case 0:
                        setState(10);
                        return;
                    case 2:
                        setState(30);
                        return;
                    case 3:
                        MainCanvas.midlet.destroyApp(true);
                        return;
                    default:
                        return;
                }

            case 10:
                MainCanvas.setScreen(3);
                break;

            case 30:
                if (!Audio.lockedOptions[Ui.selected]) {
                    switch (Ui.selected) {
                        case 0:
                            Audio.musicEnabled = !Audio.musicEnabled;
                            if (!Audio.soundEnabled && Audio.musicEnabled) {
                                Audio.soundEnabled = true;
                            }
                            if (Audio.musicEnabled) {
                                MIDletB.sound.playMenu();
                                Audio.play("Music");
                                Ui.checked[0] = true;
                            } else {
                                Audio.stop("Music");
                                Ui.checked[0] = false;
                            }
                            break;
                        case 1:
                            Audio.effectsEnabled = !Audio.effectsEnabled;
                            Ui.checked[1] = !Ui.checked[1];
                            if (!Audio.soundEnabled && Audio.effectsEnabled) {
                                Audio.soundEnabled = true;
                            }
                            break;
                        case 2:
                            Audio.vibrationEnabled = !Audio.vibrationEnabled;
                            Ui.checked[2] = !Ui.checked[2];
                            Audio.vibrate(200);
                            break;
                    }
                    Storage.save();
                    return;
                }
                return;
        }
    }

    private void setState(int newState) {
        switch (newState) {
            case 0:
                Ui.setMenu(new String[]{"Играть!", "Помощь", "Настройки", "Выход"}, new boolean[]{false, false, false, false}, null);
                state = 0;
                return;

            case 10:
                state = 10;
                return;

            case 30:
                Ui.setMenu(new String[]{"Музыка", "Звуки", "Вибрация", "<null>"}, Audio.lockedOptions, new boolean[]{Audio.musicEnabled, Audio.effectsEnabled, Audio.vibrationEnabled, Audio.soundEnabled});
                state = 30;

            default:
                break;

        }
    }

    public final void rightSoftKey() {
        switch (state) {
            case 0:
                MainCanvas.midlet.destroyApp(true);
                break;
            case 10:
                setState(0);
                break;
            case 30:
                setState(0);
                break;
        }
    }

    private Image logo;
    private Image backgroundImage;
    private int state;
    private Background scenery;
}
