/*
 * Shows a logo that grows on a black background. Each show() call rescales the loaded image with a
 * nearest-neighbour resize, centres it and advances a frame counter. On frame 120 it asks
 * GameScreenCanvas to switch to scene 2.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class LogoScreen implements Screen {

    public LogoScreen() {
        try {
            this.logo = Image.createImage("/PNG/NTlogo.png");
        } catch (IOException e) {
        }
    }

    public final void show() {
        GameScreenCanvas.graphics.setColor(0);
        GameScreenCanvas.graphics.fillRect(0, 0, GameScreenCanvas.screenWidth, GameScreenCanvas.screenHeight);

        // after 120 frames the next screen is shown
        switch (this.frame) {
            case 120:
                GameScreenCanvas.switchScene(2);
                break;
        }

        // the logo grows a little every frame
        GameScreenCanvas.graphics.drawImage(scale(this.logo, (int) (63 + this.frame * 0.37d),
                (int) (38 + this.frame * 0.22d)), GameScreenCanvas.screenWidth / 2, GameScreenCanvas.screenHeight / 2, 3);

        this.frame++;
    }

    // nearest-neighbour resize to newWidth x newHeight
    public static Image scale(Image image, int newWidth, int newHeight) {
        int width = image.getWidth();
        int height = image.getHeight();

        int[] source = new int[width * height];
        int[] scaled = new int[newWidth * newHeight];

        image.getRGB(source, 0, width, 0, 0, width, height);

        for (int row = 0; row < newHeight; row++) {
            for (int col = 0; col < newWidth; col++) {
                // Each target pixel copies the source pixel at row*height/newHeight and
                // col*width/newWidth. Integer division keeps both indices below the source size.
                scaled[col + (newWidth * row)] = source[((width * ((row * height) / newHeight)) + ((col * width) / newWidth))];
            }
        }

        return Image.createRGBImage(scaled, newWidth, newHeight, true);
    }

    public final void hide() {
    }

    public final void handleKey(int keyCode, boolean released) {
    }

    private Image logo;
    private int frame = 0;

    public final void reset() {
    }

}
