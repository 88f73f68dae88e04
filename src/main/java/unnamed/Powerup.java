/*
 * A pickup sprite that centres itself on the given point and falls at a fixed speed until it
 * reaches the floor line. It then stays for 200 updates, after which update returns false. While
 * lying there with a lifetime of 100 or less it blinks by frame count. It draws sheet frame
 * frameIndex minus one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Powerup extends Sprite
{
	static Animation powerupSheet;
	public int frameIndex;
	private int phase;
	private int lifetime;
	
	public Powerup(final int x, final int y, final int frameIndex) {
		super(x, y);
		this.frameIndex = frameIndex;
		this.phase = 0;
		// The sheet is static and loaded only once, then shared by every powerup.
		if (Powerup.powerupSheet == null) {
			Powerup.powerupSheet = Animation.load("/powerups.bin", 0);
		}
		this.width = FixedMath.fromInt(Powerup.powerupSheet.width);
		this.height = FixedMath.fromInt(Powerup.powerupSheet.height);
		this.x -= this.width >> 1;
		this.y -= this.height >> 1;
	}
	
	@Override
	public final boolean update() {
		// Falls until it reaches the ground, then lies there for a limited time
		if (this.phase == 0) {
			this.y += 104857;
			if (this.y >= FixedMath.fromInt(GameScreen.screenWidthUnits - 10)) {
				this.lifetime = 200;
				this.phase = 1;
			}
		}
		else if (this.lifetime-- <= 0) {
			return false;
		}
		this.bounds.left = this.x;
		this.bounds.top = this.y;
		this.bounds.right = this.x + this.width;
		this.bounds.bottom = this.y + this.height;
		return true;
	}
	
	@Override
	public final void paint(final Graphics g) {
		if (this.phase == 0 || (LoadingScreen.display.frameCount >> 4 & 0x1) == 0x0 || this.lifetime > 100) {
			Powerup.powerupSheet.paint(g, this.frameIndex - 1, FixedMath.toInt(this.x), FixedMath.toInt(this.y));
		}
	}
}
