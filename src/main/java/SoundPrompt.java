/**
 * Asks whether to enable sound and draws yes/no soft keys. hide() marks audio ready and turns
 * music on when sound effects are off. reset() clears all three SoundManager flags. Both then
 * switch to scene 1.
 */
public final class SoundPrompt implements Screen {

    public SoundPrompt() {
        SoftMenu.setTitle("Включить звук?");
    }

    public final void show() {
        GameScreenCanvas.graphics.setColor(0);
        GameScreenCanvas.graphics.fillRect(0, 0, GameScreenCanvas.screenWidth, GameScreenCanvas.screenHeight);
        SoftMenu.drawTitle();
        SoftMenu.drawSoftKeys("Да", "Нет");
    }

    public final void handleKey(int keyCode, boolean released) {
    }

    public final void hide() {
        SoundManager.audioReady = true;
        if (!SoundManager.sfxEnabled) {
            SoundManager.musicEnabled = true;
        }
        GameScreenCanvas.switchScene(1);
    }

    public final void reset() {
        SoundManager.audioReady = false;
        SoundManager.musicEnabled = false;
        SoundManager.sfxEnabled = false;
        GameScreenCanvas.switchScene(1);
    }

}
