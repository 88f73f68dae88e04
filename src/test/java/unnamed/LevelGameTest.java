/*
 * Drives LevelGame through GameHarness, mostly by reading and writing its fields by reflection.
 * play() goes from the menu into a running level. steer() sets the keys on each polled frame so
 * the player chases and shoots the lowest enemy. pause() hides or shows the canvas so a test can
 * change state while the level's timer stands still. Tests share the harness's one running game,
 * so tearDown stops it after each test. Several tests set fields, then call a game method such as
 * hit, spawn, collide or setPhase directly and check the counters, lists and phase it leaves.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import org.junit.After;
import org.junit.Test;

public class LevelGameTest {
    @After
    public void tearDown() throws Exception {
        stop();
    }

    private static int phase() {
        return getInt("LevelGame", "gameState");
    }

    private static void play() throws Exception {
        startToMenu();
        pick(0);
        // Phase 4 is the phase every test here treats as play under way; game() is checked first
        // because phase() reads LevelGame before a game may exist.
        waitFor("game running", () -> game() != null && phase() == 4, 30000);
    }

    /** Hides the canvas, or shows it again, as MicroEmulator does. */
    private static void pause(boolean paused) throws Exception {
        Object screen = get("GameScreen", "instance");
        // hideNotify and showNotify are looked up on the runtime class of the screen instance, so
        // the call reaches its overrides; the two frames let the change take effect before the
        // test reads anything.
        screen.getClass().getMethod(paused ? "hideNotify" : "showNotify").invoke(screen);
        frames(2);
    }

    private static Object blob(int variant) throws Exception {
        Object blob = gameClass("FlyerSprite").getDeclaredConstructor().newInstance();
        // Positions are fixed point with 14 fraction bits, so 80 << 14 and 40 << 14 put the blob
        // at pixel (80, 40).
        call(blob, "init", 80 << 14, 40 << 14, variant, null);
        return blob;
    }

    private static int count(String list) {
        int n = 0;
        // Walks the singly linked list from head through next, so an empty list counts 0.
        for (Object s = field(field(game(), list), "head"); s != null; s = field(s, "next")) {
            n++;
        }
        return n;
    }

    /** Holds one of LEFT, RIGHT and FIRE, or none (0), and lets the others go. */
    private static void hold(int key) {
        // Every key but the chosen one is released first, so at most one of the three is down
        // after the call.
        for (int k : new int[] { LEFT, RIGHT, FIRE }) {
            if (k != key) {
                keyUp(k);
            }
        }
        if (key != 0) {
            keyDown(key);
        }
    }

    /**
     * Walks under the lowest enemy (for a blob, where it will be when a shot fired now gets up to
     * it) and shoots up at it when asked to; a shot she has begun leaves before she walks on.
     */
    private static void steer(boolean fire) {
        Object game = game();
        Object player = game == null ? null : field(game, "player");
        Object target = null;
        int lowest = Integer.MIN_VALUE;
        // Picks the enemy whose bottom edge (y plus height) is greatest, the one lowest on screen;
        // on ties the first in the list stays.
        for (Object s = game == null ? null : field(field(game, "enemies"), "head"); s != null; s = field(s, "next")) {
            int bottom = (Integer) field(s, "y") + (Integer) field(s, "height");
            if (bottom > lowest) {
                lowest = bottom;
                target = s;
            }
        }
        // With no game, no player or no enemy, all keys are let go so nothing stays held between
        // polls.
        if (target == null || player == null) {
            hold(0);
            return;
        }
        // Centre of the target in whole pixels: x plus half the width, then shifted down 14 bits.
        int ex = ((Integer) field(target, "x") + (Integer) field(target, "width") / 2) >> 14;
        if (target.getClass().getSimpleName().equals("FlyerSprite")) {
            // a shot leaves 6 frames after FIRE, then rises 2.4 pixels a frame
            int rise = ((Integer) field(player, "y") - (Integer) field(target, "y") - (Integer) field(target, "height") / 2) >> 14;
            // Leads the target by its velocity over the frames a shot needs. For a rise of 48
            // pixels that is 6 + 48 * 10 / 24 = 26 frames, so ex moves by velocityX * 26 >> 14
            // pixels.
            ex += ((Integer) field(target, "velocityX") * (6 + rise * 10 / 24)) >> 14;
        }
        // The player's left edge in pixels plus 16 is the point compared with the target's x.
        int px = ((Integer) field(player, "x") >> 14) + 16;
        // While her shot is in its first third (state 1 with shootTimer still above two thirds of
        // shootDuration), FIRE stays held instead of walking.
        boolean shooting = (Integer) field(player, "state") == 1
                && (Integer) field(player, "shootTimer") > (Integer) field(player, "shootDuration") * 2 / 3;
        // A dead zone of 5 pixels each side stops her from swaying: with px 100, a target at 96
        // gets FIRE or nothing, one at 94 gets LEFT.
        hold(shooting ? FIRE : ex < px - 5 ? LEFT : ex > px + 5 ? RIGHT : fire ? FIRE : 0);
    }

    /** Steers until the condition holds; fails at once if the game is over first. */
    private static void beforeGameOver(String what, boolean fire, Condition c) throws Exception {
        waitFor(what, () -> {
            // Phase 6 is the one the first test waits for after lives reach 0, so reaching it here
            // fails the wait at once.
            if (game() == null || phase() == 6) {
                throw new AssertionError("the game ended before " + what);
            }
            steer(fire);
            // steer runs on every poll, so the keys follow the enemies until the condition holds
            // or 90 seconds pass.
            return c.holds();
        }, 90000);
    }

    @Test
    public void shotEnemyScoresHitCostsALifeAndGameOverReturnsToTheTitle() throws Exception {
        play();
        assertEquals(3, getInt("GameScreen", "lives"));
        // lives enough that no run of hits ends the game before its first kill and the hit after it
        set("GameScreen", "lives", 99);
        beforeGameOver("a shot enemy scores", true, () -> getInt("GameScreen", "score") > 0);
        // a power-up may have given a life: each hit takes one
        int[] lives = { getInt("GameScreen", "lives") };
        beforeGameOver("a hit costs a life", false, () -> {
            int now = getInt("GameScreen", "lives");
            // Only a drop of exactly one since the last poll counts as a hit; a rise from a
            // power-up just resets the baseline.
            boolean hit = now == lives[0] - 1;
            lives[0] = now;
            return hit;
        });
        set("GameScreen", "lives", 0);
        // Steering goes on without firing until the game sees the lives at 0 and reaches phase 6.
        waitFor("game over", () -> {
            steer(false);
            return phase() == 6;
        }, 90000);
        // Keys are released so none stays down into the title screen.
        hold(0);
        waitFor("back at the title", () -> title() != null, 20000);
        assertTrue(titleState() == 5 || titleState() == 6);
    }

    @Test
    public void levelStandsStillWhileTheCanvasIsHiddenAndGoesOnWhenShown() throws Exception {
        play();
        pause(true);
        // The timer is read after pause(true) has let two frames pass, so it is the value the
        // hidden level holds.
        int timer = (Integer) field(game(), "timer");
        int frame = getInt("GameScreen", "frameCounter");
        frames(25);
        // frameCounter still moves while hidden, which shows frames ran even though the level
        // timer did not.
        assertTrue(getInt("GameScreen", "frameCounter") >= frame + 25);
        assertEquals(timer, field(game(), "timer"));
        pause(false);
        frames(25);
        assertTrue((Integer) field(game(), "timer") > timer);
    }

    @Test
    public void hitChainScoresMoreUpToItsCapAndTheBigBlobSplits() throws Exception {
        play();
        pause(true);
        set("GameScreen", "score", 0);
        set("GameScreen", "hitChain", 9);
        // Both counts are taken while hidden so no frame spawns or removes enemies between them
        // and the hits.
        int target = (Integer) field(game(), "waveTarget");
        int enemies = count("enemies");
        // With hitChain at 9 the hit raises it to 10 and scores 500; the variant 0 blob splits
        // into two more enemies, and the wave target grows by the same two.
        call(game(), "hit", blob(0));
        assertEquals(10, getInt("GameScreen", "hitChain"));
        assertEquals(500, getInt("GameScreen", "score"));
        assertEquals(enemies + 2, count("enemies"));
        assertEquals(target + 2, field(game(), "waveTarget"));
        // The chain is already at 10 and stays there, yet this hit scores another 500, so the
        // score reaches 1000.
        call(game(), "hit", blob(1));
        assertEquals(10, getInt("GameScreen", "hitChain"));
        assertEquals(1000, getInt("GameScreen", "score"));
    }

    @Test
    public void cutsceneRiderTurnsBackOnceAfterItsLastWaypoint() throws Exception {
        start();
        waitFor("title intro", () -> titleState() == 1, 20000);
        Object stage = gameClass("BossStage").getConstructor(int.class).newInstance(2);
        // Updates until kind leaves 2, with a cap of 5000 steps so a stage that never changes kind
        // cannot loop forever.
        for (int i = 0; i < 5000 && (Integer) field(stage, "kind") == 2; i++) {
            call(stage, "update");
        }
        assertEquals(0, field(stage, "kind"));
        // it ends right of the screen, heading left at the speed it turned with
        int speed = (Integer) field(stage, "speed");
        assertTrue(speed < 0);
        // Thirty more updates keep the same negative speed, so it turns only once.
        for (int i = 0; i < 30; i++) {
            call(stage, "update");
            assertEquals(speed, field(stage, "speed"));
        }
    }

    /** Ends the current wave with kills of its target, and lets spawn() judge it. */
    private static void endWave(int kills, int waves) throws Exception {
        Object g = game();
        // Empties the enemy and thrower lists and leaves nothing to spawn, so spawn() finds the
        // wave over and judges it on waveKills against a target of 3.
        setField(field(g, "enemies"), "head", null);
        setField(field(g, "throwers"), "head", null);
        setField(g, "spawnLeft", 0);
        setField(g, "waves", waves);
        setField(g, "waveTarget", 3);
        setField(g, "waveKills", kills);
        call(g, "spawn");
    }

    @Test
    public void onlyAWaveShotDownEntirelyDropsAPowerUpThatSheCanPickUp() throws Exception {
        play();
        pause(true);
        // Starts from no power-ups so each count below comes only from the endWave call before it.
        setField(field(game(), "powerUps"), "head", null);
        // Two kills out of 3 give no power-up; three out of 3 give exactly one, whose frame is in
        // 1 to 13.
        endWave(2, 1);
        assertEquals(0, count("powerUps"));
        endWave(3, 1);
        assertEquals(1, count("powerUps"));
        Object powerUp = field(field(game(), "powerUps"), "head");
        int type = (Integer) field(powerUp, "frame");
        assertTrue(type >= 1 && type <= 13);

        // she picks it up: it applies, with its label
        setField(powerUp, "frame", 6);
        Object hitBox = field(field(game(), "player"), "hitBox");
        // Using the player's own hitBox as the power-up's bounds makes collide() find them
        // overlapping.
        setField(powerUp, "bounds", hitBox);
        set("GameScreen", "score", 0);
        int effects = count("effects");
        call(game(), "collide");
        assertEquals(0, count("powerUps"));
        // Frame 6 gives 100 points from a zero score, removes the power-up and adds one effect.
        assertEquals(100, getInt("GameScreen", "score"));
        assertEquals(effects + 1, count("effects"));
    }

    @Test
    public void levelEndsWhenItsWavesAreGoneThenLevelAndStageAdvance() throws Exception {
        play();
        pause(true);
        set("GameScreen", "levelIndex", 2);
        setField(field(game(), "powerUps"), "head", null);
        // No waves left and no kills: spawn() moves the level to phase 5 and the player to state
        // 5.
        endWave(0, 0);
        assertEquals(5, phase());
        assertEquals(5, field(field(game(), "player"), "state"));
        pause(false);
        // Once shown again the level goes on by itself to phase 2, with levelIndex raised from 2
        // to 3.
        waitFor("next level", () -> phase() == 2, 10000);
        assertEquals(3, getInt("GameScreen", "levelIndex"));

        waitFor("playing", () -> phase() == 4, 10000);
        pause(true);
        // Phase 5 forced at levelIndex 3 goes on to phase 1 with levelIndex 4 and a cutscene of
        // kind 1.
        call(game(), "setPhase", 5);
        pause(false);
        waitFor("next stage's cutscene", () -> phase() == 1, 10000);
        assertEquals(4, getInt("GameScreen", "levelIndex"));
        assertEquals(1, field(field(game(), "cutscene"), "kind"));
    }

    @Test
    public void lastLevelEndsInTheEndingAndUnlocksTheStages() throws Exception {
        play();
        pause(true);
        set("GameScreen", "levelIndex", 19);
        // From levelIndex 19, phase 5 leads to phase 10, with the player in state 4 and mimi of
        // type 3.
        call(game(), "setPhase", 5);
        pause(false);
        waitFor("ending", () -> phase() == 10, 10000);
        assertEquals(4, field(field(game(), "player"), "state"));
        assertEquals(3, field(field(game(), "mimi"), "type"));
        frames(120);
        assertTrue(count("effects") > 0);
        press(FIRE);
        waitFor("back at the title", () -> title() != null, 10000);
        // After FIRE returns to the title, the first value in the DSSC record is 4.
        assertEquals(4, record("DSSC")[0]);
    }
}
