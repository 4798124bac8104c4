/*
 * A collectable item that falls, bounces off cells and is picked up when it touches the player.
 * update() probes single points of the 16-pixel collision grid, applies gravity of 0.08 and
 * rebounds at four fifths. On pixel contact with Bomber.bomberSprite it increments the
 * Bomber.collected slot for its sprite frame and removes itself from LevelScreen.gameObjects.
 * draw() places the sprite relative to the camera.
 */
import javax.microedition.lcdui.game.Sprite;

/** Обработка игровых бонусов. */
public final class Pickup implements GameObject
{
  private Sprite sprite;
  private float  posX, posY, velocityY, velocityX;
  private boolean   airborne;

  public Pickup(final float startX, final float startY, final float velocityY, final float velocityX, final int type)
  {
    this.posX = startX;
    this.posY = startY;
    this.velocityY = velocityY;
    this.velocityX = velocityX;
    // кадр спрайта задаёт тип бонуса
    sprite = new Sprite(LevelScreen.crystalImage, 7, 8);
    // type is a frame in the 7x8 grid of crystalImage and later indexes Bomber.collected.
    sprite.setFrame(type);
  }

  public final void update()
  {
    // земля
    int earth;
    try {
      earth = LevelScreen.collisionLayer.getCell((int) ((posX + 5) / 16), (int) ((posY + 9) / 16));
    }
    catch (IndexOutOfBoundsException ex) {
      // Outside the grid every probe reads empty, so the item falls freely there.
      earth = 0;
    }
    if (earth == 0) {
      airborne = true;
    } else if (velocityY >= 0) {
      airborne = false;
      // гасим скорость еще в прыжке
      velocityX = (velocityX / 5) * 4;
    }
    // голова
    int body;
    try {
      body = LevelScreen.collisionLayer.getCell((int) ((posX + 11) / 16), (int) ((posY) / 16));
    }
    catch (IndexOutOfBoundsException ex) {
      body = 0;
    }
    if (body != 0 && velocityY < 0) velocityY = 0;
    // правый борт
    int hand;
    try {
      hand = LevelScreen.collisionLayer.getCell((int) ((posX + 9) / 16), (int) ((posY + 5) / 16));
    }
    catch (IndexOutOfBoundsException ex) {
      hand = 0;
    }
    if (hand != 0 && velocityX > 0) velocityX = (-velocityX / 5) * 4;
    // левый борт
    int leg;
    try {
      leg = LevelScreen.collisionLayer.getCell((int) ((posX + 1) / 16), (int) ((posY + 5) / 16));
    }
    catch (IndexOutOfBoundsException ex) {
      leg = 0;
    }
    if (leg != 0 && velocityX < 0) velocityX = (-velocityX / 5) * 4;
    if (airborne) velocityY += 0.08;
    else velocityY = (-velocityY / 5) * 4;
    posX += velocityX;
    posY += velocityY;
    if (sprite.collidesWith(Bomber.bomberSprite, true)) {
      // взят бонус
      Bomber.collected[sprite.getFrame()]++;
      LevelScreen.gameObjects.removeElement(this);
    }
  }

  public final void draw()
  {
    // отрисовка
    sprite.setPosition((int) posX - LevelScreen.cameraX, (int) posY - LevelScreen.cameraY);
    sprite.paint(GameScreenCanvas.graphics);
  }
}
