/*
 * Plays a running midlet through the end of a stage. The tests run in a fixed order on one session
 * that start() opens once, so each test begins on the screen the previous one left. The soft keys
 * and a touch leave a level for the menu and play starts stage 1 again. The flag then leads to
 * stage 2 with the same health, death reloads stage 2 with full health, and finishing stage 2
 * shows a fatal error form. reachFlag and nextLevel poll the live game through Phone.waitFor.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Конец уровня, смерть, следующая карта, софт-клавиши в уровне и экран ошибки на работающем мидлете. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LevelEndTest {

    /**
     * Runs once for the whole class, so the level entered here carries across all four ordered
     * tests.
     */
    @BeforeAll
    static void start() {
        Phone.playLevel();
    }

    /** Ставит бомбера к флагу, пока уровень не засчитан. */
    static void reachFlag(LevelScreen level) {
        // The game loop keeps running between polls, so the bomber is put back 8 pixels left of
        // the private flagX on every poll until the game sets levelComplete.
        Bomber player = LevelScreen.player;
        int flagX = (Integer) Phone.get(LevelScreen.class, level, "flagX");
        Phone.waitFor("флаг", () -> {
            player.worldX = flagX - 8;
            return LevelScreen.levelComplete;
        });
    }

    static LevelScreen nextLevel(LevelScreen old) {
        // Right after a flag or a death the old screen is still current, so this first waits for a
        // different LevelScreen object; waitScreen then also waits for the transition layer to
        // finish.
        Phone.waitFor("новый уровень", () -> Phone.screen() != old && Phone.screen() instanceof LevelScreen);
        return Phone.waitScreen(LevelScreen.class);
    }

    @Test
    @Order(1)
    void softKeysLeaveTheLevelForTheMenuAndPlayStartsTheStageAgain() {
        // LEFT_SOFT leaves for the menu, and FIRE then LEFT_SOFT is the same play path that
        // playLevel takes.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(MainMenu.class);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(LevelScreen.class);
        assertEquals(1, GameScreenCanvas.stage);

        // нажатие в левом нижнем углу экрана
        Phone.display().pointerPressed(10, GameScreenCanvas.screenHeight - 5);
        // A touch near the bottom-left corner has the same effect as the left soft key.
        Phone.waitScreen(MainMenu.class);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(LevelScreen.class);
    }

    @Test
    @Order(2)
    void touchingTheFlagCompletesTheLevelAndLoadsTheNextMapKeepingHealth() {
        LevelScreen level = Phone.waitScreen(LevelScreen.class);
        // Three points of damage make kept health distinguishable from a reset to full.
        LevelScreen.player.takeDamage(3);
        float hurt = Phone.health();
        reachFlag(level);
        assertEquals(1, GameScreenCanvas.stage, "the picture shows for 100 frames first");
        LevelScreen next = nextLevel(level);
        assertEquals(2, GameScreenCanvas.stage);
        // Width 48 tells the second map apart from the first, which LevelTest finds to be 40 wide.
        assertEquals(48, LevelScreen.mapWidth);
        assertFalse(LevelScreen.levelComplete);
        assertEquals(hurt, Phone.health(), 0.5f, "health is kept past a completed level");
        assertNotNull(next);
    }

    @Test
    @Order(3)
    void deathReloadsTheSameMapWithFullHealth() {
        LevelScreen level = Phone.waitScreen(LevelScreen.class);
        LevelScreen.player.takeDamage(20);
        Phone.waitFor("смерть", () -> (Boolean) Phone.get(Bomber.class, LevelScreen.player, "dead"));
        LevelScreen again = nextLevel(level);
        assertEquals(2, GameScreenCanvas.stage);
        assertEquals(48, LevelScreen.mapWidth);
        assertEquals(10f, Phone.health(), 0.5f);
        assertNotNull(again);
    }

    @Test
    @Order(4)
    void completingTheLastMapShowsTheErrorScreen() {
        // The flag of stage 2 leads to a load of the next map, which fails, and the game loop
        // stops.
        reachFlag(Phone.waitScreen(LevelScreen.class));
        Phone.waitFor("экран ошибки", () -> Phone.display().getCurrent() instanceof Form);
        Form form = (Form) Phone.display().getCurrent();
        assertEquals("Фатальная ошибка", form.getTitle());
        String text = ((StringItem) form.get(0)).getText();
        // The actual text is passed as the failure message.
        assertTrue(text.startsWith("Карта \"/MAP/13.map\" не найдена."), text);
        assertFalse(GameScreenCanvas.running);
    }
}
