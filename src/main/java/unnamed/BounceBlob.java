/*
 * A blob sprite that moves sideways between the screen edges and bounces off a floor under
 * gravity. A size of 0 makes the big blob: it starts just above the top edge, moves sideways at a
 * random speed in a random direction, and has no vertical speed. Any other size makes the small
 * blob, which is thrown upward. The shared static direction alternates the sideways sign of
 * successive small blobs. Each update moves the blob, then recomputes its collision bounds from
 * frame 0; paint draws frame 0 at the whole-number position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BounceBlob extends Sprite
{
	public int size;
	private Animation animation;
	private int velocityX;
	private int velocityY;
	// Alternates so consecutive small blobs move in opposite directions
	private static int direction;
	
	static {
		BounceBlob.direction = -1;
	}
	
	public BounceBlob(final int x, final int y, final int size) {
		super(x, y);
		this.size = size;
		if (this.size == 0) {
			this.animation = Animation.load("/bounceblobbig.bin", 0);
			this.velocityX = FixedMath.fromInt(1) + (LoadingScreen.display.nextRandom() & 0xF) * 4096;
			if ((LoadingScreen.display.nextRandom() & 0x1) == 0x0) {
				this.velocityX = -this.velocityX;
			}
			this.velocityY = 0;
			// Minus the animation height places the blob fully above the visible top.
			this.y = -FixedMath.fromInt(this.animation.height);
		}
		else {
			this.animation = Animation.load("/bounceblobsmall.bin", 0);
			this.velocityX = 32768 + (LoadingScreen.display.nextRandom() & 0x7) * 4096;
			// Direction starts at -1, so the first small blob moves left, the next right, and so
			// on.
			this.velocityX *= BounceBlob.direction;
			BounceBlob.direction = -BounceBlob.direction;
			this.velocityY = FixedMath.fromInt(-1);
		}
		this.width = FixedMath.fromInt(this.animation.width);
		this.height = FixedMath.fromInt(this.animation.height);
	}
	
	@Override
	public final boolean update() {
		this.x += this.velocityX;
		// Testing the velocity sign as well keeps a blob that is still past an edge from flipping
		// back every frame.
		if (this.x <= 0 && this.velocityX < 0) {
			this.velocityX = -this.velocityX;
		}
		else if (this.x >= FixedMath.fromInt(LoadingScreen.display.screenWidth - this.animation.width) && this.velocityX > 0) {
			this.velocityX = -this.velocityX;
		}
		this.velocityY += 3276;
		// Falling speed is capped at 6 whole units per update.
		if (this.velocityY >= FixedMath.fromInt(6)) {
			this.velocityY = FixedMath.fromInt(6);
		}
		this.y += this.velocityY;
		// On reaching the floor line it rebounds at -3 minus a random extra of 0 to 7 times 2048.
		if (this.y >= FixedMath.fromInt(GameScreen.screenWidthUnits) - this.height) {
			this.y = FixedMath.fromInt(GameScreen.screenWidthUnits) - this.height;
			this.velocityY = FixedMath.fromInt(-3);
			this.velocityY -= (LoadingScreen.display.nextRandom() & 0x7) * 2048;
		}
		// Frame 0 bounds are inset by one pixel on every side.
		this.bounds.left = this.x + FixedMath.fromInt(this.animation.offsetX[0] + 1);
		this.bounds.top = this.y + FixedMath.fromInt(this.animation.offsetY[0] + 1);
		this.bounds.right = this.bounds.left + FixedMath.fromInt(this.animation.frames[0].getWidth() - 2);
		this.bounds.bottom = this.bounds.top + FixedMath.fromInt(this.animation.frames[0].getHeight() - 2);
		return true;
	}
	
	@Override
	public final void paint(final Graphics g) {
		this.animation.paint(g, 0, FixedMath.toInt(this.x), FixedMath.toInt(this.y));
	}
}
