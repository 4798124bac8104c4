import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

class LevelExitTest {

    @Test
    void rightSoftKeyInTheLevelEndsTheMidlet() {
        Phone.playLevel();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("мидлет закрыт", () -> MIDletBridge.getCurrentMIDlet() != GameScreenCanvas.midlet);
    }
}
