/*
 * Draws the backdrop: a sun whose image depends on whether clouds, the ground or the camera hide
 * it, drifting clouds that spawn at random, and a one-row ground strip over a solid fill.
 * checkCollisions recomputes sunCovered and moves the clouds. Draw and drawSun read sunCovered and
 * toggle sunAltFrame, so the two sun paths alternate images across frames.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class Level {
	static Image skyImage1;
	static Image skyImage2;
    private static Image sunImage1;
    private static Image sunImage2;
    private static Image sunImage3;
    static Sprite sunSprite;
    static TiledLayer ground;
	static int skyColor = 38143;
    private static int sunX = 50;
    private static int sunY = 200;
	static Vector clouds = new Vector();
    static boolean sunCovered;
    private static boolean sunAltFrame;
    private Random random = new Random();

    public Level(Image groundImage, int mapWidth) {
        try {
            skyImage1 = Image.createImage("/PNG/sky1.png");
            skyImage2 = Image.createImage("/PNG/sky2.png");
            sunImage1 = Image.createImage("/PNG/sun1.png");
            sunImage2 = Image.createImage("/PNG/sun2.png");
            sunImage3 = Image.createImage("/PNG/sun3.png");
            sunSprite = new Sprite(Image.createImage("/PNG/sun_col.png"));
        } catch (IOException e) {
        }
        // Each ground tile is 320 by 30 pixels, and every column is filled with tile 1.
        ground = new TiledLayer(mapWidth, 1, groundImage, 320, 30);
        for (int i = 0; i < ground.getColumns(); ++i) {
            ground.setCell(i, 0, 1);
        }
        // The collision sprite sits 3 pixels up and left of the sun's centre point.
        sunSprite.setPosition(sunX - 3, sunY - 3);
    }

    public static void checkCollisions() {
        sunCovered = false;
        // Iterating backwards lets clouds be removed during the loop without skipping the next
        // one.
        for (int i = clouds.size() - 1; i >= 0; --i) {
            Cloud cloud = (Cloud) clouds.elementAt(i);
            if (sunSprite.collidesWith(cloud.sprite, true)) {
                sunCovered = true;
            }
			cloud.x += -0.5f;
			// A cloud is dropped once it drifts 145 pixels past the left edge.
			if (cloud.x < -145.0f) {
				clouds.removeElement(cloud);
            }
        }
        if (sunSprite.collidesWith(ground, true)) {
            sunCovered = true;
        }
    }

    public final void draw(int cameraX, int cameraY) {
        // A sun lower than 30 pixels below the camera's y counts as hidden.
        if (sunY > cameraY + 30) {
            sunCovered = true;
        }
        if (sunCovered) {
            if (sunAltFrame) {
                // Anchor 3 combines HCENTER and VCENTER, so the image is centred on the sun point.
                GameScreenCanvas.graphics.drawImage(sunImage3, sunX, sunY, 3);
            } else {
                GameScreenCanvas.graphics.drawImage(sunImage2, sunX, sunY, 3);
                sunAltFrame = true;
            }
        }
        for (int i = 0; i < clouds.size(); ++i) {
            Cloud cloud = (Cloud) clouds.elementAt(i);
            cloud.sprite.setPosition((int) cloud.x, (int) cloud.y);
            cloud.sprite.paint(GameScreenCanvas.graphics);
        }
        // A new cloud appears on roughly one draw in 500.
        if (Math.abs(random.nextInt()) % 500 == 1) {
            clouds.addElement(new Cloud());
        }
        ground.setPosition(cameraX, cameraY);
        ground.paint(GameScreenCanvas.graphics);
        GameScreenCanvas.graphics.setColor(34062);
        // Fills everything from the ground line, 30 pixels below cameraY, downward.
        GameScreenCanvas.graphics.fillRect(0, cameraY + 30, GameScreenCanvas.screenWidth, GameScreenCanvas.screenHeight);
    }

    public static void drawSun() {
        if (sunCovered) {
            return;
        }
        if (!sunAltFrame) {
            GameScreenCanvas.graphics.drawImage(sunImage1, sunX, sunY, 3);
            return;
        }
        GameScreenCanvas.graphics.drawImage(sunImage2, sunX, sunY, 3);
        sunAltFrame = false;
    }
}
