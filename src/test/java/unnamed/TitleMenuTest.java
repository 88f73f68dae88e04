/*
 * Works the title menu through GameHarness key presses and menu picks, then checks GameScreen
 * fields and the saved records DSSS and DSSC. Items picked by index are 0 to start a game, 2 for
 * help, 3 for options, 4 for sound and 5 to exit. The stage select test plays two short games,
 * ending each by setting lives to -1, and checks that the saved stage only rises. tearDown stops
 * the harness, so the sound test can stop and start it again on its own.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import org.junit.After;
import org.junit.Test;

public class TitleMenuTest {
    @After
    public void tearDown() throws Exception {
        stop();
    }

    @Test
    public void soundToggleIsSavedAndReadBackAtTheNextStart() throws Exception {
        startToMenu();
        boolean before = (Boolean) get("GameScreen", "soundEnabled");
        // The toggle must both flip soundEnabled and write the new value, 1 for on and 0 for off,
        // as the first byte of DSSS.
        pick(4);
        waitFor("sound toggled", () -> (Boolean) get("GameScreen", "soundEnabled") != before, 5000);
        assertEquals(before ? 0 : 1, record("DSSS")[0]);
        stop();

        start(true);
        waitFor("title intro", () -> titleState() == 1, 20000);
        // After a stop and a restart the flag still holds the flipped value, so it was read back
        // from the record.
        assertEquals(!before, get("GameScreen", "soundEnabled"));
    }

    @Test
    public void helpAndOptionsOpenAndClose() throws Exception {
        startToMenu();
        pick(2);
        waitFor("help shown", () -> titleState() == 4, 5000);
        frames(20);
        press(FIRE);
        // Help and options each return to title state 2 on FIRE; the frame waits leave time
        // between each screen change and the next key.
        waitFor("back from help", () -> titleState() == 2, 5000);
        frames(40);
        pick(3);
        waitFor("options shown", () -> titleState() == 3, 5000);
        frames(20);
        press(FIRE);
        waitFor("back from options", () -> titleState() == 2, 5000);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        startToMenu();
        pick(5);
        // The wait ends once midlet() returns something whose class is not GameMIDlet.
        waitFor("MIDlet ended", () -> !midlet().getClass().getName().equals("unnamed.GameMIDlet"), 10000);
    }

    @Test
    public void stageSelectOffersTheSavedStagesAndSetsTheStartingLevel() throws Exception {
        startToMenu();
        pick(0);
        // a game that reached the third stage ends
        waitFor("game running", () -> game() != null && getInt("LevelGame", "gameState") == 4, 30000);
        set("GameScreen", "levelIndex", 9);
        set("GameScreen", "lives", -1);
        toMenuAfterGame();
        assertEquals(2, record("DSSC")[0]);

        // a later game that ends in the first stage keeps the higher one
        pick(0);
        waitFor("stage select", () -> titleState() == 8, 5000);
        frames(20);
        // FIRE on the stage select takes the first item, so this game starts at the first stage.
        press(FIRE);
        waitFor("game running", () -> game() != null && getInt("LevelGame", "gameState") == 4, 30000);
        set("GameScreen", "lives", -1);
        toMenuAfterGame();
        // The lower game leaves DSSC at 2.
        assertEquals(2, record("DSSC")[0]);

        pick(0);
        waitFor("stage select", () -> titleState() == 8, 5000);
        Object levels = menu("levelMenu");
        // The saved stage of 2 gives three items, and two DOWN presses then FIRE start the third
        // with levelIndex 8.
        assertEquals(3, ((Object[]) field(levels, "items")).length);
        frames(20);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitFor("game started", () -> game() != null, 10000);
        assertEquals(8, getInt("GameScreen", "levelIndex"));
    }

    // a game's end shows the high scores; FIRE leads on to the main menu
    private static void toMenuAfterGame() throws Exception {
        waitFor("high scores after the game", () -> titleState() == 5, 20000);
        frames(20);
        press(FIRE);
        waitFor("main menu", () -> titleState() == 2 && menu("mainMenu") != null, 10000);
        frames(40);
    }

    @Test
    public void extraLivesSequenceUnlocksTenLives() throws Exception {
        startToMenu();
        // Key code 51 followed by seven arrow presses sets unlocked[1]; the next game then starts
        // with 10 lives.
        for (int key : new int[] { 51, UP, DOWN, DOWN, DOWN, RIGHT, LEFT, UP }) {
            press(key);
        }
        assertTrue(((boolean[]) get("TitleMenuScreen", "unlocked"))[1]);
        frames(40);
        pick(0);
        waitFor("game started", () -> game() != null, 10000);
        assertEquals(10, getInt("GameScreen", "lives"));
    }
}
