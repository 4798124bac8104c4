/*
 * Moves a fireball during draw rather than update. Any enemy its sprite overlaps pixel by pixel
 * takes 1 damage. The shot removes itself from foregroundObjects after an enemy hit, on touching
 * the collision layer, or on leaving the map.
 */
import javax.microedition.lcdui.game.Sprite;

public final class Shot
implements GameObject {
    private static Sprite sprite;
    private double x;
    private double y;
    private double velX;
    private double velY;

    public Shot(int x, int y, int velocityX, int velocityY) {
        sprite = new Sprite(LevelScreen.fireballImage);
        this.x = x;
        this.y = y;
        this.velX = velocityX;
        this.velY = velocityY;
    }

    public final void update() {
    }

    public final void draw() {
        this.x += this.velX;
        this.y += this.velY;
        sprite.setPosition((int) this.x - LevelScreen.cameraX, (int) this.y - LevelScreen.cameraY);
        for (int i = 0; i < LevelScreen.gameObjects.size(); ++i) {
            GameObject gameObject = (GameObject) LevelScreen.gameObjects.elementAt(i);
            if (gameObject instanceof Enemy) {
                Enemy enemy = (Enemy) gameObject;
                if (sprite.collidesWith(enemy.sprite, true)) {
                    enemy.damage(1.0f);
                    // The loop carries on after removal, so one shot can damage several enemies in
                    // the same draw.
                    LevelScreen.foregroundObjects.removeElement(this);
                }
            }
        }
        // Map bounds in pixels are tile counts shifted left by 4, so a 40-tile map is 640 pixels
        // wide.
        if (sprite.collidesWith(LevelScreen.collisionLayer, false) || this.x < 0.0 || this.y < 0.0 || this.x > LevelScreen.mapWidth << 4 || this.y > LevelScreen.mapHeight << 4) {
            LevelScreen.foregroundObjects.removeElement(this);
        }
        sprite.paint(GameScreenCanvas.graphics);
    }
}
