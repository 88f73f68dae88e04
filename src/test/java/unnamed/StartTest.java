/*
 * Checks the start of the MIDlet and two pieces of the title screen's machinery, all through
 * GameHarness. One test waits for the splash and the title intro. Another builds a fresh
 * TitleMenuScreen and runs update and draw by hand on an off-screen 176 by 208 image. A third
 * builds SpriteSheet objects directly, including one read from a resource file written for the
 * test. tearDown stops the harness after every test so each starts anew.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class StartTest {
    @After
    public void tearDown() throws Exception {
        GameHarness.stop();
    }

    @Test
    public void launchShowsSplashThenTitle() throws Exception {
        GameHarness.start();
        GameHarness.waitFor("splash drawn", () -> GameHarness.getInt("GameScreen", "splashWidth") > 0, 10000);
        GameHarness.waitFor("title intro", () -> GameHarness.titleState() == 1, 20000);
        // Once the title intro shows, GameScreen's state field reads 2.
        assertEquals(2, GameHarness.getInt("GameScreen", "state"));
    }

    @Test
    public void splashStarsAreDrawnToTheLastColumnBeforeTheFade() throws Exception {
        start();
        waitFor("title intro", () -> titleState() == 1, 20000);
        // six columns: the first frame draws five lines and leaves the star index at 0
        set("GameScreen", "firstRun", true);
        set("GameScreen", "splashWidth", 6);
        Object title = gameClass("TitleMenuScreen").getDeclaredConstructor().newInstance();
        Graphics g = Image.createImage(176, 208).getGraphics();
        // Four update and draw cycles take the stars past the last column: starIndex ends at -1
        // and fadeFrames at 2.
        for (int i = 0; i < 4; i++) {
            call(title, "update");
            call(title, "draw", g);
        }
        assertEquals(-1, field(title, "starIndex"));
        assertEquals(2, field(title, "fadeFrames"));
    }

    @Test
    public void sheetsSkipFramesLeftOutReadFullPalettesAndUnloadOnlyWhatTheyHold() throws Exception {
        start();
        waitFor("title intro", () -> titleState() == 1, 20000);
        Class<?> sheets = gameClass("SpriteSheet");
        Constructor<?> sheet = sheets.getConstructor(String.class, int.class, byte[].class, byte[].class);
        Graphics g = Image.createImage(176, 208).getGraphics();

        // only frame 0 is in use: frame 1 is not built, and drawing it draws nothing
        Object df = sheet.newInstance("/df.bin", 0, null, new byte[] { 0 });
        assertNull(((Object[]) field(df, "frames"))[1]);
        // Passes if drawing the unbuilt frame returns without throwing.
        call(df, "draw", g, 1, 10, 10);

        // a stored colour count of 0 is a palette of 256; the caller's own colours replace it
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[] { 'J', 'I', 'P', 0, 0, 0, 0, 3, 0, 'P', 'L', 'T', 'E' });
        // 768 zero bytes are 256 colours of three bytes each; four more zero bytes follow them.
        file.write(new byte[768 + 4], 0, 768 + 4);
        // Read back as a width of 16, a height of 12 and 1 frame, as the asserts below check.
        file.write(new byte[] { 16, 12, 1, 0, 0, 0, 0 });
        // where the MIDlet's class loader finds the game's resources
        File saved = new File(new File(sheets.getResource("/text.bin").toURI()).getParentFile(), "palette256.bin");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            file.writeTo(out);
        }
        try {
            // The six-byte array is the caller's own palette passed to the constructor; the stored
            // 256-colour palette must still be read in full for the fields after it to come out
            // right.
            Object read = sheet.newInstance("/palette256.bin", 0, new byte[] { 1, 2, 3, 4, 5, 6 }, null);
            assertEquals(16, field(read, "width"));
            assertEquals(12, field(read, "height"));
            assertEquals(1, field(read, "frameCount"));
        } finally {
            // Deleting in finally keeps the written file from lingering for other runs even when
            // an assert fails.
            saved.delete();
        }

        // unloading a sheet that is not held leaves the others
        int held = ((Object[]) get("SpriteSheet", "cachedNames")).length;
        sheets.getMethod("unload", String.class).invoke(null, "/none.bin");
        assertEquals(held, ((Object[]) get("SpriteSheet", "cachedNames")).length);
    }
}
