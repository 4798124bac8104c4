/*
 * Swaying palm tree built from a column of one-cell trunk layers with a leaf sprite on top.
 * update() decides visibility and, while visible, sets Level.sunCovered when the leaf touches the
 * sun. draw() advances a random sway that all instances share through static fields, pushes the
 * player on leaf contact, and paints the trunk and leaf.
 */
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/** Обработка пальм. */
public final class Serpent implements GameObject
{
  private int               originX, originY, segmentCount;
  private Sprite            headSprite;
  /**
   * Static, so every palm sways with the same offset and scale.
   */
  private static float offsetVelocity, offsetX, scaleVelocity, scale = 1;
  private TiledLayer[]      segments;
  private boolean           visible;

  public Serpent(final int x, final int y, final int size)
  {
    headSprite = new Sprite(LevelScreen.palmLeafImage);
    // Each segment is a 16x1 tile. size 2 gives 32 segments, using tiles 1 to 16 twice.
    segmentCount = size << 4;
    segments = new TiledLayer[segmentCount];
    int frame = 1;
    for (int i = 0; i < segmentCount; i++) {
      segments[i] = new TiledLayer(1, 1, LevelScreen.palmTrunkImage, 16, 1);
      segments[i].setCell(0, 0, frame);
      frame++;
      if (frame == 17) frame = 1;
    }
    originX = x;
    originY = y;
  }

  public final void update()
  {
    // стебелек появляется в зоне видимости экрана
    if (originX + 91 > LevelScreen.cameraX && LevelScreen.cameraX + GameScreenCanvas.screenWidth > originX - 91 && originY > LevelScreen.cameraY && originY - 128 < LevelScreen.cameraY + GameScreenCanvas.screenHeight) {
      // Visible when within 91 pixels of the screen's sides and when the 128 pixels above originY
      // overlap the screen vertically.
      visible = true;
      // проверка на коллизию с солнцем во время игры
      if (headSprite.collidesWith(Level.sunSprite, true)) Level.sunCovered = true;
    } else visible = false;
  }

  public final void draw()
  {
    if (visible) {
      boolean side;
      side = Math.abs(MIDletB.random.nextInt()) % 2 == 0;
      // A random kick plus a pull toward zero of offsetX/2056 keeps the sway bounded. Scale drifts
      // the same way around 1 and is capped there.
      if (side) offsetVelocity += (0.00005 - offsetX / 2056);
      else offsetVelocity -= (0.00005 + offsetX / 2056);
      side = Math.abs(MIDletB.random.nextInt()) % 2 == 0;
      if (side) scaleVelocity += (0.00001 - (scale - 1) / 256);
      else scaleVelocity -= (0.0001 + (scale - 1) / 256);
      offsetX += offsetVelocity;
      scale += scaleVelocity;
      if (scale > 1) scale = 1;
      // проверка на прикосновение бомбера к листам пальмы
      if (headSprite.collidesWith(Bomber.targetSprite, true)) LevelScreen.player.push(offsetVelocity);
      for (int i = segmentCount - 1; i > 0; i--) {
        // Segment i sits i*offsetX left of and i*scale above the origin, so the trunk leans in a
        // straight line and shortens as scale drops. Segment 0 is never drawn.
        segments[i].setPosition((int) (originX - i * offsetX) - LevelScreen.cameraX, (int) (originY - i * scale) - LevelScreen.cameraY);
        segments[i].paint(GameScreenCanvas.graphics);
      }
      headSprite.setPosition((int) (originX + 8 - offsetX * segmentCount) - 45 - LevelScreen.cameraX, (int) (originY - segmentCount * scale - 5 - LevelScreen.cameraY));
      headSprite.paint(GameScreenCanvas.graphics);
    }
  }
}
