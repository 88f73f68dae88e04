/*
 * Preloads every sheet listed in GameScreen.sheetNames on a background thread, publishing
 * percentage progress and clearing GameScreen.loading when done.
 */
package unnamed;

public class ResourceLoader implements Runnable {

  public final void run() 
  {
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    int i = 0;
    try {
      for (; i < GameScreen.sheetNames.length; i++) {
        Thread.yield();
        // A leading 'X' strips that letter and loads the rest with flag 1, a horizontally mirrored
        // copy.
        if (GameScreen.sheetNames[i].charAt(0) == 'X')
          SpriteSheet.load(GameScreen.sheetNames[i].substring(1), 1, null);
        else {
          SpriteSheet.load(GameScreen.sheetNames[i], 0, null);
        }
        // Progress reaches 100 on the last name; for example, five names and index 2 give 50.
        GameScreen.loadProgress = GameScreen.sheetNames.length > 1 ? (i * 100 / (GameScreen.sheetNames.length - 1)) : 100;
      }
    } catch (Exception e) {
    }
    // Reached even after an exception, which stops the remaining loads.
    GameScreen.loading = false;
  }

  public ResourceLoader() {
    GameScreen.loading = true;
    GameScreen.loadProgress = 0;
    new Thread(this).start();
  }
}
