/*
 * Walks a running midlet through its menus in a fixed order: the sound prompt, logo, main menu
 * cursor, help, settings, play and exit. The private state of MainMenu is 0 on the main list, 10
 * on the play caption, 20 in help and 30 in settings. menuAt puts the cursor on an item, and the
 * settings test reloads saved flags to check that they persist.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Звук, логотип, главное меню, помощь и настройки на работающем мидлете. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {

    @BeforeAll
    static void start() {
        Phone.start();
    }

    static int state(MainMenu menu) {
        return (Integer) Phone.get(MainMenu.class, menu, "state");
    }

    /**
     * Four UP presses reach the first of the four items from anywhere, because the cursor stops at
     * the first item; index DOWN presses then select the item.
     */
    static MainMenu menuAt(int index) {
        MainMenu menu = Phone.waitScreen(MainMenu.class);
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.UP);
        }
        for (int i = 0; i < index; i++) {
            Phone.press(Phone.DOWN);
        }
        return menu;
    }

    @Test
    @Order(1)
    void soundPromptNoTurnsSoundOffAndShowsLogo() {
        Phone.waitScreen(SoundPrompt.class);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitScreen(LogoScreen.class);
        assertFalse(SoundManager.audioReady);
        assertFalse(SoundManager.musicEnabled);
        assertFalse(SoundManager.sfxEnabled);
    }

    @Test
    @Order(2)
    void soundPromptYesTurnsSoundAndMusicOn() {
        // Scene 0 brings the sound prompt back in the same session.
        GameScreenCanvas.switchScene(0);
        Phone.waitScreen(SoundPrompt.class);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(LogoScreen.class);
        assertTrue(SoundManager.audioReady);
        assertTrue(SoundManager.musicEnabled, "music comes on where effects were off");
    }

    @Test
    @Order(3)
    void logoGrowsFor120FramesThenMainMenuOpens() {
        LogoScreen logo = Phone.waitScreen(LogoScreen.class);
        Phone.waitScreen(MainMenu.class);
        // The logo's private frame counter must reach at least 120 by the time the menu opens.
        int frames = (Integer) Phone.get(LogoScreen.class, logo, "frame");
        assertTrue(frames >= 120, "frames " + frames);
    }

    @Test
    @Order(4)
    void cursorStopsAtFirstAndLastItem() {
        menuAt(0);
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(3, SoftMenu.selectedIndex);
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.UP);
        }
        assertEquals(0, SoftMenu.selectedIndex);
    }

    @Test
    @Order(4)
    void textWidthIsNotDisturbedByTheLoopDrawingText() {
        // ширину меряют на потоке событий (программные клавиши), пока игровой цикл рисует текст
        int width = BitmapFont.measureWidth("Настройки");
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
            assertEquals(width, BitmapFont.measureWidth("Настройки"));
        }
    }

    @Test
    @Order(5)
    void helpShowsControlsAndGoesBack() {
        MainMenu menu = menuAt(1);
        Phone.press(Phone.FIRE);
        assertEquals(20, state(menu));
        // LEFT_SOFT keeps help open; only RIGHT_SOFT returns to the main list.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(20, state(menu));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, state(menu));
    }

    @Test
    @Order(6)
    void settingsToggleAndAreSavedButLockedItemsStay() {
        MainMenu menu = menuAt(2);
        Phone.press(Phone.FIRE);
        assertEquals(30, state(menu));
        boolean music = SoundManager.musicEnabled;
        boolean effects = SoundManager.sfxEnabled;
        // Two UP presses reach the first setting. FIRE toggles music, then after DOWN the left
        // soft key toggles effects, and itemToggles mirrors both.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(!music, SoundManager.musicEnabled);
        assertEquals(!effects, SoundManager.sfxEnabled);
        assertEquals(!music, SoftMenu.itemToggles[0]);
        assertEquals(!effects, SoftMenu.itemToggles[1]);

        // вибрации в эмуляторе нет: пункт заперт и не меняется, как и четвёртый
        assertTrue(SoundManager.failures[2]);
        boolean vibration = SoundManager.vibrationEnabled;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(vibration, SoundManager.vibrationEnabled);
        assertEquals(vibration, SoftMenu.itemToggles[2]);

        // при следующем запуске настройки читаются из "BR" и их берёт SoundManager
        new SaveData();
        assertArrayEquals(new boolean[] {!music, !effects, vibration}, SaveData.flags);
        new SoundManager();
        assertEquals(!music, SoundManager.musicEnabled);
        assertEquals(!effects, SoundManager.sfxEnabled);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, state(menu));
    }

    @Test
    @Order(7)
    void playShowsNewGameCaptionAndBackReturns() {
        MainMenu menu = menuAt(0);
        Phone.press(Phone.FIRE);
        assertEquals(10, state(menu));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, state(menu));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(LevelScreen.class);
    }

    @Test
    @Order(8)
    void exitEndsTheMidlet() {
        // Scene 2 brings the main menu, where item 3 exits.
        GameScreenCanvas.switchScene(2);
        menuAt(3);
        Phone.press(Phone.FIRE);
        Phone.waitFor("мидлет закрыт", Phone::closed);
    }
}
