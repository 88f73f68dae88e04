/*
 * Shows a splash image for about three seconds. After that it acts as the top-level Scene,
 * forwarding update and paint to the current game scene and swapping scenes when that scene's
 * update returns a different index. It also holds static objects shared with the rest of the game,
 * such as the canvas, fonts and counters. It can load a list of animation resources on a
 * background thread while publishing progress as a percentage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen implements Scene, Runnable {
    private Scene screen;
    private int screenIndex;
    public static GameCanvas display;
    public static BitmapFont bigFont;
    public static BitmapFont digitFont;
    private Animation splash;
    private boolean splashDone;
    public static int splashX;
    public static int splashY;
    public static int splashWidth;
    public static int splashHeight;
    private long splashDoneAt;
    public static Object firstShared;
    public static Object secondShared;
    public static Object thirdShared;
    public static Object fourthShared;
    public static Object fifthShared;
    public static Object sixthShared;
    public static Object seventhShared;
    public static int progressOffset = 0;
    public static int firstCounter;
    public static int secondCounter;
    public static int shotState;
    public static boolean firstFlag = true;
    public static boolean secondFlag = false;
    public static boolean thirdFlag = false;
    public static boolean symbolTwoAvailable;
    public static boolean symbolOneAvailable;
    private String[] resources;
    public boolean loading = false;
    public static int loadProgress;
    /**
     * loading stays true from startLoading until the loader thread finishes or stops on an error.
     */
    private volatile Thread loadingThread = null;

    public LoadingScreen(GameCanvas canvas) {
        display = canvas;
        digitFont = new BitmapFont("/font.bin", "1234567890-", 4, 1);
        bigFont = new BitmapFont("/bigfont.bin", "", 4, 0);
        splash = new Animation("/splash.bin", 4, null);
        splashX = (GameCanvas.screenWidth / 2) - (splash.frameWidth / 2);
        splashY = (GameCanvas.screenHeight / 2) - (splash.frameHeight / 2);
        splashWidth = splash.frameWidth;
        splashHeight = splash.frameHeight;
        splashDone = false;
    }

    /**
     * Drops the old scene and collects garbage before building the next one, so both are not held
     * in memory at once. Index 0 builds GameMenu and index 1 builds GameScreen. Any other index
     * leaves no scene, and the next update then builds GameMenu.
     */
    private void setScreen(int screen) {
        this.screen = null;
        System.gc();
        switch (screen) {
            case 0:
                this.screen = new GameMenu(display);
                break;
            case 1:
                this.screen = new GameScreen(display);
                break;
        }
        System.gc();
        this.screenIndex = screen;
    }

    public final int update() {
        // Order over the first frames: paint draws the splash and clears it, the next update finds
        // neither splash nor scene and builds the menu, and later updates keep the splash on show
        // until 3000 ms after it was drawn.
        if (this.screen != null || this.splash != null) {
            if (!this.splashDone) {
                this.splashDone = this.splash == null && System.currentTimeMillis() - this.splashDoneAt > 3000;
                if (this.splashDone) {
                    display.scheduleFrame();
                }
            } else {
                int dep = this.screen.update();
                if (dep != this.screenIndex) {
                    setScreen(dep);
                }
            }
        } else {
            setScreen(0);
        }
        return 0;
    }

    public final void paint(Graphics g) {
        // The splash is drawn once over a white screen, and the time of that draw starts the
        // three-second wait. Nothing is drawn again until the wait ends, so the splash stays
        // visible.
        if (this.splash != null) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            this.splash.drawFrame(g, 0, splashX, splashY);
            this.splashDoneAt = System.currentTimeMillis();
            this.splash = null;
        } else if (this.splashDone) {
            bigFont.setClip(0, 0, 1000, 1000);
            this.screen.paint(g);
        }
    }

    public static final void addProgress(int value) {
        progressOffset += value;
    }

    /**
     * Callers can poll loading and loadProgress while the resources load.
     */
    public final void startLoading(String[] resources) {
        this.loading = true;
        this.resources = resources;
        loadProgress = 0;
        this.loadingThread = new Thread(this);
        this.loadingThread.start();
    }

    public final void run() {
        Thread.currentThread().setPriority(10);
        int i = 0;
        try {
            while (i < this.resources.length) {
                Thread.yield();
                // A leading 'X' is stripped from the name and selects load mode 1 instead of 0.
                if (this.resources[i].charAt(0) == 'X') {
                    Animation.load(this.resources[i].substring(1), 1);
                } else {
                    Animation.load(this.resources[i], 0);
                }
                // Progress reaches 100 on the last resource: five resources report 0, 25, 50, 75,
                // 100, and a single resource reports 100 at once.
                loadProgress = this.resources.length > 1 ? (i * 100) / (this.resources.length - 1) : 100;
                i++;
            }
        } catch (Exception e) {
        }
        // Any failure, such as an empty name, stops loading silently, and the flag is cleared
        // either way.
        this.loading = false;
    }
}
