/*
 * Base class for anything held in an ActorList: it keeps a position, size, depth and state, and
 * leaves updating and drawing to subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite 
{
  public short spriteType;
  public Rect bounds;
  public int x;
  public int y;
  public int width;
  public int height;
  public byte depth;
  public byte state;
  public Sprite next;
  public ActorList pool;
	  

  public final void init(int x, int y,  ActorList pool)
  {
    this.x = x;
    this.y = y;
    width = 0;
    height = 0;
    // Each init replaces the bounds with a fresh Rect.
    bounds = new Rect();
    this.pool = pool;
  }

  public abstract boolean update();
  public abstract void paint(Graphics g);

  public final boolean collidesWith(Rect box)
  {
    // Overlap test with inclusive edges, so boxes that only touch count as colliding.
    return (bounds.left <= box.right) && (bounds.right >= box.left) && (bounds.top <= box.bottom) && (bounds.bottom >= box.top);
  }
}
