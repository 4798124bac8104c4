/*
 * Builds a lift that moves up and down between minY and minY + range. Its speed changes by 0.1
 * each update and is capped at maxSpeed. The lift starts to slow down before it reaches either
 * end. While both Bomber sprites overlap it, the player is given its speed as boost. draw places a
 * column layer and a platform layer relative to the camera.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class MovingPlatform implements GameObject {
    private int minY;
    private int maxSpeed;
    private int range;
    private double x;
    private double y;
    private double speed;
    private TiledLayer platformLayer;
    private TiledLayer columnLayer;
    private boolean moving = true;
    private boolean reversing = false;

    public MovingPlatform(int width, int startX, int minY, int range) {
        // Cells are 16 by 8 pixels.
        platformLayer = new TiledLayer(LevelScreen.liftImage.getWidth() * width, 1, LevelScreen.liftImage, 16, 8);
        try {
            columnLayer = new TiledLayer(width + 16, 1, Image.createImage("/PNG/lift_col.png"), 16, 1);
        } catch (IOException e) {

        }

        // The first width columns of the column strip use tile 1.
        columnLayer.fillCells(0, 0, width, 1, 1);
        // Tile 1 is the left end, tile 2 fills the middle and tile 3 is the right end at column
        // width.
        platformLayer.setCell(0, 0, 1);
        platformLayer.fillCells(1, 0, width, 1, 2);
        platformLayer.setCell(width, 0, 3);
        x = startX;
        y = minY;
        this.minY = minY;
        maxSpeed = 1;

        this.range = range;
    }

    public final void update() {
        if (moving) {
            if (reversing) {
                // Speed changes by 0.1 per update, so going from 1 to -1 takes 20 updates.
                speed -= 0.1d;
            } else {
                speed += 0.1d;
            }

            // Limits speed to the range -maxSpeed to +maxSpeed.
            if (speed > maxSpeed && speed > 0.0d) {
                speed = maxSpeed;
            }
            if (speed < -maxSpeed && speed < 0.0d) {
                speed = -maxSpeed;
            }

            // turn around shortly before either end of the travel range
            if (speed > 0.0d && (y - minY) + (speed * 10.0d) > range) {
                // The check looks 10 updates ahead. With minY 100, range 50 and speed 1, y 140
                // gives 40 + 10 = 50, which is not over the limit, but y 141 gives 51 and starts
                // slowing down.
                reversing = true;
            } else if (speed < 0.0d && y + (speed * 10.0d) < minY) {
                reversing = false;
            }
        }

        if (Bomber.bomberSprite.collidesWith(platformLayer, true) && Bomber.targetSprite.collidesWith(platformLayer, true)) {
            // Passes the lift's speed to the player and caps the player's vertical velocity at 2.
            LevelScreen.player.boost = (float) speed;
            if (LevelScreen.player.velocityY > 2.0f) {
                LevelScreen.player.velocityY = 2.0f;
            }
        }

        // Moves after the player check, so the boost uses this update's speed.
        y += speed;
    }

    public final void draw() {
        // Converts world coordinates to screen coordinates by subtracting the camera offset.
        platformLayer.setPosition(((int) x) - LevelScreen.cameraX, ((int) y) - LevelScreen.cameraY);
        columnLayer.setPosition(((int) x) - LevelScreen.cameraX, ((int) y) - LevelScreen.cameraY);
        // The column is painted first so the platform covers it.
        columnLayer.paint(GameScreenCanvas.graphics);
        platformLayer.paint(GameScreenCanvas.graphics);
    }

}
