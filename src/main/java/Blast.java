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
		float f2;
		if (Bomber.bomberSprite.collidesWith(sprite, false)) {
			damage = (Math.abs(MIDletB.random.nextInt()) % 20 + 40) / 10;
			float dX = (LevelScreen.player.worldX + 11.0f - (float)this.x) / 40;
			float dY = (LevelScreen.player.worldY + 11.0f - (float)y) / 40;
			System.out.println(String.valueOf(dX) + " " + dY);
			if (dX < 0.0f) {
				dX = - dX;
			}
			if (dY < 0.0f) {
				dY = - dY;
			}
			f2 = damage * (1.0f - dX + (1.0f - dY) / 2.0f) / 5.0f;
			LevelScreen.player.takeDamage(f2);
		}
        for (int i2 = 0; i2 < LevelScreen.gameObjects.size() ; ++i2) {
            Enemy enemy;
			GameObject gameObject = (GameObject) LevelScreen.gameObjects.elementAt(i2);
			if (!(gameObject instanceof Enemy) || !sprite.collidesWith((enemy = (Enemy)gameObject).sprite, false)) continue;
			damage = (Math.abs(MIDletB.random.nextInt()) % 20 + 40) / 10;
			f2 = (enemy.x + 9.0f - (float)this.x) / 40;
			float f3 = (enemy.y + 9.0f - (float)y) / 40;
			if (f2 < 0.0f) {
				f2 = - f2;
			}
			if (f3 < 0.0f) {
				f3 = - f3;
			}
			enemy.damage(damage * (1.0f - f2 + (1.0f - f3) / 2.0f) / 5.0f);
		}
		++this.age;
		if (this.age > 5) {
			LevelScreen.foregroundObjects.removeElement(this);
            sprite.setPosition(-500, 500);
		}
	}

    public final void update() {
    }
}
