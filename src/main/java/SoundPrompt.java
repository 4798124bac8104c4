public final class SoundPrompt implements GameScreen {

    public SoundPrompt() {
        Ui.setMessage("Включить звук?");
    }

    public final void paint() {
        MainCanvas.graphics.setColor(0);
        MainCanvas.graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
        Ui.drawMessage();
        Ui.drawSoftKeys("Да", "Нет");
    }

    public final void keyEvent(int keyCode, boolean released) {
    }

    public final void leftSoftKey() {
        Audio.soundEnabled = true;
        if (!Audio.effectsEnabled) {
            Audio.musicEnabled = true;
        }
        MainCanvas.setScreen(1);
    }

    public final void rightSoftKey() {
        Audio.soundEnabled = false;
        Audio.musicEnabled = false;
        Audio.effectsEnabled = false;
        MainCanvas.setScreen(1);
    }

}
