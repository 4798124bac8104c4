import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startAppShowsSoundPromptWithFontAndSettingsLoaded() throws Exception {
        Phone.start();
        assertTrue(Phone.screen() instanceof SoundPrompt);
        assertEquals("Включить звук?", Phone.get(SoftMenu.class, null, "title"));
        int cell = getClass().getResourceAsStream("/FONTS/Tahoma8.dat").read();
        assertEquals(cell, Phone.get(BitmapFont.class, null, "fontWidth"));
        assertArrayEquals(new boolean[] {true, true, true}, SaveData.flags);
        assertTrue(GameScreenCanvas.running);
    }
}
