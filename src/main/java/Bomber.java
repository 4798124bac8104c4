/*
 * Player character. update() moves it against the 16-pixel cells of LevelScreen.collisionLayer,
 * and render() picks the sprite frame, draws the sprite, aiming cursor and health bar, and detects
 * the level end. The input methods (jump, release, moveLeft, moveRight, fire) only change
 * velocities, flags and timers, which the next update and render use. inputActive, boost and
 * moving last a single frame and are cleared in those two methods. controlMode 1 moves the
 * character, and controlMode 2 steers a cursor used to aim a bomb. Health, ammo, maxBombs and
 * collected are static, so all instances share them and a new instance keeps them.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bomber
{
  /**
   * Counts down once per render after death. When it reaches 0 the sprite is hidden.
   */
  private int deathFrames = 15; // количество кадров смерти
  /**
   * Largest cursor offset in pixels on each axis, enforced in render while aiming.
   */
  private int cursorLimit = 80; // радиус курсора
  private int        cursorX; // сдвиг курсора по оси X
  private int        cursorY; // сдвиг курсора по оси Y
  private int[]      walkFrames; // шаги
  private int[]      dropFrames; // бросок бомбы
  private int[]      throwFrames; // бросок гранаты
  private int[]      hitFrames; // получение урона
  private int[]      explodeFrames; // смерть
  private int[]      completeFrames; // победа
  /**
   * animState is 0 standing, 1 in the air and 2 walking; update sets it and render reads it. posX
   * and posY are the integer copies of worldX and worldY, used for cell lookups and drawing.
   */
  private int        animState, posX, posY, frameIndex, jumpCooldown, flipTimer, actionTimer, effectTimer, hitTimer;
  /**
   * ammoType indexes ammo. controlMode 1 moves the player and 2 moves the aiming cursor.
   */
  int                ammoType, controlMode = 1;
  /**
   * collected is indexed by a pickup's sprite frame and incremented in Pickup.update.
   */
  static int         maxBombs              = 3, collected[] = new int[4];
  /** позиция в мире */
  float              worldX   = 200, worldY = 30, velocityY = 0, boost;
  private float      brakeStrength, maxHealth     = 10, velocityX = 0;
  /** здоровье */
  private static float health = 10;
  private boolean    inputActive, shooting, airborne, moving, facingRight, flashing, collided, hit, inSwamp, flipping   = false,
                      dead, completed, visible = true;
  static Sprite bomberSprite, targetSprite;
  private static Sprite cursorSprite;
  private int          endCounter = 0;
  private boolean      ended      = false;
  /**
   * Stock for each ammoType: bombs, health kits, grenades.
   */
  static int[] ammo     = {100, 5, 1000};

  public Bomber(final int startX, final int startY)
  {
    walkFrames = new int[] { 2, 2, 2, 3, 3, 3, 2, 2, 2, 4, 4, 4 };
    dropFrames = new int[] { 7, 7, 7, 8, 8, 8, 7, 7, 7, 9, 9, 9 };
    throwFrames = new int[] { 22, 22, 22, 23, 22 };
    int[] fallFrames = { 13, 13, 13 };
    hitFrames = new int[] { 11, 11, 11, 12, 12, 12 };
    explodeFrames = new int[] { 15, 15, 15, 16, 16, 16, 17, 17, 17, 18, 18, 18, 19, 19, 19 };
    completeFrames = new int[] { 20, 20, 20, 21, 21, 21 };
    // health is static, so it is refilled only when it is at or below zero.
    if (health <= 0) health = maxHealth;
    worldX = startX;
    worldY = startY;
    try {
      // Frames are 23x22 pixels. The collision probes in update use offsets inside that box.
      bomberSprite = new Sprite(Image.createImage("/PNG/bomber.png"), 23, 22);
      cursorSprite = new Sprite(Image.createImage("/PNG/cursor_attack.png"), 16, 16);
      bombImage = Image.createImage("/PNG/bomb.png");
      sparkImage = Image.createImage("/PNG/iskr.png");
      // область касания листьев пальмы
      targetSprite = new Sprite(Image.createImage("/PNG/facepalm.png"));
    } catch (IOException ex) {}
  }

  /**
   * One physics step: probe feet, head and both sides, adjust the velocities, then apply gravity,
   * friction and movement. Cell value 0 is empty, 1 is sticky and drains health, and 2 or more is
   * solid.
   */
  public final void update()
  {
    int ledge, body, earth, air;
    collided = false;
    jumpCooldown--;
    // нога
    try {
      // The feet are probed just below the body (y+22) at x+5 and x+17. The larger cell value
      // wins, so a solid cell outranks swamp or air.
      earth = LevelScreen.collisionLayer.getCell((posX + 5) / 16, (posY + 22) / 16);
      air = LevelScreen.collisionLayer.getCell((posX + 17) / 16, (posY + 22) / 16);
      body = (earth == air) ? earth : Math.max(earth, air);
      // внешний подъём считается твёрдой опорой
      if (boost != 0 && body == 0) {
        body = 2;
        worldY += boost;
      }
      if (body != 0) collided = true;
    } catch (IndexOutOfBoundsException ex) {
      // Feet outside the grid count as unsupported but still set collided, so the head check can
      // still cause damage.
      body = 0;
      collided = true;
    }
    // блок ноги
    if (body < 2) {
      // inputActive, set by push in the same frame, keeps the player from falling while a palm
      // leaf holds him.
      if (body == 0 && !inputActive) airborne = true;
      if (body == 1) {
        inSwamp = true;
        // Sinking: downward speed is pinned to 0.03 and upward speed fades by 0.02 per frame. Each
        // frame costs 0.03 health and adds 0.03 to brakeStrength, which weakens later steps and
        // jumps.
        if (velocityY >= 0) velocityY = 0.03f;
        if (velocityY < 0) velocityY += 0.02f;
        health -= 0.03;
        brakeStrength += 0.03;
        airborne = false;
      } else {
        inSwamp = false;
        brakeStrength = 0;
      }
    } else if (velocityY >= 0) {
      inSwamp = false;
      airborne = false;
      // гасим скорость еще в прыжке
      velocityX = (velocityX / 5) * 4;
      // Lifts the body back by half the landing speed so it does not stay sunk into the floor.
      worldY -= (velocityY / 2);
      if (boost == 0) velocityY = 0;
    }
    // голова
    try {
      earth = LevelScreen.collisionLayer.getCell((posX + 5) / 16, posY / 16);
      air = LevelScreen.collisionLayer.getCell((posX + 17) / 16, posY / 16);
      body = (earth == air) ? earth : Math.max(earth, air);
    } catch (IndexOutOfBoundsException ex) {
      body = 0;
      // Head outside the grid while the feet are on something costs 1 health, the same as a solid
      // cell at the head.
      if (collided) takeDamage(1);
    }
    // блок головы
    if (body != 0 && collided) takeDamage(1);
    if (body != 0 && velocityY < 0) velocityY = 0;
    // правое плечо
    try {
      earth = LevelScreen.collisionLayer.getCell((posX + 19) / 16, (posY + 2) / 16);
      air = LevelScreen.collisionLayer.getCell((posX + 19) / 16, (posY + 20) / 16);
      ledge = (earth == air) ? earth : Math.max(earth, air);
    } catch (IndexOutOfBoundsException ex) {
      // Sides outside the grid act as walls, unlike feet outside the grid. A wall reverses
      // horizontal speed at a fifth: 2 becomes -0.4.
      ledge = 2;
    }
    // блок правого плеча
    if (ledge > 0 && velocityX > 0) velocityX = (-velocityX / 5);
    // левое плечо
    try {
      earth = LevelScreen.collisionLayer.getCell((posX + 2) / 16, (posY + 2) / 16);
      air = LevelScreen.collisionLayer.getCell((posX + 2) / 16, (posY + 17) / 16);
      ledge = (earth == air) ? earth : Math.max(earth, air);
    } catch (IndexOutOfBoundsException ex) {
      ledge = 2;
    }
    // блок левого плеча
    if (ledge > 0 && velocityX < 0) velocityX = (-velocityX / 5);
    if (airborne) {
      // Gravity adds 0.06 per frame while airborne.
      velocityY += 0.06;
      animState = 1;
    } else if (moving) {
      animState = 2;
    } else {
      if (!inSwamp) velocityY = 0;
      animState = 0;
    }
    // трение
    velocityX = (velocityX / 50) * 49;
    // Friction has just kept 49/50 of the horizontal speed: 3 becomes 2.94.
    worldX += velocityX;
    worldY += velocityY;
    posX = (int) worldX;
    posY = (int) worldY;
    // inputActive and boost last one frame, so push must be called every frame to keep holding the
    // player.
    inputActive = false;
    // Runs once, because dead is set here.
    if (health <= 0 && !dead) {
      dead = true;
      ended = true;
      SoundManager.stopTrack("Music");
      SoundManager.playTrack("Death");
      frameIndex = 0;
    }
    boost = 0;
  }

  /**
   * Shifts horizontal speed by four times the force with the opposite sign, and marks the player
   * as held. The speed changes only while the player is not rising.
   */
  public final void push(final float force)
  {
    inputActive = true;
    if (velocityY >= 0) {
      airborne = false;
      velocityX -= force * 4;
    }
  }

  /**
   * Later frame choices override earlier ones, in this order: movement state, turn, shooting,
   * flash, hit, completion, death.
   */
  public final void render(final int cameraX, final int cameraY)
  {
    if (ended) {
      // After death or completion, 100 renders pass before scene 3 is shown, and completion also
      // advances the stage. endCounter keeps rising past 100, so the switch happens only once.
      if (endCounter == 100) {
        // переход к следующему уровню
        if (completed) GameScreenCanvas.stage++;
        GameScreenCanvas.switchScene(3);
      }
      endCounter++;
    }
    if (!dead && !completed) switch (animState) {
      case 0:
        bomberSprite.setFrame(0); // стоит
        break;
      case 1: // в воздухе
        if (velocityY > 0) {
          if (velocityX < velocityY)
            // быстро вниз
            bomberSprite.setFrame(1);
          else
            // простой полет вниз
            bomberSprite.setFrame(6);
        }
        if (velocityY < 0) {
          if (velocityY < velocityX)
            // быстро вверх
            bomberSprite.setFrame(5);
          else
            // простой полет вверх
            bomberSprite.setFrame(6);
        }
        break;
      case 2:
        // ходьба
        if (frameIndex >= walkFrames.length - 1) frameIndex = 0;
        else frameIndex++;
        // Walking frames are skipped while turning, hit or shooting, because those set their own
        // frame below.
        if (!flipping && !hit && !shooting) bomberSprite.setFrame(walkFrames[frameIndex]);
        break;
    }
    // переворот
    if (facingRight) {
      if (flipping) {
        // Turn frame 13 shows while flipTimer counts from 3 down to -1, which is four renders.
        flipTimer--;
        bomberSprite.setFrame(13);
        if (flipTimer < 0) flipping = false;
      } else bomberSprite.setTransform(Sprite.TRANS_NONE);
    } else if (flipping) {
      flipTimer--;
      bomberSprite.setFrame(13);
      if (flipTimer < 0) flipping = false;
    } else {
      // The image faces right, so facing left uses a mirror transform.
      bomberSprite.setTransform(Sprite.TRANS_MIRROR);
    }
    if (shooting) {
      actionTimer--;
      // обычная бомба
      if (ammoType < 2) {
        if (actionTimer < 0) {
          bomberSprite.setFrame(9);
          // A health kit is used up only after its 12-frame animation, and it refills health to
          // maxHealth.
          if (ammoType == 1) {
            ammo[1]--;
            health = maxHealth;
            shooting = false;
          }
        } else {
          // The clamp keeps frameIndex inside the 12 entries of dropFrames.
          if (frameIndex > 11) frameIndex = 11;
          bomberSprite.setFrame(dropFrames[frameIndex]);
          frameIndex++;
        }
      } else {
        // The grenade Shot spawns once, on the fourth throw frame, with speed 10 toward the facing
        // side.
        if (frameIndex == 3) {
          if (facingRight) LevelScreen.foregroundObjects.addElement(new Shot(posX, posY + 13, 10, 0));
          else LevelScreen.foregroundObjects.addElement(new Shot(posX, posY + 13, -10, 0));
        }
        if (frameIndex > 4) frameIndex = 4;
        bomberSprite.setFrame(throwFrames[frameIndex]);
        frameIndex++;
      }
    }
    if (flashing) {
      effectTimer--;
      if (effectTimer < 0) flashing = false;
      else bomberSprite.setFrame(10);
    }
    if (hit && !dead && !completed) {
      hitTimer--;
      if (frameIndex >= hitFrames.length - 1) frameIndex = 0;
      else frameIndex++;
      bomberSprite.setFrame(hitFrames[frameIndex]);
      // hitTimer starts at 0, so the first hit ends on its first render. Each end reloads it to
      // 10, so later hits last ten renders.
      if (hitTimer <= 0) {
        hitTimer = 10;
        hit = false;
      }
    }
    if (completed) {
      if (frameIndex >= completeFrames.length - 1) frameIndex = 0;
      else frameIndex++;
      bomberSprite.setFrame(completeFrames[frameIndex]);
    }
    if (dead) {
      if (deathFrames > 0) {
        deathFrames--;
        // Death frames advance to the last explode frame and stay there. From frameIndex 0, the 15
        // countdown steps reach index 14.
        if (frameIndex >= explodeFrames.length - 1) frameIndex = explodeFrames.length - 1;
        else frameIndex++;
      }
      bomberSprite.setFrame(explodeFrames[frameIndex]);
      if (deathFrames <= 0) {
        visible = false;
        bomberSprite.setVisible(false);
      }
    }
    // устанавливаем позицию бомбера на экране
    bomberSprite.setPosition(posX - cameraX, (posY + 1) - cameraY);
    // The target sprite sits at the feet, 5 and 20 pixels from the sprite corner. Serpent tests it
    // against palm leaves.
    targetSprite.setPosition(bomberSprite.getX() + 5, bomberSprite.getY() + 20);
    // отрисовываем бомбера
    bomberSprite.paint(GameScreenCanvas.graphics);
    // игрок достиг цели уровня
    if (bomberSprite.collidesWith(LevelScreen.flagPoleSprite, true) && !completed && !dead) {
      // Pixel contact with the flag pole wins the level. The completed flag keeps this from
      // repeating.
      ended = true;
      completed = true;
      LevelScreen.levelComplete = true;
      SoundManager.stopTrack("Music");
      SoundManager.playTrack("Complete");
    }
    // Cleared after drawing, so moving is true only in frames where moveLeft or moveRight ran.
    moving = false;
    if (controlMode == 2) {
      // ограничение движения курсора для бомбы
      if (cursorX < -cursorLimit) cursorX = -cursorLimit;
      if (cursorX > cursorLimit) cursorX = cursorLimit;
      if (cursorY < -cursorLimit) cursorY = -cursorLimit;
      if (cursorY > cursorLimit) cursorY = cursorLimit;
      // перемещаем курсор за бомбером
      cursorSprite.setPosition(posX + cursorX + 3 - cameraX, posY + cursorY + 4 - cameraY);
      // отрисовываем курсор
      cursorSprite.paint(GameScreenCanvas.graphics);
    } else cursorX = cursorY = 0;
    // рисуем индикатор здоровья
    if (visible) SoftMenu.drawBar(0xff00, (int) ((16 / maxHealth) * health), bomberSprite.getX() + 1, bomberSprite.getY() - 8);
  }

  /** нажатие "вверх": прыжок или сдвиг курсора вверх. */
  public final void jump()
  {
    if (!dead && !completed) switch (controlMode) {
      case 2:
        cursorY -= 3;
        break;
      case 1:
        // пауза между прыжками
        if (!airborne && jumpCooldown < 0) {
          airborne = true;
          // In a swamp, brakeStrength (capped at 1.9) weakens the jump and is used up by it. With
          // 1.5 the impulse is 0.5 and the brake drops to 1.0; the next jump then gets 1.0 and the
          // brake falls to 0.
          if (inSwamp) {
            if (brakeStrength > 1.9) brakeStrength = 1.9f;
            velocityY -= 2 - brakeStrength;
            brakeStrength -= (2 - brakeStrength);
            if (brakeStrength < 0) brakeStrength = 0;
          } else velocityY -= 2;
          // update lowers jumpCooldown once per frame, so 26 frames pass before the next jump.
          jumpCooldown = 25;
        }
        break;
    }
  }

  /** нажатие "вниз": спуск или сдвиг курсора вниз. */
  public final void release()
  {
    if (!dead && !completed) switch (controlMode) {
      case 1:
        // While a leaf holds the player, moving down by one pixel lets him drop off it.
        if (inputActive) worldY += 1;
        shooting = false;
        break;
      case 2:
        cursorY += 3;
        break;
    }
  }

  /** нажатие на кнопку "влево". */
  public final void moveLeft()
  {
    if (!dead && !completed) switch (controlMode) {
      case 2:
        cursorX -= 3;
        break;
      case 1:
        shooting = false;
        if (facingRight) {
          facingRight = false;
          // переворот не вовремя прыжка
          if (!airborne) flipping = true;
          flipTimer = 3;
        }
        if (!airborne) {
          moving = true;
          // на вязкой поверхности шаг слабее
          if (inSwamp) {
            // Speed grows only while it is above -3, so it can overshoot by up to one step: -2.9
            // becomes -3.4. In a swamp the step is 0.5 minus brakeStrength (capped at 0.5), so a
            // brake of 0.5 or more stops walking.
            if (velocityX > -3) {
              float brake = brakeStrength > 0.5 ? 0.5f : brakeStrength;
              velocityX -= 0.5 - brake;
            }
          } else if (velocityX > -3) velocityX -= 0.5;
        }
        break;
    }
  }

  /** нажатие на кнопку "вправо". */
  public final void moveRight()
  {
    if (!dead && !completed) switch (controlMode) {
      case 2:
        cursorX += 3;
        break;
      case 1:
        shooting = false;
        if (!facingRight) {
          facingRight = true;
          // переворот не вовремя прыжка
          if (!airborne) flipping = true;
          flipTimer = 3;
        }
        if (!airborne) {
          moving = true;
          // на вязкой поверхности шаг слабее
          if (inSwamp) {
            // Mirror of moveLeft: speed grows only below 3, and swamp brake shrinks the 0.5 step.
            if (velocityX < 3) {
              float brake = brakeStrength > 0.5 ? 0.5f : brakeStrength;
              velocityX += 0.5 - brake;
            }
          } else if (velocityX < 3) velocityX += 0.5;
        }
        break;
    }
  }

  private Image bombImage, sparkImage; // изображение бомбы

  /** нажатие на кнопку "атаковать".
      @param isRepeat при true нажатие игнорируется */
  public final void fire(final boolean isRepeat)
  {
    if (!isRepeat && !dead && !completed) switch (controlMode) {
      case 1:
        if (ammo[ammoType] > 0) switch (ammoType) {
          case 0:
            actionTimer = 12;
            shooting = true;
            frameIndex = 0;
            // Throwing a bomb switches to aiming mode. The bomb leaves on the next fire press.
            controlMode = 2;
            ammo[0]--;
            break;
          case 1:
            // The health kit's ammo is spent in render once the animation ends.
            actionTimer = 12;
            shooting = true;
            frameIndex = 0;
            break;
          case 2:
            actionTimer = 30;
            shooting = true;
            frameIndex = 0;
            ammo[2]--;
            break;
        }
        break;
      case 2:
        // A press releases the bomb only after the 12-frame wind-up has run out. The cursor
        // offsets are divided by 8 as integers, so 80 gives 10 and 7 gives 0.
        if (actionTimer < 0) shooting = false;
        if (!shooting) {
          controlMode = 1;
          LevelScreen.foregroundObjects.addElement(new Ball(posX + 12, posY, cursorY / 8, cursorX / 8, bombImage, sparkImage));
          // Flash frame 10 shows for three renders, while effectTimer counts 2, 1, 0.
          flashing = true;
          effectTimer = 3;
        }
        break;
    }
  }

  /** урон бомберу. */
  public final void takeDamage(final float damage)
  {
    // health can go below zero here. Death is handled in the next update.
    health -= damage;
    SoundManager.vibrate(33);
    if (!hit) hit = true;
  }
}
