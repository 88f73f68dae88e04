/*
 * Plays one-shot effects: an animated sheet (explosion, plop or smoke) or a floating text label.
 * start picks the sheet and timing, update advances the effect and returns false once it has
 * ended, and paint draws it. Positions and velocities are fixed point with 14 fractional bits, so
 * 16384 is one pixel.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class EffectSprite extends Sprite 
{
  private static Font font;
  static SpriteSheet explosionSheet;
  static SpriteSheet plopSheet;
  static SpriteSheet smokeSheet;
  private SpriteSheet currentSheet;
  private int frameIndex;
  /**
   * For sheet effects this is the deadline in milliseconds for the next frame; for label effects
   * it is a counter that drives the rise and the sway.
   */
  private long frameTime;
  private String label;
  public int velocityX;
  public int velocityY;

  public final void start(int x, int y, int type, String label,
      ActorList pool) 
  {
    super.init(x, y, pool);
    // Each sheet is loaded on first use into a static field shared by all effects, and the load
    // goes through SpriteSheet's cache.
    if (explosionSheet == null)
      explosionSheet = SpriteSheet.load("/explosion.bin", 0, null);
    if (plopSheet == null) {
      plopSheet = SpriteSheet.load("/plop.bin", 0, null);
    }
    if (type == 4 && smokeSheet == null) {
      smokeSheet = SpriteSheet.load("/broomcloud.bin", 0, null);
    }
    if (type == 1) {
      currentSheet = explosionSheet;
      // Moves the origin back by half the sheet size so the explosion is centred on the given
      // point; the pixel size is shifted left by 14 to match fixed point.
      this.x -= (currentSheet.width >> 1) << 14;
      this.y -= (currentSheet.height >> 1) << 14;
    } else if (type == 2) {
      currentSheet = plopSheet;
    } else if (type == 4) {
      currentSheet = smokeSheet;
      // Drifts left by 4915 plus 0 to 15 times 1024 per update; for example, a random value of 8
      // gives -13107, about 0.8 pixel.
      velocityX = -4915
      - (GameScreen.random.nextInt() & 0x7FFFFFFF & 0xF) * 16384 / 16;
    }
    this.label = label;
    frameIndex = 0;
    if (currentSheet != null) {
      width = currentSheet.width << 14;
      height = currentSheet.height << 14;
      frameTime = System.currentTimeMillis()
      + currentSheet.frameDurations[frameIndex];
    } else {
      frameTime = 0;
    }
  }

  public final boolean update() 
  {
    if (label != null) {
      // The label rises 6553 (0.4 pixel) per update while the counter is under 512. A label
      // started on a sheet type holds a clock time here, so it never rises.
      if (frameTime < 512L) {
        frameTime += 7;
        y -= 6553;
      }
      // For labels, frameIndex counts updates: the label lives 75 updates, or 150 while
      // cheatActive.
      frameIndex += 1;
      if (GameScreen.cheatActive) {
        if (frameIndex > 150) return false;
      } else if (frameIndex > 75) {
        return false;
      }

    } else {
      long curTime = System.currentTimeMillis();
      if (curTime >= frameTime) {
        frameIndex += 1;
        // Ends the effect once the last frame's time has passed.
        if (frameIndex >= currentSheet.frameCount) return false;
        frameTime = curTime
        + currentSheet.frameDurations[frameIndex];
      }
    }
    x += velocityX;
    y += velocityY;

    return true;
  }

  public final void paint(Graphics g) 
  {
    if (label == null) {
      currentSheet.draw(g, frameIndex, x >> 14, y >> 14);
    } else {
      g.setFont(font);
      // Horizontal sway taken from the counter, added to x before the shift back to pixels.
      int dy = GameScreen.fixedMul(GameScreen.sin((int)frameTime), 65536);
      g.setColor(64, 64, 64);
      // Draws a gray copy one pixel down and right first, so the coloured label appears to cast a
      // shadow.
      g.drawString(label, (x + dy >> 14) + 1, (y >> 14) + 1, Graphics.TOP | Graphics.HCENTER);
      // The green channel drops by 20 per hitChain; for example, 3 gives 148.
      g.setColor(252, 208 - GameScreen.hitChain * 20, 4);
      g.drawString(label, x + dy >> 14, y >> 14, Graphics.TOP | Graphics.HCENTER);
    }
  }

  static 
  {
    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
  }
}
