/*
 * Shows a short explosion. On each of its first six draws it paints the boom image offset 40
 * pixels up and left of its point, and deals falloff damage to the player and to each overlapping
 * enemy. The sprite is static, so the newest blast's sprite is the one that other classes test
 * against.
 */
import javax.microedition.lcdui.game.Sprite;

public final class Blast
implements GameObject {
	static Sprite sprite;
	private int x;
	private int y;
	private int age;

    public Blast(int x, int y) {
        sprite = new Sprite(LevelScreen.boomImage);
        this.x = x;
        this.y = y;
    }

	public final void draw() {
		sprite.setPosition(this.x - 40 - LevelScreen.cameraX, y - 40 - LevelScreen.cameraY);
		sprite.paint(GameScreenCanvas.graphics);
		float damage;
		if (Bomber.bomberSprite.collidesWith(sprite, false)) {
			// The integer arithmetic gives 4 or 5. With dX and dY both 0.5 and a roll of 4, the
			// hit is 4 × (1 − 0.5 + 0.25) / 5 = 0.6.
			damage = (Math.abs(MIDletB.random.nextInt()) % 20 + 40) / 10;
			float dX = (LevelScreen.player.worldX + 11.0f - this.x) / 40;
			float dY = (LevelScreen.player.worldY + 11.0f - y) / 40;
			System.out.println(String.valueOf(dX) + " " + dY);
			if (dX < 0.0f) {
				dX = - dX;
			}
			if (dY < 0.0f) {
				dY = - dY;
			}
			LevelScreen.player.takeDamage(damage * (1.0f - dX + (1.0f - dY) / 2.0f) / 5.0f);
		}
        for (int i = 0; i < LevelScreen.gameObjects.size() ; ++i) {
            Enemy enemy;
			GameObject gameObject = (GameObject) LevelScreen.gameObjects.elementAt(i);
			if (!(gameObject instanceof Enemy) || !sprite.collidesWith((enemy = (Enemy)gameObject).sprite, false)) continue;
			damage = (Math.abs(MIDletB.random.nextInt()) % 20 + 40) / 10;
			float dX = (enemy.x + 9.0f - this.x) / 40;
			float dY = (enemy.y + 9.0f - y) / 40;
			if (dX < 0.0f) {
				dX = - dX;
			}
			if (dY < 0.0f) {
				dY = - dY;
			}
			enemy.damage(damage * (1.0f - dX + (1.0f - dY) / 2.0f) / 5.0f);
		}
		++this.age;
		if (this.age > 5) {
			LevelScreen.foregroundObjects.removeElement(this);
            // Moves the shared sprite off its last spot once the blast has left the list.
            sprite.setPosition(-500, 500);
		}
	}

    public final void update() {
    }
}
