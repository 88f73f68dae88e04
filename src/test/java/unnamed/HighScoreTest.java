/*
 * Plays the game in the emulator to its high-score screens. The tests check list switching, name
 * entry with its delete and three-letter rules, and a global update against a score server run as
 * a separate process, after which both lists are saved and reload. They also check that an
 * unreachable server shows a failure and saves nothing.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

public class HighScoreTest {
    private Process server;

    @After
    public void tearDown() throws Exception {
        // The emulator is stopped after every test, and any server process is killed.
        stop();
        if (server != null) {
            server.destroy();
        }
    }

    /**
     * Binding port 0 and closing the socket at once yields a port that is free at the moment of
     * the call.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    /** Starts the score server stand-in as the README does, and sends the game's requests to it. */
    private void startServer() throws Exception {
        int port = freePort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The java launcher runs the server's source file directly, with the port as its argument.
        // Error output is merged, so the first line read is its startup message.
        server = new ProcessBuilder(java, "stubs/scoreserver/ScoreServer.java", "" + port).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        assertTrue(out.readLine().startsWith("score server"));
        proxy(port);
    }

    private static Object scores() {
        return field(title(), "highScores");
    }

    /**
     * Walks n next links from the head of the named chain and formats that node as its rank, name
     * and score.
     */
    private static String entry(String chain, int n) {
        Object node = field(scores(), chain);
        for (int i = 0; i < n; i++) {
            node = field(node, "next");
        }
        return field(node, "index") + " " + new String((byte[]) field(node, "data")) + " " + field(node, "value");
    }

    /** Plays a game to its end with the given score; the title then asks for a name. */
    private static void gameEndsWith(int score) throws Exception {
        startToMenu();
        pick(0);
        // The lives check only runs in phase 4, so the score and lives are set only after play has
        // started. Lives of -1 lead to game over and then to name entry.
        waitFor("game running", () -> game() != null && getInt("LevelGame", "gameState") == 4, 30000);
        set("GameScreen", "score", score);
        set("GameScreen", "lives", -1);
        waitFor("name entry", () -> titleState() == 6, 20000);
        frames(10);
    }

    private static String name() {
        return (String) field(title(), "nameBuffer");
    }

    @Test
    public void listsAreShownAndSwitched() throws Exception {
        startToMenu();
        pick(1);
        waitFor("high scores", () -> titleState() == 5, 5000);
        // State 1 shows the local list and SOFT_LEFT switches between the local and global lists.
        assertEquals(1, field(scores(), "state"));
        assertEquals("1 STELLA 20000", entry("localScores", 0));
        press(SOFT_LEFT);
        assertEquals(2, field(scores(), "state"));
        press(SOFT_LEFT);
        assertEquals(1, field(scores(), "state"));
        frames(20);
        press(FIRE);
        waitFor("main menu", () -> titleState() == 2, 5000);
    }

    @Test
    public void nameEntryAddsTheEntryWithDeleteAndTheThreeLetterMinimum() throws Exception {
        gameEndsWith(700);
        // Fire adds the letter under the cursor, which starts at A, and RIGHT moves to the next
        // letter.
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        assertEquals("AB", name());
        // with two letters the confirm symbol is skipped: left from A lands on delete
        press(LEFT);
        press(LEFT);
        press(FIRE);
        assertEquals("A", name());
        press(RIGHT);
        press(FIRE);
        press(FIRE);
        assertEquals("AAA", name());
        // With three letters, LEFT from A reaches the confirm symbol, and fire confirms.
        press(LEFT);
        press(FIRE);
        waitFor("high scores", () -> titleState() == 5, 5000);
        // Name entry stores the name in record DSLN. A score of 700 ranks ninth in both lists.
        assertEquals("AAA", new String(record("DSLN")));
        assertEquals("9 AAA 700", entry("localScores", 8));
        assertEquals("9 AAA 700", entry("globalScores", 8));
    }

    @Test
    public void globalUpdateSavesBothListsAndTheyLoadBack() throws Exception {
        startServer();
        gameEndsWith(30000);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        press(LEFT);
        press(FIRE);
        waitFor("high scores", () -> titleState() == 5, 5000);
        // SOFT_LEFT switches to the global list and SOFT_RIGHT starts the update.
        press(SOFT_LEFT);
        press(SOFT_RIGHT);
        waitFor("lists saved", () -> record("DSGS") != null && record("DSLS") != null, 20000);
        assertEquals(false, field(scores(), "updateFailed"));
        // the server keeps the new entry: it ranks first, and heads the global list
        assertEquals("1 AAA 30000", entry("localScores", 0));
        assertEquals("1 AAA 30000", entry("globalScores", 0));
        stop();

        // The restart keeps the memory stores, so both lists load back from DSLS and DSGS.
        start(true);
        waitFor("title intro", () -> titleState() == 1, 20000);
        assertEquals("1 AAA 30000", entry("localScores", 0));
        assertEquals("2 - 0", entry("globalScores", 1));
    }

    @Test
    public void unreachableServerShowsTheFailure() throws Exception {
        // Nothing listens on the proxy port, so the update's connection fails.
        proxy(freePort());
        startToMenu();
        pick(1);
        waitFor("high scores", () -> titleState() == 5, 5000);
        press(SOFT_LEFT);
        press(SOFT_RIGHT);
        waitFor("update failed", () -> (Boolean) field(scores(), "updateFailed"), 20000);
        assertNull(record("DSGS"));
    }
}
