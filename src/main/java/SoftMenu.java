/*
 * Draws the game's soft-key strip, a centred title box, a four-row menu with cursor, marks and
 * on/off values, a message panel and fill bars onto GameScreenCanvas.graphics, with BitmapFont for
 * all text. The constructor must run first, because it computes the screen-relative positions and
 * loads the images that the static draw methods use; an IOException is swallowed, so images that
 * failed to load stay null. setTitle must come before drawTitle, and setItems before drawItems,
 * since each caches widths that the matching draw reads. All state is static, so the latest set
 * calls shape every later draw.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SoftMenu {

    /**
     * When non-null, each row also shows an on/off value, and setItems gives every label a fixed
     * left start instead of centring it.
     */
    static boolean[] itemToggles;
    static int selectedIndex;
    private static Image menuBackground;
    private static Image cursorImage;
    private static Image saveInfoImage;
    private static Image cursorNoteImage;
    private static Image barImage;
    private static Image softKeyImage;
    private static Image softAlertImage;
    private static int softKeyY;
    private static int textY;
    private static int rightX;
    private static int centerX;
    private static int centerY;
    /**
     * Fixed at four rows: setItems and drawItems read entries 0 to 3 of each array, and
     * setSelectedIndex clamps to that range.
     */
    private static int itemCount = 4;
    private static String[] itemLabels;
    /**
     * Distance left of the screen centre at which each label starts, filled by setItems.
     */
    private static int[] labelOffsets;
    private static boolean[] itemMarked;
    private static String title;
    private static int textWidth;
    private static int textHalfWidth;

    public SoftMenu() {
        // For example, a 176x208 screen gives softKeyY 188, textY 194, rightX 122, centerX 88 and
        // centerY 104.
        softKeyY = GameScreenCanvas.screenHeight - 20;
        textY = GameScreenCanvas.screenHeight - 14;
        rightX = GameScreenCanvas.screenWidth - 54;
        centerX = GameScreenCanvas.screenWidth / 2;
        centerY = GameScreenCanvas.screenHeight / 2;
        try {
            barImage = Image.createImage("/PNG/bar.png");
            // The right key backdrop is a mirrored copy of the top-left 60x20 region of this
            // image.
            softAlertImage = Image.createImage("/PNG/soft.png");
            /* Зеркальное отображение */
            softKeyImage = Image.createImage(softAlertImage, 0, 0, 60, 20, Sprite.TRANS_MIRROR);
            menuBackground = Image.createImage("/PNG/fonmainmenu.png");
            cursorImage = Image.createImage("/PNG/cursor.png");
            saveInfoImage = Image.createImage("/PNG/save_info.png");
            cursorNoteImage = Image.createImage("/PNG/cursor_note.png");
        } catch (IOException e) {
        }
    }

    /** Отображает Левую и Правую программные клавиши. */
    public static void drawSoftKeys(String text0, String text1) {
        BitmapFont.setTransparentColor(0xff, 0x00, 0x00, 0x00);
        GameScreenCanvas.graphics.drawImage(softAlertImage, 0, softKeyY, Graphics.TOP | Graphics.LEFT);
        BitmapFont.drawString(GameScreenCanvas.graphics, text0, 3, textY);
        // Anchoring by its right edge at the screen width puts the mirrored backdrop flush with
        // the right side.
        GameScreenCanvas.graphics.drawImage(softKeyImage, GameScreenCanvas.screenWidth, softKeyY, Graphics.TOP | Graphics.RIGHT);
        BitmapFont.drawString(GameScreenCanvas.graphics, text1, rightX, textY);
    }

    /** Принимает заголовок для меню, который будет отображен в центре экрана. */
    public static void setTitle(String str) {
        title = str;
        textWidth = BitmapFont.measureWidth(str);
        textHalfWidth = textWidth / 2;
    }

    /** Отображает полоску и заголовок сообщения */
    public static void drawTitle() {
        /* Рисуем полоску с заголовком */
        GameScreenCanvas.graphics.setColor(0x000000);
        // The outline is 3 px wider than the text on each side, and the fill is inset by 1 px.
        // With text width 40 and centerX 88, the outline starts at x 65 and is 46 px wide.
        GameScreenCanvas.graphics.drawRect(centerX - textHalfWidth - 3, centerY - 9, textWidth + 6, 19);
        GameScreenCanvas.graphics.setColor(0x00aa00);
        GameScreenCanvas.graphics.fillRect(centerX - textHalfWidth - 2, centerY - 8, textWidth + 4, 17);
        BitmapFont.setTransparentColor(0xff, 0x00, 0x00, 0x00);
        /* Выводим заголовок */
        BitmapFont.drawString(GameScreenCanvas.graphics, title, centerX - textHalfWidth - 1, centerY - 6);
    }

    static void setItems(String[] itemLabels, boolean[] itemMarked, boolean[] itemToggles) {
        SoftMenu.itemLabels = itemLabels;
        SoftMenu.itemMarked = itemMarked;
        SoftMenu.itemToggles = itemToggles;
        labelOffsets = new int[itemCount];
        int i = 0;
        for (; i < itemCount; i++) {
            // Without toggles, the offset is half the label width, so the label is centred; a 30
            // px label starts 15 px left of centre. With toggles, labels start 64 px left of
            // centre.
            labelOffsets[i] = itemToggles == null ? BitmapFont.measureWidth(itemLabels[i]) / 2 : 64;
        }
    }

    static void drawItems() {
        GameScreenCanvas.graphics.drawImage(menuBackground, GameScreenCanvas.screenWidth / 2, 35, Graphics.TOP | Graphics.HCENTER);
        // Rows are 15 px apart, starting at y 38, so selectedIndex 2 puts the cursor at y 68.
        GameScreenCanvas.graphics.drawImage(cursorImage, GameScreenCanvas.screenWidth / 2, 38 + (15 * selectedIndex), Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < itemCount; i++) {
            if (itemMarked[i]) {
                GameScreenCanvas.graphics.drawImage(cursorNoteImage, GameScreenCanvas.screenWidth / 2, 38 + (i * 15), Graphics.TOP | Graphics.HCENTER);
            }
            if (selectedIndex == i) {
                // The selected row's text gets a different colour setting from the other rows.
                BitmapFont.setTransparentColor(0xff, 0xff, 0xff, 0xff);
            } else {
                BitmapFont.setTransparentColor(200, 0x00, 0x00, 0x00);
            }
            if (itemToggles != null) {
                String valueOn = "Вкл.";
                String valueOff = "Выкл.";
                String toggleText;
                if (itemToggles[i]) {
                    toggleText = valueOn;
                } else {
                    toggleText = valueOff;
                }
                // The value is right-aligned so that its right edge sits 64 px right of centre,
                // mirroring the 64 px label start.
                BitmapFont.drawString(GameScreenCanvas.graphics, toggleText, GameScreenCanvas.screenWidth / 2 + 64 - BitmapFont.measureWidth(toggleText), 38 + (i * 15));
            }
            BitmapFont.drawString(GameScreenCanvas.graphics, itemLabels[i], GameScreenCanvas.screenWidth / 2 - labelOffsets[i], 38 + (i * 15));
        }
    }

    /** Отображает сообщение */
    static void drawMessage(String message) {
        /* Рисуем фон сообщения */
        GameScreenCanvas.graphics.drawImage(saveInfoImage, GameScreenCanvas.screenWidth / 2, 35, Graphics.TOP | Graphics.HCENTER);
        /* Выводим сообщение */
        BitmapFont.setTransparentColor(0xff, 0x00, 0x00, 0x00);
        // The message is centred horizontally on a fixed line at y 48, over the panel drawn at y
        // 35.
        BitmapFont.drawString(GameScreenCanvas.graphics, message, GameScreenCanvas.screenWidth / 2 - (BitmapFont.measureWidth(message) / 2), 48);
    }

    static void setSelectedIndex(int selectedIndex) {
        SoftMenu.selectedIndex = selectedIndex;
        // The bounds are checked against the parameter, so out-of-range input is clamped: -1
        // becomes 0 and 7 becomes 3.
        if (selectedIndex < 0) {
            SoftMenu.selectedIndex = 0;
        }
        if (selectedIndex > itemCount - 1) {
            SoftMenu.selectedIndex = itemCount - 1;
        }
    }

    /**
     * Отображает бар
     * @param value ширина заполнения бара
     * @param x левый край по X
     */
    static void drawBar(int color, int value, int x, int y) {
        GameScreenCanvas.graphics.setColor(color);
        // The fill is 4 px tall, starts 2 px inside the frame and is value pixels wide. The frame
        // image is drawn afterwards, so it overlays the fill.
        GameScreenCanvas.graphics.fillRect(x + 2, y + 2, value, 4);
        GameScreenCanvas.graphics.drawImage(barImage, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
