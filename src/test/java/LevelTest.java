/*
 * Checks the map of level 1-1 and the game rules frame by frame. start() enters the level through
 * the menu and stops the game loop, so only Phone.frames calls handleKey and show. Most tests
 * build a new LevelScreen with fresh() or quiet(), then read and change the static lists
 * gameObjects and foregroundObjects, the player and collisionLayer. Objects are found by class and
 * position with nth and count, and private fields are read with Phone.get. Only the map test
 * carries an order, so it runs first, on the level as entered from the menu.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Уровень 1-1: карта и правила игры. Кадры ведёт тест, игровой цикл остановлен. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LevelTest {
    /**
     * These are bit masks for the keyStates argument of frames; their values equal the GameCanvas
     * UP, LEFT, RIGHT and FIRE pressed bits.
     */
    static final int NONE = 0, UP = 2, LEFT = 4, RIGHT = 32, FIRE = 256;

    /**
     * Holds the level entered from the menu; the map test reads its private flagX.
     */
    static LevelScreen played;

    @BeforeAll
    static void start() {
        played = Phone.playLevel();
        // Without this, the game thread would also advance frames and race with the frames the
        // tests drive.
        Phone.stopLoop();
    }

    /** n-й объект уровня этого класса */
    static <T> T nth(Class<T> type, int n) {
        for (int i = 0; i < LevelScreen.gameObjects.size(); i++) {
            // n is decremented only on matching elements, and the post-decrement makes the (n+1)th
            // match return. For example, nth(Enemy.class, 1) skips the first enemy (n goes from 1
            // to 0) and returns the second. The method returns null when there are fewer matches.
            if (type.isInstance(LevelScreen.gameObjects.elementAt(i)) && n-- == 0) {
                return type.cast(LevelScreen.gameObjects.elementAt(i));
            }
        }
        return null;
    }

    static Enemy enemy(int n) {
        return nth(Enemy.class, n);
    }

    /**
     * Takes a raw Vector because the level keeps its objects in Vectors.
     */
    static int count(java.util.Vector objects, Class<?> type) {
        int n = 0;
        for (int i = 0; i < objects.size(); i++) {
            n += type.isInstance(objects.elementAt(i)) ? 1 : 0;
        }
        return n;
    }

    @Test
    @Order(1)
    void mapFileIsBuiltIntoTheLevel() {
        // World coordinates are pixels on 16-pixel tiles: the player starts at column 3, x = 48,
        // and y = 13*16-23 = 185 within 2, just above row 13. The flag sits at column 37, x = 592.
        assertEquals(40, LevelScreen.mapWidth);
        assertEquals(16, LevelScreen.mapHeight);
        assertEquals(3 << 4, LevelScreen.player.worldX);
        assertEquals((13 << 4) - 23, LevelScreen.player.worldY, 2);
        assertEquals(1, count(LevelScreen.gameObjects, Serpent.class));
        assertEquals(1, count(LevelScreen.gameObjects, Vine.class));
        assertEquals(2, count(LevelScreen.gameObjects, Enemy.class));
        assertEquals(1, count(LevelScreen.gameObjects, MovingPlatform.class));
        assertEquals(4, count(LevelScreen.foregroundObjects, PickupItem.class));
        assertEquals(37 << 4, Phone.get(LevelScreen.class, played, "flagX"));
        assertEquals(2, LevelScreen.collisionLayer.getCell(5, 13));
        assertEquals(1, LevelScreen.collisionLayer.getCell(8, 13));
    }

    static LevelScreen fresh() {
        // The new screen goes through two idle frames before the tests read the level lists.
        LevelScreen level = new LevelScreen();
        Phone.frames(level, 2, NONE);
        return level;
    }

    static void place(float x, float y) {
        LevelScreen.player.worldX = x;
        LevelScreen.player.worldY = y;
    }

    /** Уровень без врагов: их случайные шаги не мешают проверке. */
    static LevelScreen quiet() {
        LevelScreen level = fresh();
        // enemy(0) is looked up again on each pass, because removing an element shifts the Vector.
        while (enemy(0) != null) {
            LevelScreen.gameObjects.removeElement(enemy(0));
        }
        return level;
    }

    @Test
    void walkingAndJumpingFollowTheCollisionLayer() {
        LevelScreen level = quiet();
        Bomber p = LevelScreen.player;
        // Thirty idle frames let the player settle; standing puts worldY + 22 at 208, the top of
        // row 13.
        Phone.frames(level, 30, NONE);
        float ground = p.worldY;
        assertEquals(13 << 4, ground + 22, 1, "stands on the ground row");

        // Ten frames of RIGHT must carry the player from the start x of 48 past 55 at the same
        // height.
        Phone.frames(level, 10, RIGHT);
        assertTrue(p.worldX > 55);
        assertEquals(ground, p.worldY, 0.5);

        // One UP frame starts a jump, and y decreases upward, so after 15 frames the player is
        // more than 20 pixels above the ground.
        Phone.frames(level, 1, UP);
        Phone.frames(level, 15, NONE);
        assertTrue(p.worldY < ground - 20, "jumps " + p.worldY);
        Phone.frames(level, 60, NONE);
        assertEquals(ground, p.worldY, 0.5, "lands again");

        // Two hundred frames of LEFT would reach x = 0 on open ground. Ending between 12 and 16
        // means the first 16-pixel column stops the walk.
        Phone.frames(level, 200, LEFT);
        assertTrue(p.worldX >= 12 && p.worldX < 16, "the wall stops " + p.worldX);
    }

    @Test
    void ledgeAtShoulderHeightStopsTheWalkToTheLeft() {
        LevelScreen level = quiet();
        Bomber p = LevelScreen.player;
        Phone.frames(level, 30, NONE);
        // выступ на уровне плеч, ниже него пусто
        LevelScreen.collisionLayer.setCell(2, 11, 2);
        Phone.frames(level, 100, LEFT);
        assertTrue(p.worldX > 40, "the ledge stops " + p.worldX);
    }

    @Test
    void swampSlowsTheWalkAndCostsHealth() {
        LevelScreen level = quiet();
        Bomber p = LevelScreen.player;
        // x = 130 lies over column 8, whose row-13 cell the map test finds to be 1. The same ten
        // RIGHT frames at x = 200 must cover more than twice the distance.
        place(130, 186);
        Phone.frames(level, 30, NONE);
        float before = Phone.health();
        float x = p.worldX;
        Phone.frames(level, 10, RIGHT);
        float swampStep = p.worldX - x;
        assertTrue(Phone.health() < before);

        place(200, 186);
        Phone.frames(level, 30, NONE);
        x = p.worldX;
        Phone.frames(level, 10, RIGHT);
        assertTrue(p.worldX - x > swampStep * 2, "ground " + (p.worldX - x) + " swamp " + swampStep);
    }

    @Test
    void starSwitchesWeaponsOnlyWhileNotAiming() {
        LevelScreen level = quiet();
        GameScreenCanvas canvas = (GameScreenCanvas) Phone.display().getCurrent();
        Bomber p = LevelScreen.player;
        p.ammoType = 0;
        // keyPressed is called on the canvas directly, outside the frame loop. From 0, two presses
        // give 2 and a third wraps back to 0.
        canvas.keyPressed(Canvas.KEY_STAR);
        canvas.keyPressed(Canvas.KEY_STAR);
        assertEquals(2, p.ammoType);
        canvas.keyPressed(Canvas.KEY_STAR);
        assertEquals(0, p.ammoType);

        // FIRE with ammoType 0 enters controlMode 2, as in the bomb test, and while it lasts the
        // star key leaves ammoType unchanged.
        Phone.frames(level, 1, FIRE);
        assertEquals(2, p.controlMode);
        canvas.keyPressed(Canvas.KEY_STAR);
        assertEquals(0, p.ammoType);
    }

    @Test
    void bombIsAimedThrownAndItsBlastHurtsEnemyAndPlayer() {
        LevelScreen level = fresh();
        Bomber p = LevelScreen.player;
        Enemy target = enemy(0);
        // Only one enemy is left, so the blast's effect on health can be attributed to the target.
        LevelScreen.gameObjects.removeElement(enemy(1));
        p.ammoType = 0;
        // Bomber.ammo is a static count per ammoType: index 0 for bombs, 1 for kits and 2 for
        // fireballs in these tests. The bomb is paid for when FIRE starts the aim.
        int bombs = Bomber.ammo[0];
        Phone.frames(level, 1, FIRE);
        assertEquals(2, p.controlMode);
        assertEquals(bombs - 1, Bomber.ammo[0]);
        // Eight RIGHT frames set the private cursorX to 24.
        Phone.frames(level, 8, RIGHT);
        assertEquals(24, Phone.get(Bomber.class, p, "cursorX"));
        Phone.frames(level, 14, NONE);
        float before = Phone.health();
        // The second FIRE throws the bomb, controlMode returns to 1, and a single Ball is added at
        // the end of foregroundObjects.
        Phone.frames(level, 1, FIRE);
        assertEquals(1, p.controlMode);
        assertEquals(1, count(LevelScreen.foregroundObjects, Ball.class));
        Ball ball = (Ball) LevelScreen.foregroundObjects.lastElement();
        // The enemy is moved onto the ball before each frame, for up to 120 frames, until a Blast
        // replaces the Ball.
        for (int i = 0; i < 120 && count(LevelScreen.foregroundObjects, Blast.class) == 0; i++) {
            // враг на пути бомбы: она взрывается в нём, недалеко от игрока
            onBall(target, ball);
            Phone.frames(level, 1, NONE);
        }
        assertEquals(0, count(LevelScreen.foregroundObjects, Ball.class));
        assertEquals(1, count(LevelScreen.foregroundObjects, Blast.class));
        // After eight more frames the blast is gone, the enemy's health is below 1 and the player,
        // still close by, has lost health.
        Phone.frames(level, 8, NONE);
        assertTrue((Float) Phone.get(Enemy.class, target, "health") < 1, "the blast hurts the enemy");
        assertTrue(Phone.health() < before, "and the player close by");
        assertEquals(0, count(LevelScreen.foregroundObjects, Blast.class));
    }

    /** Ставит врага туда, где летит бомба. */
    static void onBall(Enemy enemy, Ball ball) {
        // Places the enemy 4 pixels left of and above the ball's private x and y.
        enemy.x = (Float) Phone.get(Ball.class, ball, "x") - 4;
        enemy.y = (Float) Phone.get(Ball.class, ball, "y") - 4;
    }

    /** Бросок бомбы с курсором, сдвинутым вправо на right шагов. */
    static Ball throwBomb(LevelScreen level, int right) {
        // The idle frame separates this FIRE from the FIRE of any earlier throw. The next FIRE,
        // after the right moves and 14 idle frames, releases the bomb.
        Phone.frames(level, 1, NONE);
        Phone.frames(level, 1, FIRE);
        Phone.frames(level, right, RIGHT);
        Phone.frames(level, 14, NONE);
        Phone.frames(level, 1, FIRE);
        return (Ball) LevelScreen.foregroundObjects.lastElement();
    }

    @Test
    void ofTwoBombsTheOneTheMonsterTouchesExplodes() {
        LevelScreen level = fresh();
        Enemy monster = enemy(0);
        LevelScreen.gameObjects.removeElement(enemy(1));
        LevelScreen.player.ammoType = 0;
        Ball touched = throwBomb(level, 0);
        // The second bomb is thrown with the cursor 20 steps further right, so it flies away from
        // the first.
        Ball away = throwBomb(level, 20);
        // The loop stops as soon as either ball leaves foregroundObjects, and the asserts then
        // require that it was the touched one.
        for (int i = 0; i < 30 && LevelScreen.foregroundObjects.contains(touched) && LevelScreen.foregroundObjects.contains(away); i++) {
            onBall(monster, touched);
            Phone.frames(level, 1, NONE);
        }
        assertFalse(LevelScreen.foregroundObjects.contains(touched));
        assertTrue(LevelScreen.foregroundObjects.contains(away));
    }

    @Test
    void medKitIsUsedAndRestoresHealth() {
        LevelScreen level = quiet();
        Bomber p = LevelScreen.player;
        // Five points of damage followed by one kit must bring health back to exactly 10 and use
        // up one kit.
        p.takeDamage(5);
        p.ammoType = 1;
        int kits = Bomber.ammo[1];
        Phone.frames(level, 1, FIRE);
        Phone.frames(level, 14, NONE);
        assertEquals(kits - 1, Bomber.ammo[1]);
        assertEquals(10f, Phone.health());
    }

    @Test
    void fireballFliesAndHurtsTheFirstEnemyItMeets() {
        LevelScreen level = fresh();
        Bomber p = LevelScreen.player;
        Enemy near = enemy(0);
        Enemy far = enemy(1);
        // Three RIGHT frames turn the player to the right before both enemies are set 60 and 100
        // pixels ahead at the same height.
        Phone.frames(level, 3, RIGHT);
        near.x = p.worldX + 60;
        near.y = p.worldY + 4;
        far.x = p.worldX + 100;
        far.y = p.worldY + 4;
        p.ammoType = 2;
        int fireballs = Bomber.ammo[2];
        Phone.frames(level, 1, FIRE);
        assertEquals(fireballs - 1, Bomber.ammo[2]);
        Phone.frames(level, 4, NONE);
        // The shot is still flying after 4 frames and gone after 14. The near enemy is stunned or
        // dead, while the far one keeps health 2.
        assertEquals(1, count(LevelScreen.foregroundObjects, Shot.class));
        Phone.frames(level, 10, NONE);
        assertEquals(0, count(LevelScreen.foregroundObjects, Shot.class));
        assertTrue((Boolean) Phone.get(Enemy.class, near, "stunned") || (Boolean) Phone.get(Enemy.class, near, "dead"));
        assertEquals(2f, Phone.get(Enemy.class, far, "health"));
    }

    @Test
    void enemyAttacksThePlayerClose() {
        LevelScreen level = fresh();
        Enemy e = enemy(0);
        LevelScreen.gameObjects.removeElement(enemy(1));
        float before = Phone.health();
        // The enemy is pinned beside the player for 30 frames, and the player must lose health.
        for (int i = 0; i < 30; i++) {
            e.x = LevelScreen.player.worldX + 2;
            e.y = LevelScreen.player.worldY + 4;
            Phone.frames(level, 1, NONE);
        }
        assertTrue((Boolean) Phone.get(Enemy.class, e, "attacking") || Phone.health() < before);
        assertTrue(Phone.health() < before);
    }

    @Test
    void deadEnemyDropsCrystalsThatTheyCount() {
        LevelScreen level = fresh();
        Enemy e = enemy(0);
        // Five points of damage leave the enemy dead after one frame. After 14 more frames it is
        // removed and at least one Pickup is dropped.
        e.damage(5);
        Phone.frames(level, 1, NONE);
        assertTrue((Boolean) Phone.get(Enemy.class, e, "dead"));
        Phone.frames(level, 14, NONE);
        assertFalse(LevelScreen.gameObjects.contains(e));
        int drops = count(LevelScreen.gameObjects, Pickup.class);
        assertTrue(drops >= 1);

        Pickup crystal = nth(Pickup.class, 0);
        int collected = sum(Bomber.collected);
        // The player is moved onto the crystal for up to five frames. Several drops may be taken
        // together, so the collected total must grow by exactly the number that vanished.
        for (int i = 0; i < 5 && LevelScreen.gameObjects.contains(crystal); i++) {
            place((Float) Phone.get(Pickup.class, crystal, "posX") - 8, (Float) Phone.get(Pickup.class, crystal, "posY") - 12);
            Phone.frames(level, 1, NONE);
        }
        assertFalse(LevelScreen.gameObjects.contains(crystal));
        int taken = drops - count(LevelScreen.gameObjects, Pickup.class);
        assertTrue(taken >= 1);
        assertEquals(collected + taken, sum(Bomber.collected));
    }

    static int sum(int[] values) {
        int sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
        }
        return sum;
    }

    @Test
    void eachBonusKindGivesItsAmmo() {
        LevelScreen level = quiet();
        // given[0] collects 1 << kind for each item, so 15 means kinds 0 to 3 all occurred. Each
        // row of expected is the ammo gain for a kind: kind 1 adds one kit, kind 2 ten bombs and
        // kind 3 a hundred fireballs.
        int[] given = {0, 0, 0};
        int[][] expected = {{0, 0, 0}, {0, 1, 0}, {10, 0, 0}, {0, 0, 100}};
        // The loop expects every element of foregroundObjects to be a PickupItem, and each pass
        // must consume element 0, or it would not end.
        while (LevelScreen.foregroundObjects.size() > 0) {
            PickupItem item = (PickupItem) LevelScreen.foregroundObjects.elementAt(0);
            int kind = (Integer) Phone.get(PickupItem.class, item, "kind");
            int[] before = Bomber.ammo.clone();
            place((Integer) Phone.get(PickupItem.class, item, "posX"), (Integer) Phone.get(PickupItem.class, item, "posY") - 6);
            Phone.frames(level, 1, NONE);
            assertFalse(LevelScreen.foregroundObjects.contains(item));
            for (int i = 0; i < 3; i++) {
                assertEquals(expected[kind][i], Bomber.ammo[i] - before[i], "kind " + kind);
            }
            given[0] |= 1 << kind;
        }
        assertEquals(15, given[0], "all four kinds are on the map");
    }

    @Test
    void eachPalmCoversTheSunWithItsOwnLeaves() {
        LevelScreen level = quiet();
        Serpent palm = nth(Serpent.class, 0);
        // вторая пальма на экране, у левого края
        LevelScreen.gameObjects.addElement(new Serpent(16, 208, 2));
        Phone.frames(level, 1, NONE);
        // солнце под листьями пальмы из карты (12, 12)
        Level.sunSprite.setPosition(192 - 30 - LevelScreen.cameraX, 208 - 40 - LevelScreen.cameraY);
        Level.sunCovered = false;
        palm.update();
        assertTrue(Level.sunCovered);
    }

    @Test
    void platformCarriesThePlayerUpAndDown() {
        LevelScreen level = quiet();
        MovingPlatform lift = nth(MovingPlatform.class, 0);
        // The platform's private y is a double. The player is placed 21 pixels above it and then
        // rides 22 above it, within 3, first down by more than 40 pixels and then up by more than
        // 30.
        double y = (Double) Phone.get(MovingPlatform.class, lift, "y");
        place(245, (float) y - 21);
        Phone.frames(level, 80, NONE);
        double down = (Double) Phone.get(MovingPlatform.class, lift, "y");
        assertTrue(down > y + 40);
        assertEquals(down - 22, LevelScreen.player.worldY, 3);
        Phone.frames(level, 100, NONE);
        double up = (Double) Phone.get(MovingPlatform.class, lift, "y");
        assertTrue(up < down - 30);
        assertEquals(up - 22, LevelScreen.player.worldY, 3);
    }
}
