/*
 * Builds a cloud sprite from one of two sky images at random and places it at the right screen
 * edge, at a random height above the ground.
 */
import java.util.Random;

import javax.microedition.lcdui.game.Sprite;

public final class Cloud {
	Sprite sprite;
	float x;
	float y;
	private Random random = new Random();

    public Cloud() {
        if (Math.abs(random.nextInt()) % 2 == 1) {
            this.sprite = new Sprite(Level.skyImage1);
        } else {
            this.sprite = new Sprite(Level.skyImage2);
        }
        this.x = GameScreenCanvas.screenWidth;
        try {
            // Reduces the random value modulo the ground's Y; if that Y is zero, the exception is
            // swallowed and y keeps its default of zero.
            this.y = Math.abs(random.nextInt()) % Level.ground.getY();
        } catch (ArithmeticException arithmeticException) {
        }
    }
}
