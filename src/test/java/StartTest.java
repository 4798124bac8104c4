/*
 * Checks the midlet right after start: the sound prompt is the first screen with its title, the
 * font width comes from the font file, all saved flags are true and the game loop runs. A second
 * test loads a separate copy of BitmapFont whose resource stream returns at most one byte per
 * read. It checks that loadFont still keeps the whole font data.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startAppShowsSoundPromptWithFontAndSettingsLoaded() throws Exception {
        Phone.start();
        assertTrue(Phone.screen() instanceof SoundPrompt);
        assertEquals("Включить звук?", Phone.get(SoftMenu.class, null, "title"));
        // The first byte of the font file must equal BitmapFont's fontWidth.
        int cell = getClass().getResourceAsStream("/FONTS/Tahoma8.dat").read();
        assertEquals(cell, Phone.get(BitmapFont.class, null, "fontWidth"));
        assertArrayEquals(new boolean[] {true, true, true}, SaveData.flags);
        assertTrue(GameScreenCanvas.running);
    }

    @Test
    void fontDataReadInPiecesIsKeptWhole() throws Exception {
        Phone.start();
        byte[] dat = bytes("/FONTS/Tahoma8.dat");
        byte[] code = bytes("/BitmapFont.class");
        // BitmapFont из загрузчика, чей поток ресурса отдаёт по одному байту за чтение
        ClassLoader bytewise = new ClassLoader(getClass().getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals("BitmapFont")) {
                    return super.loadClass(name, resolve);
                }
                // findLoadedClass keeps a second request from defining the class twice.
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : defineClass(name, code, 0, code.length);
            }

            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(super.getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Caps each bulk read at one byte, so loadFont gets the whole file only if
                        // it keeps reading until the data is complete.
                        return super.read(b, off, Math.min(len, 1));
                    }
                };
            }
        };
        Class<?> font = bytewise.loadClass("BitmapFont");
        font.getMethod("loadFont", String.class).invoke(font.getConstructor().newInstance(), "Tahoma8");
        byte[] read = (byte[]) Phone.get(font, null, "charactersData");
        // Only the first dat.length bytes are compared, since charactersData may be longer than
        // the file.
        assertArrayEquals(dat, Arrays.copyOf(read, dat.length));
        assertEquals((int) dat[0], Phone.get(font, null, "fontWidth"));
    }

    static byte[] bytes(String resource) throws Exception {
        return Files.readAllBytes(Paths.get(StartTest.class.getResource(resource).toURI()));
    }
}
