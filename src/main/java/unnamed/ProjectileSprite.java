/*
 * One class covers five projectile kinds. init loads static sheets shared by all instances and
 * sets up each kind. update moves the projectile, refreshes its collision box and returns false
 * when it is finished. paint chooses the drawing by kind. Bombs and dragonfire fall, land, play a
 * short ending animation and then stop colliding. Bullets and hearts rise off the top of the
 * screen. The hookshot grows a line upward. A bullet leaving the screen, or a hookshot reaching
 * the top, clears GameScreen.hitChain.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ProjectileSprite extends Sprite
{
   private static SpriteSheet bombImage; // bombs
   private static SpriteSheet dragonfireImage; // dragonfire
   
   private SpriteSheet currentImage;
   
   private static SpriteSheet bulletImage; // bullets
   private static SpriteSheet hookshotImage,
                              heartsImage;   // cute bullets
   private int frame, 
               frameIndex;
   public int kind; // 0 - bomb, 1 - dragonfire, 2 - bullet, 3 - hookshot, 4 - cute bullet
   public int speedX;
   private int landed;
   private int riseOffset;
   /**
    * Holds the hookshot growth per frame; it is computed once on the first hookshot and then
    * shared.
    */
   private static int riseStep = -1;
   private int sway; // horizontal drift for hearts, line brightness for the hookshot
   
   public final void init(int ix, int iy, int iKind, ActorList pool)
   {
      super.init(ix, iy, pool);
      kind = iKind;
      
      if (bombImage == null) { bombImage = SpriteSheet.load("/bomb.bin", 0, null); }
      if (dragonfireImage == null) { dragonfireImage = SpriteSheet.load("/dragonfire.bin", 0, null); }
      
      if (bulletImage == null) { bulletImage = SpriteSheet.load("/bullet.bin", 0, null); }
      if (hookshotImage == null) { hookshotImage = SpriteSheet.load("/hookshot.bin", 0, null); }
      if ((kind == 4) && (heartsImage == null)) { heartsImage = SpriteSheet.load("/hearts.bin", 0, null); }
      
      frameIndex = 0;
      landed = 0;
      
      if (iKind == 0) { currentImage = bombImage; } else { currentImage = dragonfireImage; }
      
      // init for hookshot
      if (iKind == 3) 
      { 
         riseOffset = 0; 
         // Divides the screen height by 100 through fixedDiv, so the growth step scales with
         // screen height.
         if (riseStep == -1) { riseStep = GameScreen.fixedDiv(GameScreen.screenHeight << 14,100 << 12); }
      }
      // init for cute effect
      if (kind == 4)
      {
         // Hearts are centred using the bullet sheet's size.
         x -= (bulletImage.width << 14) / 2; y -= (bulletImage.height << 14) / 2;
         
         // random starting phase of the wobble
         if ((GameScreen.random.nextInt() & 1) == 0) { frame = 128; }
         
         // Sideways drift is 0 to 7 × 0x200 per frame (up to 7/32 pixel), in a random direction.
         sway = (GameScreen.random.nextInt() & 7) * (0x200);
         if ((GameScreen.random.nextInt() & 1) == 0) { sway = -sway; }
      }
      
      // Kinds 2 to 4 take their size from the bullet sheet. Falling kinds are centred horizontally
      // on the spawn x.
      if (iKind >= 2)
      {
         width = bulletImage.width << 14; height = bulletImage.height << 14;
      }
      else
      {
         width = currentImage.width << 14; height = currentImage.height << 14;
         x -= ((currentImage.width >> 1) << 14);
      }
      
      // speedX is public and starts at 0. The hookshot reuses it as its age counter.
      speedX = 0;
   }
   public final boolean update()
   {
      if (kind == 2)
      {
         ++frame;
         // Rises about 2.4 pixels per frame.
         y -= 0x9999;
         x += speedX;
         
         if (y < -(height))
         {
            GameScreen.hitChain = 0;
            return false;
         }
         
         bounds.left = x + (bulletImage.offsetX[0] << 14);
         // The box starts one pixel above frame 0 and is two pixels taller than it.
         bounds.top = y + ((bulletImage.offsetY[0] - 1) << 14);
         bounds.right = bounds.left + (bulletImage.frames[0].getWidth() << 14);
         bounds.bottom = bounds.top + ((bulletImage.frames[0].getHeight() + 2) << 14);
      }
      else if (kind == 3)
      {
         // The age counter gives the hookshot 150 updates, from 0 to 149.
         if ((speedX++) >= 150) { return false; }
         frame += 5;
         // The phase advances by 5 and wraps within 0 to 127.
         frame &= 127;
         
         // Brightness swings around 127 as the phase advances; paint uses it as the line colour.
         sway = 127 + (GameScreen.fixedMul(GameScreen.sin(frame),0x200000) >> 14);
         // The line grows until its tip is 7 pixels (0x1c000) below the screen top. It is then
         // clamped there, and hitChain is cleared on every frame it stays clamped.
         if ((y - riseOffset) > 0x1c000) { riseOffset += riseStep; }
         else { GameScreen.hitChain = 0; riseOffset = y - 0x1c000; }
         
         // The collision box is a strip 2 pixels wide, starting 27 pixels right of x, that runs
         // from the line tip down to y.
         bounds.left = (x + (27 << 14));
         bounds.top = (y - riseOffset);
         bounds.right = (x + (27 << 14)) + ((2) << 14);
         bounds.bottom = (y);
      }
      else if (kind == 4)
      {
         // Hearts rise about 0.6 pixels per frame.
         y -= 0x2666;
         x += sway;
         ++frame;
         
         if (y < -(height)) { return false; }
      }
      else if (landed == 0)
      {
         // Falls about 1.1 pixels per frame. Bombs alternate frames 0 and 1 every 8 updates, and
         // dragonfire cycles frames 0 to 2.
         y += 0x4666;
         x += speedX;
         ++frame;
         if (kind == 0) { frameIndex = (frame >> 3) & 1; } 
         else { frameIndex = (frame >> 3) % 3; }
         
         if (y >= (LevelGame.groundY - currentImage.height) << 14) 
         {
            y = ((LevelGame.groundY - currentImage.height) << 14);
            // Landing halves the sideways speed and restarts the counter for the ending animation.
            speedX >>= 1;
            landed = 1;
            frame = 0;
         }
         
         // The box is frame 0 inset by two pixels on each side.
         bounds.left = x + ((currentImage.offsetX[0] + 2) << 14);
         bounds.top = y + ((currentImage.offsetY[0] + 2) << 14);
         bounds.right = bounds.left + (((currentImage.frames[0].getWidth()) - 4) << 14);
         bounds.bottom = bounds.top + (((currentImage.frames[0].getHeight()) - 4) << 14);
      }
      else
      {
         ++frame;
         x += speedX;
         
         if (kind == 0)
         {
            // A bomb shows frames 2 and 3 for 16 updates each and is removed when the counter
            // reaches 48. Dragonfire shows frames 3 and 4 for 8 updates each and is removed at 16.
            frameIndex = 2 + ((frame >> 4) & 1);
            if ((frame >> 4) >= 3) { return false; }
         }
         else
         {
            frameIndex = 3 + ((frame >> 3) & 1);
            if ((frame >> 3) >= 2) { return false; }
         }
         
         // expired
         bounds.left = bounds.top = bounds.right = bounds.bottom = -(25 << 16);
      }
      
      return true;
   }
   public final void paint(Graphics graphics)
   {
      if (kind == 2)
      {
         // Cycles frames 0 to 2, changing every 8 updates.
         bulletImage.draw(graphics, (frame >> 3) % 3, (x >> 14), (y >> 14));
      }
      else if (kind == 3)
      {
         // In its last 50 updates the hookshot blinks, changing every 8 frames.
         if ((speedX < 100) || (((GameScreen.frameCounter >> 3) & 1) != 0))
         {
            int rX = (x >> 14) + 28;    // center of sprite
            int rY = (y >> 14);         // bottom of sprite
            // The head is drawn just above the line tip.
            hookshotImage.draw(graphics,0,rX - (hookshotImage.width / 2), 
                                          rY - (riseOffset >> 14) - hookshotImage.height);
            
            // Draws a yellow centre line at full brightness, with half-brightness lines on each
            // side.
            graphics.setColor(sway,sway,0);
            graphics.drawLine(rX,rY - (riseOffset >> 14),rX,rY);
            graphics.setColor(sway>> 1,sway >> 1,0);
            graphics.drawLine(rX - 1,rY - (riseOffset >> 14),rX - 1,rY);
            graphics.drawLine(rX + 1,rY - (riseOffset >> 14),rX + 1,rY);
         }
      }
      else if (kind == 4)
      {
         // Adds a sine wobble to the drift; the frame alternates every 16 updates.
         final int sx = (x + GameScreen.fixedMul(GameScreen.sin(frame),60 << 12)) >> 14;
         final int sy = (y >> 14);
         
         heartsImage.draw(graphics,(frame >> 4) & 1,sx,sy);
      }
      else
      {
         currentImage.draw(graphics, frameIndex, (x >> 14), (y >> 14));
      }
   }
}
