/*
 * Simulates a short-lived bouncing ball. Each update probes four points of the shared collision
 * layer to settle ground contact and wall or ceiling hits, adds gravity or a bounce, moves the
 * ball, then drains health from decay, enemy contact and blast overlap. When health reaches zero
 * it spawns a Blast at its spot and removes itself from foregroundObjects. Draw places the sprite
 * and a looping trail relative to the camera.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Ball
implements GameObject {
    /**
     * True while the probe below the ball finds an empty cell; update uses it to choose gravity
     * over bounce.
     */
    private boolean airborne;
    private Sprite sprite;
    private Sprite trail;
    private float x = 200.0f;
    private float y = 200.0f;
    private float velY;
    private float velX;
    private float health = 100.0f;
    private static float hitTimer;

    public Ball(int x, int y, int velY, int velX, Image picture, Image trailImage) {
        this.x = x;
        this.y = y;
        this.velY = velY;
        this.velX = velX;
        sprite = new Sprite(picture);
        trail = new Sprite(trailImage, 8, 8);
    }

    public final void update() {
        int cell;
        try {
            // Tiles are 16 pixels, so from x=200, y=200 the probe at (x+5, y+9) reads column 12,
            // row 13. An index outside the layer counts as empty cell 0.
            cell = LevelScreen.collisionLayer.getCell((int) ((this.x + 5.0f) / 16.0f), (int) ((this.y + 9.0f) / 16.0f));
        } catch (IndexOutOfBoundsException e) {
            cell = 0;
        }
        if (cell == 0) {
            this.airborne = true;
        } else if (this.velY >= 0.0f) {
            this.airborne = false;
            this.velX = this.velX / 5.0f * 4.0f;
        }
        try {
            cell = LevelScreen.collisionLayer.getCell((int) ((this.x + 11.0f) / 16.0f), (int) (this.y / 16.0f));
        } catch (IndexOutOfBoundsException e) {
            cell = 0;
        }
        if (cell != 0 && this.velY < 0.0f) {
            this.velY = 0.0f;
        }
        try {
            cell = LevelScreen.collisionLayer.getCell((int) ((this.x + 9.0f) / 16.0f), (int) ((this.y + 5.0f) / 16.0f));
        } catch (IndexOutOfBoundsException e) {
            cell = 0;
        }
        if (cell != 0 && this.velX > 0.0f) {
            // A side hit reverses and damps horizontal speed, so 2 becomes -1.6.
            this.velX = - this.velX / 5.0f * 4.0f;
        }
        try {
            cell = LevelScreen.collisionLayer.getCell((int) ((this.x + 1.0f) / 16.0f), (int) ((this.y + 5.0f) / 16.0f));
        } catch (IndexOutOfBoundsException e) {
            cell = 0;
        }
        if (cell != 0 && this.velX < 0.0f) {
            this.velX = - this.velX / 5.0f * 4.0f;
        }
        if (this.airborne) {
            this.velY = (float) (this.velY + 0.08);
        } else {
            // When grounded, vertical speed is negated and cut to four fifths, so falling at 2
            // turns into rising at 1.6.
            this.velY = - this.velY / 5.0f * 4.0f;
        }
        this.x += this.velX;
        this.y += this.velY;
        if (Blast.sprite != null && sprite.collidesWith(Blast.sprite, false)) {
			this.health = 0.0f;
        }
        for (int i = 0; i < LevelScreen.gameObjects.size(); ++i) {
            GameObject gameObject = (GameObject) LevelScreen.gameObjects.elementAt(i);
            if (!(gameObject instanceof Enemy)) {
                continue;
            }
            Enemy enemy = (Enemy) gameObject;
            if (sprite.collidesWith(enemy.sprite, false)) {
                this.health += - 10.0f;
            }
        }
        // Starting from 100, this drain alone ends the ball after 100 updates, and each
        // overlapping enemy takes 10 more.
        this.health += - 1.0f;
        hitTimer = 0.0f;
        if (this.health <= 0.0f) {
            LevelScreen.foregroundObjects.addElement(new Blast((int) this.x, (int) this.y));
            LevelScreen.foregroundObjects.removeElement(this);
        }
    }

    public final void draw() {
        sprite.setPosition((int) this.x - LevelScreen.cameraX, (int) this.y - LevelScreen.cameraY);
        trail.setPosition(sprite.getX() + 4, sprite.getY() - 2);
        // The trail image is cut into 8 by 8 frames and moves on one frame per draw.
        trail.nextFrame();
        sprite.paint(GameScreenCanvas.graphics);
		trail.paint(GameScreenCanvas.graphics);
	}
}
