/*
 * Runs a walking monster. Update picks a direction, probes the collision layer below, above and to
 * each side, and applies gravity. It then runs the stun, attack and death timers in that order
 * before applying friction and moving. Hits arrive through damage, called by Shot, Blast and
 * update itself, which lowers health and starts a stun. The health check in update marks the
 * monster dead, and after a delay the corpse drops pickups and leaves gameObjects. Draw mirrors
 * and positions the sprite, paints it and adds a health bar.
 */
import javax.microedition.lcdui.game.Sprite;

public final class Enemy 
implements GameObject {
	/**
	 * Package-visible so Ball, Blast and Shot can test overlap against it.
	 */
	Sprite sprite;
    private Sprite weaponSprite;
	float x;
	float y;
    private float velY;
	private float velX;
	private float health;
	private float maxHealth;
	private float dropTimer = 12.0f;
	private float stunTimer = 10.0f;
	private float attackTimer = 6.0f;
	private float speed;
	private int level;
	/**
	 * Twenty ticks per walk cycle, with each pose held for five updates.
	 */
	private int[] walkFrames = {0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
	private int[] stunFrames = {3};
	private int[] deadFrames = {4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7};
	private int[] hitFrames = {8, 8, 8, 9, 9, 9};
	private boolean airborne;
	private boolean animating;
	private boolean facingRight = true;
	private boolean dead;
	private boolean stunned;
	private boolean attacking;
	private boolean showHealthBar = true;

    public Enemy(int x, int y, int nlevel) {
        this.sprite = new Sprite(LevelScreen.monsterImages[nlevel - 1], 18, 18);
        this.level = nlevel;
        switch (nlevel) {
            case 1: {
                this.speed = 1.0f;
                this.maxHealth = 1.0f;
                break;
            }
            case 2: {
                this.speed = 1.5f;
                this.maxHealth = 2.0f;
            }
        }
        this.health = this.maxHealth;
        this.weaponSprite = new Sprite(LevelScreen.monsterHitImage);
        this.sprite.setFrameSequence(this.walkFrames);
        this.x = x;
        this.y = y;
    }

	public final void update() {
        int collisionType;
        animating = true;
		try {
            if (!this.stunned && !this.dead && !this.attacking) {
                // About one idle update in a hundred flips the facing direction.
                if (Math.abs(MIDletB.random.nextInt()) % 100 == 0) {
                    if (this.facingRight) {
                        this.facingRight = false;
                    } else {
                        this.facingRight = true;
                    }
                }
                if (this.facingRight) {
                    // Only a grounded enemy accelerates, by a fifth of speed per update, up to
                    // speed.
                    if (!this.airborne && this.velX < this.speed) {
						this.velX += this.speed / 5.0f;
                    }
                } else if (!this.airborne && this.velX > - this.speed) {
					this.velX -= this.speed / 5.0f;
                }
            }
            collisionType = LevelScreen.collisionLayer.getCell((int) ((this.x + 9.0f) / 16.0f), (int) ((this.y + 17.0f) / 16.0f));
        } catch (IndexOutOfBoundsException e) {
			this.health = 0.0f;
            collisionType = 0;
        }
        if (collisionType == 0) {
            this.airborne = true;
        } else if (this.velY >= 0.0f) {
            this.airborne = false;
            this.velY = 0.0f;
			this.velX = this.velX / 5.0f * 4.0f;
        }
        try {
            collisionType = LevelScreen.collisionLayer.getCell((int) ((this.x + 9.0f) / 16.0f), (int) (this.y / 16.0f));
        } catch (IndexOutOfBoundsException e) {
            collisionType = 0;
        }
        if (collisionType != 0 && this.velY < 0.0f) {
            this.velY = 0.0f;
        }
        try {
            collisionType = LevelScreen.collisionLayer.getCell((int) ((this.x + 18.0f) / 16.0f), (int) ((this.y + 9.0f) / 16.0f));
        } catch (IndexOutOfBoundsException e) {
            collisionType = 0;
        }
        if (collisionType != 0 && this.velX > 0.0f) {
            // Wall contact turns the walker round and also bounces it back at four fifths of its
            // speed.
            if (this.facingRight) {
                this.facingRight = false;
            } else {
                this.facingRight = true;
            }
			this.velX = - this.velX / 5.0f * 4.0f;
        }
        try {
            collisionType = LevelScreen.collisionLayer.getCell((int) (this.x / 16.0f), (int) ((this.y + 9.0f) / 16.0f));
        } catch (IndexOutOfBoundsException e) {
            collisionType = 0;
        }
        if (collisionType != 0 && this.velX < 0.0f) {
            if (this.facingRight) {
                this.facingRight = false;
            } else {
                this.facingRight = true;
            }
			this.velX = - this.velX / 5.0f * 4.0f;
        }
        if (this.airborne) {
			this.velY = (float) (this.velY + 0.05);
			// Pausing animation while falling freezes the walk cycle in mid-air.
			animating = false;
        }
        if (this.health <= 0.0f && !this.dead) {
            this.sprite.setFrameSequence(this.deadFrames);
            this.dead = true;
        }
        if (this.stunned) {
			this.stunTimer += -1.0f;
			if (this.stunTimer <= 0.0f) {
                if (!this.dead) {
                    this.sprite.setFrameSequence(this.walkFrames);
                }
				this.stunTimer = 10.0f;
                this.stunned = false;
            }
        }
        if (!this.attacking && !this.dead && this.sprite.collidesWith(Bomber.bomberSprite, true)) {
            this.attacking = true;
			this.attackTimer = 6.0f;
			this.sprite.setFrameSequence(this.hitFrames);
        }
        if (this.attacking && !this.dead) {
			this.attackTimer += -1.0f;
			// The timer counts from 5 down to 0, so the weapon hurts only on the three updates
			// where it reads 2, 1 and 0.
			if (this.attackTimer < 3.0f && this.weaponSprite.collidesWith(Bomber.bomberSprite, true)) {
				LevelScreen.player.takeDamage(0.1f);
            }
			if (this.attackTimer <= 0.0f) {
				this.attackTimer = 6.0f;
                this.attacking = false;
                this.sprite.setFrameSequence(this.walkFrames);
            }
        }
        if (Blast.sprite != null && this.sprite.collidesWith(Blast.sprite, false)) {
			// Overlapping the current blast sprite costs 0.3 health per update.
			this.damage(0.3f);
        }
        if (this.dead) {
			--this.dropTimer;
            if (this.dropTimer <= 0.0f) {
                int pickupCount;
                // pickupCount starts at 1, so the first pickup always drops. Each further pickup
                // needs random % pickupCount == 0, and the count grows by level, so a level 1
                // enemy goes on with chance 1/2, then 1/3.
                for (pickupCount = 1; Math.abs(MIDletB.random.nextInt()) % pickupCount == 0; pickupCount += this.level) {
					// Horizontal launch speed falls in [−level, level) and vertical speed in [1 −
					// level, 3), so level 1 gives 0 to 3. The pickup type is 0 to 3.
					LevelScreen.gameObjects.addElement(new Pickup(this.x + 9.0f, this.y + 9.0f, Math.abs(MIDletB.random.nextFloat()) * (this.level << 1) - this.level, Math.abs(MIDletB.random.nextFloat()) * (this.level + 2) - this.level + 1.0f, Math.abs(MIDletB.random.nextInt()) % 4));
                }
				LevelScreen.gameObjects.removeElement(this);
            }
        }
		// In the air or on the ground, the enemy loses a fiftieth of its horizontal speed each
		// update.
		velX = velX / 50f * 49f;
		this.x += this.velX;
        this.y += this.velY;
    }

	/**
	 * A hit during a stun lowers health but leaves the running stun timer as it is.
	 */
	public final void damage(float healthLost) {
		health -= healthLost;
		if (!stunned) {
			sprite.setFrameSequence(stunFrames);
			stunned = true;
        }
    }

	public final void draw() {
		if (facingRight) {
			// The sprite is mirrored while facingRight is set and drawn as stored otherwise.
			sprite.setTransform(Sprite.TRANS_MIRROR);
        } else {
			sprite.setTransform(Sprite.TRANS_NONE);
        }
        sprite.setPosition((int) this.x + 1 - LevelScreen.cameraX, (int) y + 1 - LevelScreen.cameraY);
        weaponSprite.setPosition(this.sprite.getX() + 4, this.sprite.getY() + 9);
        if (showHealthBar) {
			// Bar width is 16 pixels scaled by remaining health, so health 1 of max 2 gives 8.
			SoftMenu.drawBar(16711680, (int) (16f / maxHealth * health), this.sprite.getX() - 1, this.sprite.getY() - 10);
        }
		if (animating) {
			this.sprite.nextFrame();
        }
		sprite.paint(GameScreenCanvas.graphics);
    }
}
