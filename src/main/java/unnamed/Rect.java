/*
 * Holds an axis-aligned rectangle. intersects treats edges as inclusive, so rectangles that only
 * touch count as overlapping.
 */
package unnamed;

public final class Rect {
   public int left,
              top,
              right,
              bottom;
   
   public final boolean intersects(Rect other)
   {
      if ((left <= other.right) &&
         (right >= other.left) &&
         (top <= other.bottom) &&
         (bottom >= other.top))
      {
         return true;
      }
      
      return false;
   }
}
