/*
 * Shows a local and a global high-score table as scroll menus, switched with key bit 256. From the
 * global view, key bit 512 sends both chains through RequestSender with this object as listener.
 * onComplete sets needsSave, and the next update writes both chains to RecordStorage and rebuilds
 * the menus. onError or a 150-second timeout shows a blinking failure message instead. Key bit 32
 * starts closing: update keeps returning true until the visible menu settles, then returns false.
 */
package unnamed;

import app.net.RecordChain;
import app.net.RequestSender;
import app.net.ResponseListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HighScoreScreen implements ResponseListener {
    private ScrollMenu globalMenu;
    private ScrollMenu localMenu;
    private boolean needsSave;
    private boolean updating = false;
    private boolean updateFailed = false;
    private long updateStart;
    private long failStart;
    private int updatingX;
    private int updateFailedX;
    private Font labelFont;
    private int state;
    public RecordChain localScores = new RecordChain(names, scores);
    public RecordChain globalScores = new RecordChain(names, altScores);
    public RequestSender sender;
    public static String[] names = {
        "STELLA", "MIMI", "RYU", "KIEKA", "YUHKO", "R2D2", "MIKI", "FISHY", "BUCK", "BOBBIE"
    };
    public static int[] scores = {
        20000, 15000, 10000, 8000,  6000, 4000, 2000,  1000, 500, 250
    };
    public static int[] altScores = {
        20000, 15000, 10000, 8000,  6000, 4000, 2000,  1000, 500, 250
    };
    private boolean showingResult;

    public final boolean qualifiesForRank(int score) {
        // Strictly greater than the last local entry. With a lowest score of 250, a score of 250
        // does not qualify but 251 does.
        return score > localScores.nodeAt(localScores.count - 1).value;
    }

    public final void addEntry(String name, int score) {
        // The same entry goes into both chains, then the menu text is regenerated from them.
        globalScores.insertShifting(name, score);
        localScores.insertShifting(name, score);
        rebuildLists();
    }

    /**
     * Rebuilds both menus from the chains, three lines per entry: rank and name, score, then a
     * blank. Shows at most 10 entries. Global lines show the node's index as the rank. Local lines
     * show the position first and the node's index in brackets.
     */
    private void rebuildLists() {
        int count = Math.min(globalScores.count, 10);
        String[] globalLines = new String[count * 3];
        for (int n = 0; n < count; n++) {
            globalLines[n * 3 + 0] = "" + globalScores.nodeAt(n).index + ". " + new String(globalScores.nodeAt(n).data);
            globalLines[n * 3 + 1] = "" + globalScores.nodeAt(n).value;
            globalLines[n * 3 + 2] = "";
        }
        globalMenu = new ScrollMenu(0, 60, GameScreen.screenWidth, 100, globalLines, false);
        count = Math.min(localScores.count, 10);
        String[] localLines = new String[count * 3];
        for (int n = 0; n < count; n++) {
            localLines[n * 3 + 0] = "" + (n + 1) + " (" + localScores.nodeAt(n).index + "). " + new String(localScores.nodeAt(n).data);
            localLines[n * 3 + 1] = "" + localScores.nodeAt(n).value;
            localLines[n * 3 + 2] = "";
        }
        localMenu = new ScrollMenu(0, 60, GameScreen.screenWidth, 100, localLines, false);
        GameScreen.instance.resetFrameTimer();
    }

    public HighScoreScreen() {
        // Shared RecordChain arrays seed the defaults. Stored bytes, when present, replace them.
        sender = new RequestSender(521, "YOUR_SECRET_KEY", 80);
        byte localData[] = RecordStorage.load("DSLS");
        if (localData != null)
            localScores.fromBytes(localData);
        byte globalData[] = RecordStorage.load("DSGS");
        if (globalData != null)
            globalScores.fromBytes(globalData);
        // Computes left positions that centre each status text on the screen.
        updatingX = GameScreen.screenWidth / 2 - GameScreen.bigFont.stringWidth("UPDATING...") / 2;
        updateFailedX = GameScreen.screenWidth / 2 - GameScreen.bigFont.stringWidth("UPDATE FAILED!") / 2;
        labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // Starts on the local view.
        state = 1;
        showingResult = false;
        rebuildLists();
    }

    /**
     * Handles one frame of input and network state. Returns false only when a close has finished
     * scrolling.
     */
    public final boolean update() {
        globalMenu.update();
        localMenu.update();
        if (showingResult) {
            // Waits for the menu of the current view. Both are restarted so the next visit starts
            // fresh.
            if (state == 1 && localMenu.isSettled() || state == 2 && globalMenu.isSettled()) {
                showingResult = false;
                localMenu.restart();
                globalMenu.restart();
                return false;
            } else {
                return true;
            }
        }

        if (state == 2) {
            // A failure message clears after 8 seconds or on key bit 32.
            if (updateFailed && (System.currentTimeMillis() - failStart >= 8000L || (GameScreen.keysPressed & 32) != 0)) {
                updateFailed = false;
                updating = false;
            }
            // needsSave is cleared before sending, so only a callback to onComplete after this
            // send can trigger the save below.
            if (!updating && (GameScreen.keysPressed & 512) != 0) {
                sender.send(GameScreen.midlet, localScores, globalScores, this);
                needsSave = false;
                updateFailed = false;
                updateStart = System.currentTimeMillis();
                updating = true;
            }
            // Key bit 256 toggles between the two views, restarting the one being shown.
            if ((GameScreen.keysPressed & 256) != 0) {
                localMenu.restart();
                state = 1;
            }
        } else
        if ((GameScreen.keysPressed & 256) != 0) {
            globalMenu.restart();
            state = 2;
        }
        if (updating) {
            // Set by onComplete. The save writes both chains under the same keys the
            // constructor reads, then ends the update.
            if (needsSave) {
                RecordStorage.save("DSLS", localScores.toBytes());
                RecordStorage.save("DSGS", globalScores.toBytes());
                rebuildLists();
                updating = false;
            }
            // An update still pending after 150 seconds is treated as failed.
            if (System.currentTimeMillis() - updateStart > 150000L) {
                updating = false;
                failStart = System.currentTimeMillis();
                updateFailed = true;
            }
        }
        // Closing also drops any pending update, so a later onComplete only sets needsSave and
        // nothing is saved until updating is set again.
        if ((GameScreen.keysPressed & 32) != 0) {
            updating = false;
            showingResult = true;
            return true;
        }
        return true;
    }

    /**
     * Draws a labelled box 2 pixels above the bottom edge, 5 pixels in from the left or right
     * side.
     */
    public final void drawBanner(Graphics g, boolean alignLeft, String s) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setFont(labelFont);
        int boxHeight = labelFont.getHeight() + 4;
        int boxY = (GameScreen.screenHeight - boxHeight) - 2;
        int boxX = 5;
        int boxWidth = labelFont.stringWidth(s) + 10;
        if (!alignLeft)
            boxX = (GameScreen.screenWidth - boxX) - boxWidth;
        g.setColor(255, 100, 0);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(127, 50, 0);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);
        // Dark text first, then light text 1 pixel down-right, giving a drop shadow.
        g.setColor(64, 64, 64);
        g.drawString(s, boxX + 5, boxY + 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(200, 200, 200);
        g.drawString(s, boxX + 5 + 1, boxY + 2 + 1, Graphics.TOP | Graphics.LEFT);
    }

    public final void paint(Graphics g) {
        if (state == 1) {
            localMenu.paint(g);
            // Each view's banners label the keys for the other actions, not the view itself.
            drawBanner(g, true, "GLOBAL");
        } else {
            globalMenu.paint(g);
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            // While an update is failing or pending, the status text replaces the banners.
            if (updateFailed) {
                // The message blinks: it is drawn only while bit 4 of frameCounter is clear, so it
                // is on for 16 frames and off for 16.
                if ((GameScreen.frameCounter >> 4 & 1) == 0)
                    GameScreen.bigFont.drawText(g, "UPDATE FAILED!", updateFailedX, GameScreen.screenHeight - 5 - GameScreen.bigFont.lineHeight, false);
                return;
            }
            if (updating) {
                if ((GameScreen.frameCounter >> 4 & 1) == 0)
                    GameScreen.bigFont.drawText(g, "UPDATING...", updatingX, GameScreen.screenHeight - 5 - GameScreen.bigFont.lineHeight, false);
                return;
            }
            if (!updating)
                drawBanner(g, false, "UPDATE");
            drawBanner(g, true, "PERSONAL");
        }
    }

    /**
     * Ignores the response text and only flags the save, which update performs on its next call
     * while updating is true.
     */
    public final void onComplete(String s) {
        GameScreen.instance.resetFrameTimer();
        needsSave = true;
    }

    /**
     * Ignores the code and enters the same failure state as the timeout.
     */
    public final void onError(int code) {
        updating = false;
        failStart = System.currentTimeMillis();
        updateFailed = true;
    }
}
