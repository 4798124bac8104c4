/*
 * Loads one stage's images and a byte-coded map, then draws and advances that stage one frame per
 * show() call. The constructor reads the map file named by GameScreenCanvas.world and stage. It
 * builds three 16-pixel tile layers from it and fills gameObjects and foregroundObjects with the
 * player, objects and finish flag. Each show() call updates the player, clamps the camera to the
 * map, and updates the objects. It then paints background, layers, sprites, weapon and crystal
 * panels, and the level banners, in back-to-front order. The static fields (player,
 * collisionLayer, camera, object lists, images) are shared at package level, and handleKey turns a
 * key-state bitmask into player actions.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class LevelScreen implements Screen {

    private static Image tilesetImage;
    static Image palmTrunkImage;
    static Image palmLeafImage;
    static Image greenImage;
    static Image boomImage;
    static Image monsterHitImage;
    private static Image backDecorImage;
    private static Image darkDecorImage;
    static Image bonusImage;
    static Image bonusDownImage;
    static Image liftImage;
    private static Image firePanelImage;
    private static Image flagPoleImage;
    private static Image flagFinishImage;
    private static Image levelCompleteImage;
    private static Image levelImage;
    private static Image levelDashImage;
    private static Image levelNumbersImage;
    static Image fireballImage;
    static Image crystalImage;
    private static Image crystalPanelImage;
    private static Image crystalLargeImage;
    static Image[] monsterImages = new Image[2];

    private static TiledLayer backLayer;
    static TiledLayer collisionLayer;
    private static TiledLayer frontLayer;

    private int panelX;
    private int panelY;
    /**
     * Integer division happens before the multiply, so a 250-pixel-high screen gives 62 * 3 = 186
     * rather than 187.
     */
    private int groundY = GameScreenCanvas.screenHeight / 4 * 3;
    private int flagX;
    private int flagY;
    /**
     * Starts at 1 and grows by one per frame while levelComplete is true; below 38 it sets the
     * banner's scaled size.
     */
    private int levelCompleteTimer;
    static int mapWidth;
    static int mapHeight;
    /**
     * Top-left of the visible area in world pixels, recomputed from the player position at every
     * show() call.
     */
    static int cameraX;
    static int cameraY;
    /**
     * Counts caption frames; because it is static, it is set back to 0 when the caption ends so
     * the next LevelScreen starts from zero.
     */
    private static int levelNumberTimer;
    /**
     * Records whether fire was down on the previous handleKey call, so fire() can tell a new press
     * from a held key.
     */
    private boolean fireHeld;
    static boolean levelComplete;
    private boolean showLevelNumber;

    static Bomber player;
    static Vector gameObjects;
    static Vector foregroundObjects;

    private Level background;

    private static Sprite panelIconSprite;
    static Sprite flagPoleSprite;
    private static Sprite flagSprite;
    private static Sprite crystalSprite;

    /**
     * Each of the ten flag frames is repeated three times, so nextFrame() shows a new image every
     * third call and the 30-entry loop repeats.
     */
    private int[] flagFrameSequence = {
        0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9
    };

    public LevelScreen() {
        panelX = 5;
        // Starting at 1 makes the first growing banner frame one unit tall instead of zero.
        levelCompleteTimer = 1;
        showLevelNumber = true;

        try {
            levelComplete = false;
            MIDletB.sound.playWorld();
            SoundManager.playTrack("Music");

            gameObjects = new Vector();
            foregroundObjects = new Vector();

            tilesetImage      = Image.createImage("/PNG/area1TL.png");
            palmTrunkImage    = Image.createImage("/PNG/palmstvol.png");
            palmLeafImage     = Image.createImage("/PNG/palmv.png");
            greenImage        = Image.createImage("/PNG/green.png");
            boomImage         = Image.createImage("/PNG/boom.png");
            monsterHitImage   = Image.createImage("/PNG/coll_mon1.png");
            backDecorImage    = Image.createImage("/PNG/back_dekor.png");
            darkDecorImage    = Image.createImage("/PNG/dack_dekor.png");
            bonusImage        = Image.createImage("/PNG/bonus.png");
            bonusDownImage    = Image.createImage("/PNG/bonus_down.png");
            liftImage         = Image.createImage("/PNG/lift.png");
            firePanelImage    = Image.createImage("/PNG/fire_panel.png");
            flagPoleImage     = Image.createImage("/PNG/flag_pole.png");
            flagFinishImage   = Image.createImage("/PNG/flag_finish.png");
            levelCompleteImage = Image.createImage("/PNG/level_complete.png");
            levelImage        = Image.createImage("/PNG/level.png");
            levelNumbersImage = Image.createImage("/PNG/level_numbers.png");
            levelDashImage    = Image.createImage("/PNG/level-.png");
            fireballImage     = Image.createImage("/PNG/fireball.png");
            crystalImage      = Image.createImage("/PNG/crystal.png");
            crystalPanelImage = Image.createImage("/PNG/panel_cry.png");
            crystalLargeImage = Image.createImage("/PNG/crystal_large.png");

            // Crystal frames are 14x16 pixels; the frame count of this sprite sets how many
            // crystal counters the side panel draws.
            crystalSprite = new Sprite(crystalLargeImage, 14, 16);
            flagPoleSprite = new Sprite(flagPoleImage);

            // The finish image must hold at least ten 23x12 frames for the frame sequence below.
            flagSprite = new Sprite(flagFinishImage, 23, 12);
            flagSprite.setFrameSequence(flagFrameSequence);

            // Icons are 32x32, and show() selects the frame by player.ammoType.
            panelIconSprite = new Sprite(Image.createImage("/PNG/fp_icons.png"), 32, 32);

            // Loads monster1.png and monster2.png into the two slots.
            for (int i = 0; i < monsterImages.length; i++) {
                monsterImages[i] = Image.createImage("/PNG/monster" + String.valueOf(i + 1) + ".png");
            }

            // The String prefix makes both values concatenate as text, so world 1 stage 2 opens
            // "/MAP/12.map".
            InputStream mapStream = getClass().getResourceAsStream(
                "/MAP/" + GameScreenCanvas.world + GameScreenCanvas.stage + ".map");

            try {
                // Each read() returns one byte, 0 to 255, so a map side is at most 255 tiles.
                mapWidth  = mapStream.read();
                mapHeight = mapStream.read();
            } catch (Exception ex) {
                // Any failure reading the size, including a null stream, only creates an
                // ErrorScreen; loading then carries on.
                new ErrorScreen(
                    "Карта \"/MAP/" + GameScreenCanvas.world + GameScreenCanvas.stage + ".map\" не найдена.");
            }

            // Map data: three tile layers of mapWidth * mapHeight cells, then counted object lists
            collisionLayer = new TiledLayer(mapWidth, mapHeight, tilesetImage, 16, 16);
            // Cells are filled row by row: col advances and wraps to 0 at mapWidth while row
            // increments. For width 3, reads 0 to 2 fill row 0 and read 4 lands at column 1, row
            // 1.
            int col = 0;
            int row = 0;
            int i;
            for (i = 0; i < mapWidth * mapHeight; i++) {
                // The byte is used directly as the tile index, and in TiledLayer index 0 is an
                // empty cell.
                collisionLayer.setCell(col, row, mapStream.read());
                col++;
                if (col == mapWidth) {
                    col = 0;
                    row++;
                }
            }

            // The second block of mapWidth * mapHeight bytes holds the back decoration, which is
            // painted behind all sprites.
            backLayer = new TiledLayer(mapWidth, mapHeight, backDecorImage, 16, 16);
            col = 0;
            row = 0;
            for (i = 0; i < mapWidth * mapHeight; i++) {
                backLayer.setCell(col, row, mapStream.read());
                col++;
                if (col == mapWidth) {
                    col = 0;
                    row++;
                }
            }

            // The third block holds the dark decoration, which is painted over the player, objects
            // and flag.
            frontLayer = new TiledLayer(mapWidth, mapHeight, darkDecorImage, 16, 16);
            col = 0;
            row = 0;
            for (i = 0; i < mapWidth * mapHeight; i++) {
                frontLayer.setCell(col, row, mapStream.read());
                col++;
                if (col == mapWidth) {
                    col = 0;
                    row++;
                }
            }

            int j;
            // Each list starts with one count byte. Coordinates are in tiles and << 4 turns them
            // into pixels. Java evaluates arguments left to right, so the reads follow the file
            // order x, y, extra value. For example, x byte 5 gives 80 and y byte 3 gives (3 + 1)
            // << 4 = 64.
            for (i = mapStream.read(), j = 0; j < i; j++) {
                gameObjects.addElement(new Serpent(mapStream.read() << 4, (mapStream.read() + 1) << 4, mapStream.read()));
            }

            for (i = mapStream.read(), j = 0; j < i; j++) {
                gameObjects.addElement(new Vine(mapStream.read() << 4, (mapStream.read() + 1) << 4));
            }

            // The player start has no count byte; y byte 10 gives 160 - 23 = 137.
            player = new Bomber(mapStream.read() << 4, (mapStream.read() << 4) - 23);

            for (i = mapStream.read(), j = 0; j < i; j++) {
                gameObjects.addElement(new Enemy(mapStream.read() << 4, (mapStream.read() << 4) - 3, mapStream.read()));
            }

            for (i = mapStream.read(), j = 0; j < i; j++) {
                // Each platform entry is five bytes: width plus one, a byte that is read and
                // skipped, x, y (moved up 4 pixels) and a final value.
                int platformWidth = mapStream.read() - 1;
                mapStream.read();
                gameObjects.addElement(new MovingPlatform(platformWidth, mapStream.read() << 4,
                    (mapStream.read() << 4) - 4, mapStream.read()));
            }

            for (i = mapStream.read(), j = 0; j < i; j++) {
                // Pickups go to the foreground list, which show() updates and draws after the tile
                // layers.
                foregroundObjects.addElement(new PickupItem(mapStream.read() << 4, mapStream.read() << 4, mapStream.read()));
            }

            // The flag position comes last in the file; its y is moved down one pixel.
            flagX = mapStream.read() << 4;
            flagY = (mapStream.read() << 4) + 1;

            mapStream.close();

            // The second argument comes from the map width; for 40 tiles it is (320 + 640) / 16 =
            // 60.
            background = new Level(Image.createImage("/PNG/area1back.png"), (320 + (mapWidth << 4)) / 16);
        } catch (IOException e) {
            // An I/O error stops loading, and whatever fields were already set stay as they are.
            return;
        }
    }

    public final void show() {
        // The backdrop moves at 1/16 of the camera speed; with groundY 240 and cameraY 160 it sits
        // at 230, and the sky is filled to 30 pixels below that.
        int bgY = groundY - cameraY / 16;

        GameScreenCanvas.graphics.setColor(Level.skyColor);
        GameScreenCanvas.graphics.fillRect(0, 0, GameScreenCanvas.screenWidth, bgY + 30);

        // The player is updated first so the camera follows its new position in the same frame.
        player.update();
        cameraX = (int) (player.worldX - GameScreenCanvas.screenWidth / 2);
        cameraY = (int) (player.worldY - GameScreenCanvas.screenHeight / 2);

        // The left and top clamps run before the right and bottom ones, so a map narrower than the
        // screen ends with a negative camera. For example, a 240-wide screen on a 320-pixel map
        // with the player at 300 gives 180, which is clamped to 80.
        if (cameraX < 0) cameraX = 0;
        if (cameraY < 0) cameraY = 0;
        if (cameraX + GameScreenCanvas.screenWidth > mapWidth << 4) {
            cameraX = (mapWidth << 4) - GameScreenCanvas.screenWidth;
        }
        if (cameraY + GameScreenCanvas.screenHeight > mapHeight << 4) {
            cameraY = (mapHeight << 4) - GameScreenCanvas.screenHeight;
        }

        Level.checkCollisions();

        // Pixel-level checks against all three layers; this code only ever sets the flag to true.
        if (Level.sunSprite.collidesWith(collisionLayer, true)
            || Level.sunSprite.collidesWith(backLayer, true)
            || Level.sunSprite.collidesWith(frontLayer, true)) {
            Level.sunCovered = true;
        }

        int i;
        GameObject obj;
        // Every object moves before any is drawn; size() is read on each pass.
        for (i = 0; i < gameObjects.size(); i++) {
            obj = (GameObject) gameObjects.elementAt(i);
            obj.update();
        }

        background.draw(-cameraX / 16, bgY);
        backLayer.setPosition(-cameraX, -cameraY);
        backLayer.paint(GameScreenCanvas.graphics);

        // The player is drawn after the back layer and before the objects, flag and front layers,
        // so those layers cover it.
        player.render(cameraX, cameraY);

        for (i = 0; i < gameObjects.size(); i++) {
            obj = (GameObject) gameObjects.elementAt(i);
            obj.draw();
        }

        flagPoleSprite.setPosition(flagX - cameraX, flagY - cameraY);
        flagPoleSprite.paint(GameScreenCanvas.graphics);

        // The flag advances one step through its 30-entry sequence per frame and wraps at the end.
        flagSprite.nextFrame();
        // The flag cloth sits 10 pixels right of and 7 pixels below the pole position.
        flagSprite.setPosition(flagX + 10 - cameraX, flagY + 7 - cameraY);
        flagSprite.paint(GameScreenCanvas.graphics);

        frontLayer.setPosition(-cameraX, -cameraY);
        frontLayer.paint(GameScreenCanvas.graphics);
        collisionLayer.setPosition(-cameraX, -cameraY);
        collisionLayer.paint(GameScreenCanvas.graphics);

        // Foreground objects update and draw in a single pass, above every tile layer.
        for (i = 0; i < foregroundObjects.size(); i++) {
            obj = (GameObject) foregroundObjects.elementAt(i);
            obj.update();
            obj.draw();
        }

        Level.drawSun();
        SoftMenu.drawSoftKeys("В меню", "Выход");

        // Move the weapon panel away from the player
        if (Bomber.bomberSprite.getX() > GameScreenCanvas.screenWidth - 55) {
            panelX = 5;
        }
        if (Bomber.bomberSprite.getX() < 55) {
            panelX = GameScreenCanvas.screenWidth - 55;
        }
        if (Bomber.bomberSprite.getY() < 55) {
            panelY = GameScreenCanvas.screenHeight - 75;
        }
        if (Bomber.bomberSprite.getY() > GameScreenCanvas.screenHeight - 75) {
            panelY = 5;
        }

        // Anchor 20 is Graphics.TOP | LEFT.
        GameScreenCanvas.graphics.drawImage(firePanelImage, panelX, panelY, 20);
        panelIconSprite.setFrame(player.ammoType);
        panelIconSprite.setPosition(panelX + 9, panelY + 3);
        panelIconSprite.paint(GameScreenCanvas.graphics);

        // The crystal panel goes on the side opposite the weapon panel. Rows are 16 + 5 = 21
        // pixels apart, so counter 2 is drawn at cx + 42, with its number 3 pixels lower.
        int cryY = GameScreenCanvas.screenHeight - 115;
        int cx;
        if (panelX > GameScreenCanvas.screenWidth / 2) {
            GameScreenCanvas.graphics.drawImage(crystalPanelImage, 0, cryY, 20);
            cx = cryY + 5;
            BitmapFont.setTransparentColor(200, 255, 255, 255);
            for (int a = 0; a < crystalSprite.getFrameSequenceLength(); a++) {
                crystalSprite.setFrame(a);
                crystalSprite.setPosition(2, cx + (a << 4) + a * 5);
                BitmapFont.drawString(GameScreenCanvas.graphics, String.valueOf(Bomber.collected[a]),
                    20, cx + (a << 4) + a * 5 + 3);
                crystalSprite.paint(GameScreenCanvas.graphics);
            }
        } else {
            // The panel image is mirrored for the right edge, and each count is right-aligned by
            // subtracting its measured width so the text ends at screenWidth - 20.
            int ix = GameScreenCanvas.screenWidth - 16;
            GameScreenCanvas.graphics.drawImage(
                Image.createImage(crystalPanelImage, 0, 0,
                    crystalPanelImage.getWidth(), crystalPanelImage.getHeight(), Sprite.TRANS_MIRROR),
                ix, cryY, 20);
            cx = cryY + 5;
            BitmapFont.setTransparentColor(200, 255, 255, 255);
            for (int a = 0; a < crystalSprite.getFrameSequenceLength(); a++) {
                crystalSprite.setFrame(a);
                crystalSprite.setPosition(GameScreenCanvas.screenWidth - 18, cx + (a << 4) + a * 5);
                BitmapFont.drawString(GameScreenCanvas.graphics, String.valueOf(Bomber.collected[a]),
                    GameScreenCanvas.screenWidth - 20 - BitmapFont.measureWidth(String.valueOf(Bomber.collected[a])),
                    cx + (a << 4) + a * 5 + 3);
                crystalSprite.paint(GameScreenCanvas.graphics);
            }
        }

        BitmapFont.setTransparentColor(255, 255, 255, 255);
        // The ammo count for the current weapon is centred on panelX + 25, just below the 32-pixel
        // icon.
        BitmapFont.drawString(GameScreenCanvas.graphics, String.valueOf(Bomber.ammo[player.ammoType]),
            panelX + 25 - BitmapFont.measureWidth(String.valueOf(Bomber.ammo[player.ammoType])) / 2,
            panelIconSprite.getY() + 32);

        if (levelComplete) {
            int lcX = GameScreenCanvas.screenWidth / 2;
            int lcY = GameScreenCanvas.screenHeight / 2;
            // Anchor 17 is TOP | HCENTER. Raising y by half the timer keeps the growing banner
            // centred; at timer 20 it starts at lcY - 10. From 38 on, the full image is drawn
            // centred with anchor 3, which is HCENTER | VCENTER.
            if (levelCompleteTimer < 38) {
                GameScreenCanvas.graphics.drawImage(
                    LogoScreen.scale(levelCompleteImage, 96, levelCompleteTimer),
                    lcX, lcY - levelCompleteTimer / 2, 17);
            } else {
                GameScreenCanvas.graphics.drawImage(levelCompleteImage, lcX, lcY, 3);
            }
            levelCompleteTimer++;
        }

        if (showLevelNumber) {
            // The first character is used as the world digit and the second as the stage digit;
            // each digit is cut from a 14-pixel-wide strip, so digit 3 starts at x 42.
            String levelStr = String.valueOf(GameScreenCanvas.world)
                + GameScreenCanvas.stage;
            int lx = GameScreenCanvas.screenWidth / 2 - 68;
            int ly = GameScreenCanvas.screenHeight / 2 - 7;

            // Frames 0 to 99 draw the caption at full size. Frames 100 to 115 draw it with height
            // 16 - scaleOff, shifted down by half that amount; timer 110 gives height 6 at ly + 5.
            if (levelNumberTimer < 100) {
                GameScreenCanvas.graphics.drawImage(levelImage, lx, ly, 20);
                GameScreenCanvas.graphics.drawImage(
                    Image.createImage(levelNumbersImage,
                        Integer.parseInt(levelStr.substring(0, 1)) * 14, 0, 14, 16, 0),
                    lx + 95, ly, 20);
                GameScreenCanvas.graphics.drawImage(levelDashImage, lx + 109, ly, 20);
                GameScreenCanvas.graphics.drawImage(
                    Image.createImage(levelNumbersImage,
                        Integer.parseInt(levelStr.substring(1, 2)) * 14, 0, 14, 16, 0),
                    lx + 119, ly, 20);
            } else {
                // Shrink the caption vertically during the last frames
                int scaleOff = levelNumberTimer - 100;
                GameScreenCanvas.graphics.drawImage(
                    LogoScreen.scale(levelImage, 81, 16 - scaleOff),
                    lx, ly + scaleOff / 2, 20);
                GameScreenCanvas.graphics.drawImage(
                    LogoScreen.scale(
                        Image.createImage(levelNumbersImage,
                            Integer.parseInt(levelStr.substring(0, 1)) * 14, 0, 14, 16, 0),
                        14, 16 - scaleOff),
                    lx + 95, ly + scaleOff / 2, 20);
                GameScreenCanvas.graphics.drawImage(
                    Image.createImage(LogoScreen.scale(levelDashImage, 14, 16 - scaleOff)),
                    lx + 109, ly + scaleOff / 2, 20);
                GameScreenCanvas.graphics.drawImage(
                    LogoScreen.scale(
                        Image.createImage(levelNumbersImage,
                            Integer.parseInt(levelStr.substring(1, 2)) * 14, 0, 14, 16, 0),
                        14, 16 - scaleOff),
                    lx + 119, ly + scaleOff / 2, 20);
            }

            // The caption is drawn for timer values 0 through 115, which is 116 frames; the
            // increment after frame 115 ends it.
            if (++levelNumberTimer > 115) {
                levelNumberTimer = 0;
                showLevelNumber = false;
            }
        }
    }

    /**
     * keyCode is tested as a GameCanvas key-state bitmask, so several directions and fire can act
     * in one call. fire() gets false on the first call with fire set and true on each later call
     * while it stays set.
     */
    public final void handleKey(int keyCode, boolean pressed) {
        if ((keyCode & GameCanvas.UP_PRESSED) != 0) player.jump();
        if ((keyCode & GameCanvas.DOWN_PRESSED) != 0) player.release();
        if ((keyCode & GameCanvas.LEFT_PRESSED) != 0) player.moveLeft();
        if ((keyCode & GameCanvas.RIGHT_PRESSED) != 0) player.moveRight();
        if ((keyCode & GameCanvas.FIRE_PRESSED) != 0) {
            player.fire(fireHeld);
            fireHeld = true;
        } else {
            fireHeld = false;
        }
    }

    /**
     * Hiding this screen hands control to scene 2.
     */
    public final void hide() {
        GameScreenCanvas.switchScene(2);
    }

    /**
     * Reset calls destroyApp(false) on the MIDlet.
     */
    public final void reset() {
        GameScreenCanvas.midlet.destroyApp(false);
    }
}
