package unnamed;

import static org.junit.Assert.*;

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
        assertEquals(2, GameHarness.getInt("GameScreen", "state"));
    }
}
