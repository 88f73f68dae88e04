/*
 * A falling bomb (kind 0) or fire (any other kind) that drops at a constant rate, stops at a floor
 * line, plays a brief landing animation and then expires; update returns false when it is done.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Hazard extends Sprite {
	private static Animation bombAnim;
	private static Animation dragonfireAnim;
	private Animation frames;
	private int age;
	private int frameIndex;
	public int kind;
	public int velocityX;
	private int landed;
	
	public Hazard(int x, int y, int kind) {
		super(x, y);
		if (bombAnim == null) {
			bombAnim = Animation.load("/bomb.bin", 0);
		}
		if (dragonfireAnim == null) {
			dragonfireAnim = Animation.load("/dragonfire.bin", 0);
		}

		this.kind = kind;
		frameIndex = 0;
		landed = 0;
		if (kind == 0) {
			frames = bombAnim;
		} else {
			frames = dragonfireAnim;
		}
		width = FixedMath.fromInt(frames.width);
		height = FixedMath.fromInt(frames.height);
		// Centres the hazard horizontally on the spawn x.
		this.x -= FixedMath.fromInt(frames.width / 2);
		this.velocityX = 0;
	}

	public final boolean update() {
		if (landed == 0) {
			// gravity
			y += 72089;

			x += velocityX;
			age += 1;
			if (kind == 0) {
				// The bomb alternates frames 0 and 1, and the fire cycles frames 0 to 2, switching
				// every 8 ticks.
				frameIndex = (age >> 3) & 1;
			} else {
				frameIndex = (age >> 3) % 3;
			}

			if (y >= FixedMath.fromInt(GameScreen.screenWidthUnits
					- frames.height)) {
				y = FixedMath.fromInt(GameScreen.screenWidthUnits - frames.height);
				// Halves horizontal drift on landing; >>= rounds negative values toward negative
				// infinity.
				velocityX >>= 1;

				landed = 1;
				age = 0;
			}
			// The hitbox follows frame 0's image inset by 2 pixels per side, whatever frame is
			// showing.
			bounds.left = x + FixedMath.fromInt(frames.offsetX[0] + 2);
			bounds.top = y + FixedMath.fromInt(frames.offsetY[0] + 2);
			bounds.right = bounds.left
					+ FixedMath.fromInt(frames.images[0].getWidth() - 4);
			bounds.bottom = bounds.top
					+ FixedMath.fromInt(frames.images[0].getHeight() - 4);
		} else {
			age += 1;
			x += velocityX;
			if (kind == 0) {
				// After landing, the bomb shows frames 2 and 3 for 48 ticks; the fire shows 3 and
				// 4 for 16 ticks.
				frameIndex = 2 + ((age >> 4) & 1);
				if ((age >> 4) >= 3)
					return false;
			} else {
				frameIndex = 3 + ((age >> 3) & 1);
				if ((age >> 3) >= 2)
					return false;
			}
			// Parks the bounds far off-screen, so a landed hazard no longer meets on-screen
			// bounds.
			bounds.left = -FixedMath.fromInt(100);
			bounds.top = -FixedMath.fromInt(100);
			bounds.right = -FixedMath.fromInt(100);
			bounds.bottom = -FixedMath.fromInt(100);
		}
		return true;
	}

	public final void paint(Graphics g) {
		frames.paint(g, frameIndex, FixedMath.toInt(x), FixedMath.toInt(y));
	}
}
