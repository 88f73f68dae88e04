/*
 * Drops a pickup at a constant speed until it nears the ground, then holds it still for about 200
 * updates before update returns false. paint blinks it during the last 100 of those updates. All
 * instances share one lazily loaded sheet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PowerUpSprite extends Sprite
{
   public int frame;
   private int phase; // 0 - falling, 1 - stationary
   private int timer;
   
   static SpriteSheet powerupImage = null;
   
   public final void init(int ix, int iy, int iFrame, ActorList pool)
   {
      super.init(ix, iy, pool);
      frame = iFrame;
      phase = 0;
      
      if (powerupImage == null) { powerupImage = SpriteSheet.load("/powerups.bin", 0, null); }
      width = powerupImage.width << 14;
      height = powerupImage.height << 14;
      
      // Centres the sprite on the spawn point.
      x -= (width >> 1); y -= (height >> 1);
   }
   public final boolean update()
   {
      if (phase == 0)
      {
         // fall to the ground
         y += 0x5999;
         if (y >= ((LevelGame.groundY - 10) << 14))
         {
            timer = 200;
            phase = 1;
         }
      }
      else
      {
         // The post-decrement lets the counter run from 200 down to 0 before removal.
         if ((timer--) <= 0) { return false; }
      }
      
      bounds.left = x; bounds.top = y;
      bounds.right = (x + width); bounds.bottom = (y + height); 
      
      return true;
   }
   public final void paint(Graphics graphics)
   {
      // Once the timer drops to 100, the sprite shows for 16 frames and hides for 16.
      if ((phase == 0) || (((GameScreen.frameCounter >> 4) & 1) == 0) || (timer > 100))
      {
         // frame is 1-based, so 1 selects sheet frame 0.
         powerupImage.draw(graphics,frame - 1, x >> 14, y >> 14);
      }
   }
}
