package unnamed;

public class ResourceLoader implements Runnable {

  public final void run() 
  {
    Thread.currentThread().setPriority(10);
    int i = 0;
    try {
      for (; i < GameScreen.menuItems.length; i++) {
        Thread.yield();
        if (GameScreen.menuItems[i].charAt(0) == 'X')
          SpriteSheet.load(GameScreen.menuItems[i].substring(1), 1, null);
        else {
          SpriteSheet.load(GameScreen.menuItems[i], 0, null);
        }
        GameScreen.counter = GameScreen.menuItems.length > 1 ? (i * 100 / (GameScreen.menuItems.length - 1)) : 100;
      }
    } catch (Exception e) {
    }
    GameScreen.loaded = false;
  }

  public ResourceLoader() {
    GameScreen.loaded = true;
    GameScreen.counter = 0;
    new Thread(this).start();
  }
}
