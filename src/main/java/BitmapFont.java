import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Битмап шрифты. */
public final class BitmapFont
{
  private static int[]   buffer          = null;
  private static int     mutableColor    = 0;
  private static int     spaces       = 0;
  private static int     sum          = 0;
  private static Image    fontImage   = null;
  private static byte[] charactersData = new byte[0x300];

  /** Установить цвет символов.
      @param a Прозрачность [0;255]
      @param r Красный   [0;255]
      @param g Зеленый   [0;255]
      @param b Синий    [0;255] */
  public static void setTransparentColor(final int a, final int r, final int g, final int b)
  {
    // Packs the channels as ARGB without masking, so each must stay in 0..255; e.g. a=255, r=255,
    // g=0, b=0 gives 0xFFFF0000.
    BitmapFont.mutableColor = b | g << 8 | r << 16 | a << 24;
  }

  /**
   * Synchronized because every call shares the static buffer and the running sum.
   */
  private static synchronized int drawChar(final Graphics graphics, final char character, final int x, final int y)
  {
    int width = 0;
    if (BitmapFont.fontImage != null) {
      int start = 0;
      char index = character;
      // символы U+0400 и U+0450 берутся из ячеек § и ·
      if (index == 1024) {
        index = 167;
      }
      if (index == 1104) {
        index = 183;
      }
      int code = index;
      // кириллица переводится в коды Windows-1251
      if (code > 1024) {
        // Cyrillic U+0410 (1040) becomes 1040 - 848 = 192, which is 0xC0 in Windows-1251.
        code -= 848;
      }
      code -= 32;
      // Three bytes per character: start low, start high, width. 'A' (65) gives code 33 and offset
      // 99. A space gives offset 0, the same bytes as the header.
      start = ((BitmapFont.charactersData[(code *= 3) + 1] & 0xff) << 8) + (BitmapFont.charactersData[code] & 0xff);
      width = BitmapFont.charactersData[code + 2] + BitmapFont.spaces;
      try {
        BitmapFont.fontImage.getRGB(BitmapFont.buffer, 0, width, start - 2, 0, width, BitmapFont.fontWidth);
      }
      catch (IllegalArgumentException ex) {
      }
      // чёрные пиксели окрашиваются, остальные становятся прозрачными
      for (int i = 0; i < BitmapFont.buffer.length; i++) {
        int color = (BitmapFont.buffer[i] & 0x00ffffff);
        if (color == 0)
        {
          color = BitmapFont.mutableColor;
        }
        BitmapFont.buffer[i] = color;
      }
      if (graphics != null) {
        graphics.drawRGB(BitmapFont.buffer, 0, width, x, y, width, BitmapFont.fontWidth, true);
      }
      if (character == '\u0020') {
        // Space advance is a quarter of the cell, e.g. 4 px for a 16 px cell.
        width = BitmapFont.fontWidth >> 2;
      }
      BitmapFont.sum += width;
    }
    return width;
  }

  /** Отрисовка строки
      @param canvas              низовой канвас
      @param s                    строка для отображения
      @param x                    координата по оси X
      @param y                    координата по оси Y */
  public static void drawString(final Graphics canvas, final String s, final int x, final int y)
  {
    int shift = x;
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      shift += BitmapFont.drawChar(canvas, c, shift, y);
    }
  }

  /** Измерение строки.
      @param s string
      @return Длина строки в пикселях. */
  public static synchronized int measureWidth(String s)
  {
    // The sum is reset only here, so it counts just the characters measured by this call.
    BitmapFont.sum = 0;
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      // With null graphics nothing is drawn. The coordinates are unused.
      BitmapFont.drawChar(null, c, -500, -500);
    }
    return BitmapFont.sum;
  }

  private static int    fontWidth; // размер квадратной клетки символа

  /** загрузка шрифта.
      @param fontName имя файла шрифта в /FONTS/
      @see #setTransparentColor */
  public final void loadFont(final String fontName)
  {
    try {
      BitmapFont.fontImage = Image.createImage("/FONTS/" + fontName + ".png");
    }
    catch (IOException ioex) {
      new ErrorScreen("Шрифт \"" + fontName + "\" не загрузился");
    }
    final InputStream data = getClass().getResourceAsStream("/FONTS/" + fontName + ".dat");
    try {
      int offset = 0, count;
      // Reads until the array is full or the stream ends. At most 0x300 bytes, or 256 three-byte
      // entries.
      while ((count = data.read(BitmapFont.charactersData, offset, BitmapFont.charactersData.length - offset)) > 0) {
        offset += count;
      }
      data.close();
      // первый байт - размер клетки, второй - признак межсимвольного отступа
      fontWidth = BitmapFont.charactersData[0];
      if (BitmapFont.charactersData[1] == 1) {
        // This many pixels are added to each glyph width, e.g. 4 for a 16 px cell.
        spaces = fontWidth / 4; // Определение расстояния между символами
      }
    }
    catch (Exception ex) {
      new ErrorScreen("Шрифт \"" + fontName + "\" не загрузился. Возможно файл \"/FONTS/" + fontName + ".dat\" битый, или не найден.");
    }
    // Must run after fontWidth is read. One square cell of pixels.
    BitmapFont.buffer = new int[fontWidth * fontWidth];
  }
}
