/*
 * Draws a swaying vine from sixteen one-cell tile layers; the animation advances only inside draw,
 * and only while the vine is near the camera, since update is empty.
 */
import javax.microedition.lcdui.game.TiledLayer;

/** Обработка лиан. */
public final class Vine implements GameObject
{
  private double            offsetVelocity, offset, scaleVelocity, scale = 1, originX, originY;
  private TiledLayer[]      segments;

  public Vine(final int x, final int y)
  {
    // Segments get frames 1 to 16 in order, with the frame wrapping back to 1 after 16.
    int frame = 1;
    originX = x;
    originY = y;
    segments = new TiledLayer[16];
    for (int i = 0; i < 16; i++) {
      segments[i] = new TiledLayer(1, 1, LevelScreen.greenImage, 16, 1);
      segments[i].setCell(0, 0, frame);
      frame++;
      if (frame == 17) frame = 1;
    }
  }

  public final void update()
  {
  }

  public final void draw()
  {
    if (originX + 16 > LevelScreen.cameraX && LevelScreen.cameraX + GameScreenCanvas.screenWidth > originX - 16 && originY > LevelScreen.cameraY && originY - 16 < LevelScreen.cameraY + GameScreenCanvas.screenHeight) {
      boolean side;
      side = Math.abs(MIDletB.random.nextInt()) % 2 == 0;
      // Random kicks plus a pull toward zero keep the offset oscillating around rest.
      if (side) offsetVelocity += (0.001 - offset / 64);
      else offsetVelocity -= (0.001 + offset / 64);
      side = Math.abs(MIDletB.random.nextInt()) % 2 == 0;
      if (side) scaleVelocity += (0.00001 - (scale - 1) / 1028);
      else scaleVelocity -= (0.0001 + (scale - 1) / 1028);
      offset += offsetVelocity;
      scale += scaleVelocity;
      // Capping scale at 1 keeps segments from spreading more than one pixel apart.
      if (scale > 1) scale = 1;
      // стебелек состоит из 16 ячеек, нулевая не рисуется
      for (int i = 15; i > 0; i--) {
        // Segment i sits i*offset left of and i*scale above the origin; with offset 0.5, segment
        // 10 shifts 5 pixels.
        segments[i].setPosition((int) (originX - i * offset) - LevelScreen.cameraX, (int) (originY - i * scale) - LevelScreen.cameraY);
        segments[i].paint(GameScreenCanvas.graphics);
      }
    }
  }
}
