/*
 * Moves a bouncing sprite in fixed point with 14 fraction bits, where 0x4000 is one pixel. init
 * picks the sheet and starting velocity by variant. update applies velocity and gravity, reflects
 * the sprite off the side edges, relaunches it from the ground and refreshes its collision box.
 * paint draws frame 0 at the whole-pixel position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FlyerSprite extends Sprite
{
   public int variant;
   private SpriteSheet image;
   private int velocityX,
               velocityY;
   
   // alternates the horizontal direction of each new variant-1 sprite
   private static int nextSign = -1;
   
   public final void init(int ix, int iy, int iVar,ActorList pool)
   {
      super.init(ix, iy, pool);
      variant = iVar;
      
      if (variant == 0)
      {
         image = SpriteSheet.load("/bbb.bin",0,null);
         // Speed is 1 pixel per frame plus 0 to 15 sixteenths (0x4000 to 0x7C00), with the sign
         // chosen at random below.
         velocityX = 0x4000 + (((GameScreen.random.nextInt() & Integer.MAX_VALUE) & 15) << 10);
         if (((GameScreen.random.nextInt() & Integer.MAX_VALUE) & 1) == 0) { velocityX = -velocityX; }
         velocityY = 0;
         // Starts fully above the top of the screen.
         y = -(image.height << 14);
      }
      else
      {
         image = SpriteSheet.load("/bbs.bin",0,null);
         velocityX = 0x2000 + (((GameScreen.random.nextInt() & Integer.MAX_VALUE) & 7) << 10);
         // Successive variant-1 sprites alternate direction through the shared static sign; their
         // speed is 0.5 to 0.9375 pixels per frame.
         velocityX *= nextSign;
         nextSign = -nextSign;
         velocityY = -0x4000;
      }
      
      width = image.width << 14;
      height = image.height << 14;
   }
   public final boolean update()
   {
      // travel horizontally
      x += velocityX;
      // The velocity flips only while the sprite moves outward, so a sprite already past an edge
      // does not flip back and forth.
      if ((x <= 0) && (velocityX < 0)) { velocityX = -velocityX; }
      else if ((x >= (GameScreen.screenWidth - image.width) << 14) && (velocityX > 0)) { velocityX = -velocityX; }
      
      // travel vertically
      velocityY += 0x333;
      // Gravity adds 0x333 per frame, and the fall speed is capped at 6 pixels per frame.
      if (velocityY >= 0x18000) { velocityY = 0x18000; }
      y += velocityY;
      
      if (y >= (LevelGame.groundY << 14) - height)
      {
         y = (LevelGame.groundY << 14) - height;
         // Each bounce snaps the sprite onto the ground and launches it upward at 3 pixels per
         // frame, plus up to 7 × 0x200 more.
         velocityY = -0xc000;
         velocityY -= (((GameScreen.random.nextInt() & Integer.MAX_VALUE) & 7) * 0x200);
      }
      
      // The collision box is frame 0 inset by one pixel on each side.
      bounds.left = ((x) + (image.offsetX[0] + 1 << 14));
      bounds.top = (y + (image.offsetY[0] + 1 << 14));
      bounds.right = ((x) + (image.offsetX[0] + 1 << 14)) + ((image.frames[0].getWidth() - 2) << 14);
      bounds.bottom = (y + (image.offsetY[0] + 1 << 14)) + ((image.frames[0].getHeight() - 2) << 14);
      
      return true;
   }
   public final void paint(Graphics graphics)
   {
      image.draw(graphics,0,(x >> 14),(y >> 14));
   }
}
