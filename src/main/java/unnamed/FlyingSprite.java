package unnamed;

import javax.microedition.lcdui.Graphics;

// a dragonfly of the title intro: crosses the screen from the side it starts on to the other
public class FlyingSprite extends Sprite
{
   private SpriteSheet image;
   private int speed;

   public final void spawn(int x, int y, int speed, Player2 player, ActorList bulletList, ActorList pool)
   {
      super.init(x, y, pool);
      this.speed = speed << 14;

      // the flipped frames face right
      if (x < 0) { image = SpriteSheet.load("/df.bin", 1, null); }
      else
      {
         image = SpriteSheet.load("/df.bin", 0, null);
         this.speed = -this.speed;
      }
   }

   public final boolean update()
   {
      x += speed;
      if (speed > 0) { return (x >> 14) < GameScreen.screenWidth; }
      return (x >> 14) > -image.width;
   }

   public final void paint(Graphics graphics)
   {
      image.draw(graphics, (GameScreen.frameCounter >> 3) & 1, x >> 14, y >> 14);
   }
}
