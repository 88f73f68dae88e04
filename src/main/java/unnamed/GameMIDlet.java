/*
 * Application entry point: it builds the GameScreen and starts it on construction. It shows the
 * screen on the first startApp and only clears the paused flag when resuming after pauseApp.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
  private GameScreen canvas;

  public GameMIDlet() 
  {   
    canvas = new GameScreen(this, Display.getDisplay(this));
    canvas.start();
  }

  public final void startApp() 
  {
    // On resume the screen is already current, so only the flag changes.
    if (!canvas.paused) {
      Display display = Display.getDisplay(this);
      display.setCurrent(canvas);
    }
    else
    { 
      canvas.paused = false;
    }
  }

  public final void pauseApp() 
  {
    canvas.paused = true;
  }

  public final void destroyApp(boolean unconditional) 
  {
  }

  public final void quit()
  {
    destroyApp(false);
    // Tells the platform the application has ended.
    notifyDestroyed();
  }
}
