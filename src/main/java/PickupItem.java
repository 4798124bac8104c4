/*
 * A bonus at fixed level coordinates, drawn relative to the camera over a looping glow; touching
 * the player's sprite applies its effect by kind and removes it from
 * LevelScreen.foregroundObjects, checked during draw.
 */
import javax.microedition.lcdui.game.Sprite;

public final class PickupItem implements GameObject {

    private Sprite itemSprite;
    private Sprite glowSprite;
    private int posX;
    private int posY;
    private int kind;
    /**
     * Each of the 18 glow frames appears three times, so the glow advances one image every third
     * draw.
     */
    private int[] glowFrames = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9, 10, 10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 13, 14, 14, 14, 15, 15, 15, 16, 16, 16, 17, 17, 17};

    public PickupItem(int x, int y, int type) {
        itemSprite = new Sprite(LevelScreen.bonusImage, 16, 16);
        glowSprite = new Sprite(LevelScreen.bonusDownImage, 32, 21);
        posX = x;
        posY = y;
        kind = type;
        itemSprite.setFrame(kind);
        glowSprite.setFrameSequence(glowFrames);
    }

    public final void update() {
    }

    public final void draw() {
        itemSprite.setPosition(posX - LevelScreen.cameraX, posY - LevelScreen.cameraY);
        // The 32-pixel glow is shifted 8 left to centre it under the 16-pixel item, and 6 down.
        glowSprite.setPosition(posX - 8 - LevelScreen.cameraX, posY + 6 - LevelScreen.cameraY);
        glowSprite.nextFrame();
        glowSprite.paint(GameScreenCanvas.graphics);
        itemSprite.paint(GameScreenCanvas.graphics);

        // Bounding-box test, not pixel-level; kinds other than 1 to 3 give nothing but are still
        // removed.
        if (itemSprite.collidesWith(Bomber.bomberSprite, false)) {
            switch (kind) {
                case 1:
                    Bomber.ammo[1]++;
                    break;
                case 2:
                    Bomber.ammo[0] += 10;
                    break;
                case 3:
                    if (Bomber.maxBombs < 3) Bomber.maxBombs++;
                    Bomber.ammo[2] += 100;
                    break;
            }
            LevelScreen.foregroundObjects.removeElement(this);
        }
    }
}
