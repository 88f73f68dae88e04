/*
 * Runs the game in an in-process headless emulator that uses memory record stores. Tests read and
 * write the game's statics and objects by reflection, through the class loader of the running
 * MIDlet, and feed key presses to its display. Each wait is timed by the game's own frame counter
 * or by polling a condition until a deadline, so tests track the game loop rather than wall-clock
 * sleeps. A test calls start or startToMenu first and stop at the end. start(true) reuses the
 * record stores of the previous start.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Starts GameMIDlet in MicroEmulator in-process (headless, memory record stores), presses keys
 * and reads the game's statics through the MIDlet's class loader.
 */
public final class GameHarness {
    /**
     * These are the key codes passed to the display's keyPressed and keyReleased.
     */
    public static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private GameHarness() {
    }

    /**
     * The record store manager is kept from the previous start so that a restart can hand the same
     * stores to a new emulator.
     */
    private static RecordStoreManager records;

    /** Starts GameMIDlet as Headless.main does, with new record stores. */
    public static MIDlet start() throws Exception {
        return start(false);
    }

    /** Starts GameMIDlet; a restart keeps the record stores of the last start. */
    public static MIDlet start(boolean restart) throws Exception {
        Headless headless = new Headless();
        // The emulator is a private field of Headless, so it is reached by reflection in order to
        // set its parameters before the MIDlet starts.
        Field f = Headless.class.getDeclaredField("emulator");
        f.setAccessible(true);
        Common emulator = (Common) f.get(headless);
        emulator.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "unnamed.GameMIDlet")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // The previous manager must be set before initMIDlet, so the game reads the stores saved
        // by the last run.
        if (restart) {
            emulator.setRecordStoreManager(records);
        }
        records = emulator.getRecordStoreManager();
        emulator.initMIDlet(true);
        // Another MIDlet can be current first, so the wait checks the class name.
        waitFor("GameMIDlet running", () -> midlet() != null && midlet().getClass().getName().equals("unnamed.GameMIDlet"), 10000);
        return midlet();
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the game and waits for the title's main menu. */
    public static MIDlet startToMenu() throws Exception {
        start();
        waitFor("title intro", () -> titleState() == 1, 20000);
        press(FIRE);
        waitFor("main menu", () -> titleState() == 2 && menu("mainMenu") != null, 10000);
        frames(40);
        return midlet();
    }

    public static Class<?> gameClass(String name) throws Exception {
        // The game's classes are loaded by the MIDlet's own loader, and reaching its statics means
        // going through that loader rather than the test classpath.
        return Class.forName("unnamed." + name, true, midlet().getClass().getClassLoader());
    }

    public static Object get(String className, String field) {
        try {
            Field f = gameClass(className).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(String className, String field, Object value) throws Exception {
        Field f = gameClass(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static int getInt(String className, String field) {
        return ((Number) get(className, field)).intValue();
    }

    /**
     * The search climbs the superclasses until the field is found, so inherited fields resolve
     * too. It rethrows once it reaches Object.
     */
    private static Field find(Class<?> c, String field) throws NoSuchFieldException {
        while (true) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    /**
     * Only methods declared in the target's own class are searched. The first one with a matching
     * name is invoked, with no check of its parameters.
     */
    public static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static Object field(Object target, String field) {
        try {
            return find(target.getClass(), field).get(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setField(Object target, String field, Object value) throws Exception {
        find(target.getClass(), field).set(target, value);
    }

    /** The screen's current title menu, or null while a game runs. */
    public static Object title() {
        return field(get("GameScreen", "instance"), "menu");
    }

    public static Object game() {
        return field(get("GameScreen", "instance"), "game");
    }

    public static int titleState() {
        Object t = title();
        // Returns -1 while no title menu exists, such as during a game.
        return t == null ? -1 : (Integer) field(t, "state");
    }

    public static Object menu(String name) {
        return field(title(), name);
    }

    public static void keyDown(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    public static void keyUp(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    /**
     * Holding for 3 frames and waiting 3 more after release lets the game see both the press and
     * the release.
     */
    public static void press(int code) throws InterruptedException {
        keyDown(code);
        frames(3);
        keyUp(code);
        frames(3);
    }

    /**
     * The wait stops after 10 seconds without failing, even if fewer frames have passed.
     */
    public static void frames(int n) throws InterruptedException {
        int start = getInt("GameScreen", "frameCounter");
        long end = System.currentTimeMillis() + 10000;
        while (getInt("GameScreen", "frameCounter") - start < n && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /** Moves the main menu to an item and picks it. */
    public static void pick(int item) throws Exception {
        Object menu = menu("mainMenu");
        // The loop presses down until the selection reaches the item. It has no limit of its own.
        while ((Integer) field(menu, "selected") != item) {
            press(DOWN);
        }
        press(FIRE);
    }

    public static byte[] record(String name) throws Exception {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            try {
                // Reads the first record in the store's enumeration order.
                return rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId());
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            // Any failure, such as a missing store, returns null, which tests use to mean nothing
            // was saved.
            return null;
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Condition c, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Ends the running MIDlet, as the menu's Exit does. */
    public static void stop() throws Exception {
        if (midlet() != null && midlet().getClass().getName().equals("unnamed.GameMIDlet")) {
            set("GameScreen", "state", 3);
            // Waits until the game's MIDlet is no longer current.
            waitFor("MIDlet ended", () -> midlet() == null || !midlet().getClass().getName().equals("unnamed.GameMIDlet"), 10000);
        }
    }
}
