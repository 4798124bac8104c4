/*
 * Enters a level and checks that the right soft key closes the midlet.
 */
import org.junit.jupiter.api.Test;

class LevelExitTest {

    @Test
    void rightSoftKeyInTheLevelEndsTheMidlet() {
        Phone.playLevel();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("мидлет закрыт", Phone::closed);
    }
}
