package unnamed;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class GameScreen extends FullCanvas implements Runnable
{
    // debug flag - enables some informational output to the console
    public static boolean                debug              = false;
    // reference to the midlet - used to quit the program
    public static GameMIDlet             midlet;
    // reference to the screen display
    private final Display                display;
    // phase of the main loop (0 = loading, 1 = splash delay, 2 = running, 3 = quit)
    public static int                     state              = 0;
    // set while the canvas is hidden
    public boolean                       paused             = false;
    // used for generating pseudo random numbers
    public final static Random           random             = new Random(System.currentTimeMillis());
    // reference to the platform string that is provided by the device
    public static String                 platform           = System.getProperty("microedition.platform");
    // thread running the main loop
    private volatile Thread              gameThread         = null;
    private int                          lagFrames;
    private boolean                      behind             = false;
    private int                          skipCount;
    public static int                    screenWidth;
    public static int                    screenHeight;
    public static int                    frameCounter;
    long                                 frameDeadline;
    long                                 now;
    public int                           keyState;                                          // holds the current state of the keys
    public static int                    keysPressed;                                       // keys newly pressed in this frame
    public static int                    keysHeld;                                          // keys held down in this frame
    // used to check if playing sounds is enabled
    public static boolean                soundEnabled;
    // the sound that is currently being played, if any
    public static Object                 currentSound;
    public static Class                  gameClass;
    // flag used to check if the splash screen has been drawn or not
    private boolean                      splashDrawn        = false;
    // set once a sound has been started
    private static boolean               soundPlaying       = false;
    public static short[]                sineTable          = new short[320];

    public final int                     halfCircle         = 128;
    public final int                     quarterCircle      = 64;
    public final int                     cordicGain         = 9949;
    public static BitmapFont             bigFont;
    public static BitmapFont             smallFont;
    public static Object                 sfxBaddyHit;
    public static Object                 sfxGameOver;
    public static Object                 sfxLevelComplete;
    public static Object                 sfxLevelStart;
    public static Object                 sfxPlayerHit;
    public static Object                 sfxPowerup;
    public static Object                 sfxTitleJingle;

    public static int                    score              = 0;
    public static int                    levelIndex;
    public static int                    lives;
    public static int                    hitChain;
    public static boolean                firstRun           = true;
    public static boolean                hiscorePending     = false;
    public static boolean                cheatActive        = false;
    public static boolean                deleteEnabled;
    public static boolean                doneEnabled;
    public static String[]               texts;
    private TitleMenuScreen        menu;
    private LevelGame         game;
    public static GameScreen             instance;
    public static int                    splashWidth;
    public static int                    splashHeight;
    public static int                    splashY;
    public static int                    splashX;
    public static String[]               sheetNames;
    public static boolean                loading            = false;
    public static int                    loadProgress;

    public GameScreen(final GameMIDlet midlet, final Display display) {
        // debug output
        if (GameScreen.debug) {
            System.out.println("Device platform: " + GameScreen.platform);
            System.gc();
            final long freeMem = Runtime.getRuntime().freeMemory();
            System.out.println("Initial available memory: " + freeMem);
        }
        GameScreen.instance = this;
        GameScreen.midlet = midlet;
        this.display = display;
        GameScreen.gameClass = this.getClass();
        splashDrawn = false;
    }

    protected final void keyPressed(final int keyCode) {
        switch (keyCode) {
            case -7: {
                keyState |= 0x200;
                return;
            }
            case -6: {
                keyState |= 0x100;
                return;
            }
            case KEY_NUM3: {
                keyState |= 0x40;
                return;
            }
            default: {
                switch (this.getGameAction(keyCode)) {
                    case UP: {
                        keyState |= 0x8;
                        return;
                    }
                    case DOWN: {
                        keyState |= 0x10;
                        return;
                    }
                    case LEFT: {
                        keyState |= 0x2;
                        return;
                    }
                    case RIGHT: {
                        keyState |= 0x4;
                        return;
                    }
                    case FIRE: {
                        keyState |= 0x20;
                        return;
                    }
                    default: {
                        if (GameScreen.debug && keyCode == KEY_POUND) {
                            System.out.println("Exit");
                            GameScreen.midlet.quit();
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    protected final void keyReleased(final int keyCode) {
        switch (keyCode) {
            case -7: {
                keyState &= 0xFFFFFDFF;
                return;
            }
            case -6: {
                keyState &= 0xFFFFFEFF;
                return;
            }
            case KEY_NUM3: {
                keyState &= 0xFFFFFFBF;
                return;
            }
            default: {
                switch (this.getGameAction(keyCode)) {
                    case UP: {
                        keyState &= 0xFFFFFFF7;
                        return;
                    }
                    case DOWN: {
                        keyState &= 0xFFFFFFEF;
                        return;
                    }
                    case LEFT: {
                        keyState &= 0xFFFFFFFD;
                        return;
                    }
                    case RIGHT: {
                        keyState &= 0xFFFFFFFB;
                        return;
                    }
                    case FIRE: {
                        keyState &= 0xFFFFFFDF;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
        }
    }

    public final void showNotify() {
        paused = false;
    }

    public final void hideNotify() {
        paused = true;
    }

    public final synchronized void start() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void resetFrameTimer() {
        frameDeadline = System.currentTimeMillis() + 20L;
    }

    public final void run() {
        long targetTime;
        long startTime = targetTime = System.currentTimeMillis();
        now = startTime;
        try {
            while (state != 3) {
                keysPressed = (keyState & (keyState ^ keysHeld));
                keysHeld = keyState;

                switch (state) {
                    case 0: {
                        if (splashDrawn) {

                            // load the sound flag
                            final byte[] soundFlags = loadRecord("DSSS");
                            soundEnabled = (soundFlags != null && soundFlags[0] == 1);


                            // init sounds
                            this.sfxBaddyHit = loadSound("/BaddyHit");
                            this.sfxGameOver = loadSound("/GameOver");
                            this.sfxLevelStart = loadSound("/LevelStart");
                            this.sfxLevelComplete = loadSound("/LevelComplete");
                            this.sfxPlayerHit = loadSound("/PlayerHit");
                            this.sfxPowerup = loadSound("/Powerup");
                            this.sfxTitleJingle = loadSound("/TitleJingle");

                            // setup the bitmap font objects
                            this.bigFont = new BitmapFont("/bigfont.bin", "", 4, -2);
                            this.smallFont = new BitmapFont("/font.bin", "1234567890-" , 4, 0);

                            // load the text data
                            try {
                                final InputStream is = this.getClass().getResourceAsStream("/text.bin");
                                final int numStrings = (is.read() & 0xFF) | ((is.read() & 0xFF) << 8);
                                texts = new String[numStrings];
                                int i = 0;
                                DataInputStream dis = new DataInputStream(is);
                                while (i < numStrings) {
                                    texts[i] = dis.readUTF();
                                    i++;
                                }
                                is.close();
                            }
                            catch (Exception e) {
                                if (GameScreen.debug) {
                                    System.out.println("Error while loading the game text!");
                                }
                            }

                            // generate sine table
                            final int[] angleSteps = {524288, 309505, 163534, 83012, 41667, 20854, 10430, 5215, 2608, 1304, 652};
                            int angle, target, cosine, sine;
                            sineTable[angle = 0] = 0;
                            for (int i = 1; i < 65; ++i) {
                                target = i << 14;
                                if (target > 1048576) {
                                    cosine = 0;
                                    sine = 16384;
                                    angle = 64;
                                }
                                else if (target < -1048576) {
                                    cosine = 0;
                                    sine = -16384;
                                    angle = -1048576;
                                }
                                else {
                                    sine = 0;
                                    cosine = 16384;
                                    angle = 0;
                                }
                                int factor = 16384;
                                for (int j = 0; j <= 10; ++j) {
                                    final int step = angleSteps[j];
                                    final int prevCosine = cosine;
                                    if (target - angle < 0) {
                                        cosine += fixedMul(sine, factor);
                                        sine -= fixedMul(prevCosine, factor);
                                        angle -= step;
                                    }
                                    else {
                                        cosine -= fixedMul(sine, factor);
                                        sine += fixedMul(prevCosine, factor);
                                        angle += step;
                                    }
                                    factor >>= 1;
                                }
                                sineTable[i] = (short)fixedMul(sine, cordicGain);
                            }
                            for (int i = 0; i < 64; ++i) {
                                sineTable[i + 65] = sineTable[63 - i];
                            }
                            for (int i = 0; i < 128; ++i) {
                                sineTable[i + 128] = (short)(-sineTable[i]);
                            }
                            System.arraycopy(sineTable, 0, sineTable, 256, 64);


                            state = 1;
                        }
                        break;
                    }
                    case 1: {
                        if (now - startTime >= 3000L) {
                            state = 2;
                        }
                        break;
                    }
                    case 2: {
                        // log update errors to the console in debug mode
                        try {

                            if (menu == null && game == null) {
                                menu = new TitleMenuScreen();
                            }

                            if (menu != null) {
                                if (menu.update() != 0) {
                                    menu = null;
                                    System.gc();
                                    game = new LevelGame();
                                }
                            }
                            else {
                                if (game.update() == 0) {
                                    game = null;
                                    System.gc();
                                    menu = new TitleMenuScreen();
                                }
                            }
                        }
                        catch (Exception e) {
                            if (GameScreen.debug) {
                                System.out.println("Update error!" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }

                // draw
                if (behind) {
                    // skip drawing for up to six frames while running behind
                    if (skipCount <= 5) {
                        skipCount++;
                    }
                    else {
                        // draw the next frame
                        this.repaint();
                        this.serviceRepaints();
                        skipCount = 0;
                    }
                }
                else {
                    this.repaint();
                    this.serviceRepaints();
                    skipCount = 0;
                }

                ++frameCounter;


                // calculate sleep time
                now = System.currentTimeMillis();
                final long sliceDuration = targetTime + 20L - now;
                if (sliceDuration > 0L) {
                    synchronized (this) {
                        this.wait(sliceDuration);
                    }
                    behind = false;
                }
                else {
                    if (sliceDuration <= -1000L) {
                        targetTime = now;
                    }
                    else {
                        behind = true;
                        ++lagFrames;
                    }
                    Thread.yield();
                }
                targetTime += 20L;
            }
        }
        catch (InterruptedException ex) {}

        midlet.quit();
    }

    public final void paint(final Graphics graphics) {
        switch (state) {
            case 0: {
                // read the screen size and draw the splash screen centered
                
                screenWidth = getWidth();
                screenHeight = getHeight();
                
                // clear the screen
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                
                // draw a logo
                
                SpriteSheet splashScreen = new SpriteSheet("/splash.bin", 4, null, null);
                if (splashScreen != null) {
                    splashScreen.draw(graphics, 0, (screenWidth >> 1) - (splashScreen.width >> 1), (screenHeight >> 1)
                        - (splashScreen.height >> 1));
                    GameScreen.splashHeight = splashScreen.height;
                    GameScreen.splashWidth = splashScreen.width;
                    GameScreen.splashX = (screenWidth >> 1) - (splashScreen.width >> 1);
                    GameScreen.splashY = (screenHeight >> 1) - (splashScreen.height >> 1);
                    splashDrawn = true;
                }
                
                // release the splash screen
                splashScreen = null;
                break;
            }

            case 2: {
                try {
                    if (menu != null) {
                        menu.draw(graphics);
                    } 
                    else {
                        if (game != null) {
                            game.paint(graphics);
                        }
                    }
                } 
                catch (Exception e) {
                    if (GameScreen.debug) {
                        System.out.println("Draw error!" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public static final void addScore(final int newScore) {
        score += newScore;
    }

    public final void loadSheets(final String[] names) {
        GameScreen.sheetNames = names;

        new ResourceLoader();
    }

    public static final void saveRecord(final String recordName, final byte[] data) {
        try {
            RecordStore.deleteRecordStore(recordName);
        }
        catch (Exception ex) {}

        try {
            // open the record store
            final RecordStore rs = RecordStore.openRecordStore(recordName, true);

            try {
                // write the data
                rs.addRecord(data, 0, data.length);
            }
            finally {
                // close record store
                rs.closeRecordStore();
            }
        }
        catch (Exception e) {}
    }

    public static final byte[] loadRecord(final String recordName) {
        byte[] returnData = null;

        try {
            // open the record store
            final RecordStore rs = RecordStore.openRecordStore(recordName, false);
            try {
                final RecordEnumeration re = rs.enumerateRecords(null, null, false);

                // read the first record
                if (re.hasNextElement()) {
                    returnData = rs.getRecord(re.nextRecordId());
                }
            }
            finally {
                // close record store
                rs.closeRecordStore();
            }
        }
        catch (Exception e) {}

        return returnData;
    }

    public static final Object loadSound(final String name) {
        try {
            // try loading a midi sound
            String type = "audio/midi";
            InputStream is = type.getClass().getResourceAsStream(name + ".mid");
            if (is == null) {
                // look for an amr file instead
                is = type.getClass().getResourceAsStream(name + "");
                type = "audio/amr";
            }
            if (is == null) {
                // look for a wav file instead
                is = type.getClass().getResourceAsStream(name + ".wav");
                type = "audio/x-wav";
            }

            final Player p = Manager.createPlayer(is, type);
            // try realizing it
            try {
                p.realize();
            }
            catch (Exception e) {}

            return p;
        }
        catch (Exception e) {
        }

        return null;
    }

    public static final void playSound(final Object sound, final int loopCount, final int volume) {
        // stop any currently playing music
        stopSound();

        // play a sound effect, set the loop count
        try {
            if (sound != null && soundEnabled) {
                int count = loopCount;
                if (count == 0) {
                    count = -1;
                }

                // play the sound
                ((Player)sound).setLoopCount(count);

                // attempt to prefetch
                try {
                    ((Player)sound).prefetch();
                }
                catch (Exception e) {}
                ((Player)sound).start();

                currentSound = sound;
                soundPlaying = true;
            }
        }
        catch (Exception e) {
            if (debug) {
                System.out.println("Error playing sound: " + e.getMessage());
            }
        }
    }

    public static final void stopSound() {
        // check current sound
        try {
            if (currentSound != null) {
                try {
                    ((Player)currentSound).stop();
                }
                catch (Exception e) {}
            }
        }
        catch (Exception e) {}

        currentSound = null;
    }

    public static final void vibrate(final int duration, final int strength) {
        // vibrate if possible
        try {
            DeviceControl.startVibra(duration, strength);
        }
        catch (Exception e) {}
    }

    // BitOps
    public static final int fixedMul(final int a, final int b) {
        return (int)(a * (long)b >> 14);
    }

    public static final int fixedDiv(final int a, final int b) {
        return (int)(((long)a << 14 << 14) / b >> 14);
    }

    public static final int sin(final int angle) {
        return sineTable[angle & 0xFF];
    }

    public static final int cos(final int angle) {
        return sineTable[(angle & 0xFF) + 64];
    }
}
