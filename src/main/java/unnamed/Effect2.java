/*
 * A short-lived effect that either plays a one-shot animation (types 1, 2 and 4) or floats a text
 * label. update advances it and returns false once it has finished; paint draws whichever form it
 * has. Animations are loaded lazily into static fields and shared by all instances.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Effect2 extends Sprite {
	private static Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	static Animation explosionAnim;
	static Animation plopAnim;
	static Animation broomcloudAnim;
	private Animation anim;
	private int frameIndex;
	private long nextFrameTime;
	private String label;
	public int velocityX;
	public int velocityY;
	
	public Effect2(int x, int y, int type, String label) {
		super(x, y);
		if (explosionAnim == null) {
			explosionAnim = Animation.load("/explosion.bin", 0);
		}
		if (plopAnim == null) {
			plopAnim = Animation.load("/plop.bin", 0);
		}
		if ((type == 4) && (broomcloudAnim == null)) {
			broomcloudAnim = Animation.load("/broomcloud.bin", 0);
		}
		// explosion, centred on the given point
		if (type == 1) {
			anim = explosionAnim;
			this.x -= FixedMath.fromInt(anim.width >> 1);
			this.y -= FixedMath.fromInt(anim.height >> 1);
		}
		else if (type == 2) {
			anim = plopAnim;
		}
		// broom cloud drifts left at a random speed
		else if (type == 4) { 
			anim = broomcloudAnim;
			// r & 0xf is 0..15 and is multiplied by 4096, so velocityX lies between -19660 and
			// -81100.
			velocityX = -19660 - (LoadingScreen.display.nextRandom() & 0xf) * 0x10000 / 16;
		}
		this.label = label;
		this.frameIndex = 0;
		// Any other type leaves anim null; label effects never read it.
		if (anim != null) {
			this.width = FixedMath.fromInt(anim.width);
			this.height = FixedMath.fromInt(anim.height);
			this.nextFrameTime = System.currentTimeMillis() + anim.frameDurations[this.frameIndex];
		} else {
			this.nextFrameTime = 0;
		}
	}

	public final boolean update() {
		if (label != null) {
			// text labels rise for a short while, then stay until they expire
			if (nextFrameTime < 512) {
				// For labels, nextFrameTime serves as a rise counter: it grows by 7 from 0 while
				// below 512 (74 ticks) and also drives the sideways sway in paint.
				nextFrameTime += 7;
				y -= 0x6666;
			}
			frameIndex += 1;
			if (GameScreen.eyesOpen) {
				// Lifetime in update calls: the label expires on the 151st call, or on the 76th
				// when eyesOpen is false.
				if (frameIndex > 50 * 3) {
					return false;
				}
			} else {
				if (frameIndex > 50 * 3 / 2) {
					return false;
				}
			}
		} else {
			long now = System.currentTimeMillis();
			if (now >= nextFrameTime) {
				frameIndex += 1;
				// Each frame lasts its own frameDurations entry in milliseconds; the effect ends
				// when the index passes the last frame.
				if (frameIndex >= anim.frameCount) {
					return false;
				}
				nextFrameTime = now + anim.frameDurations[frameIndex];
			}
		}
		x += this.velocityX;
		y += this.velocityY;
		return true;
	}

	public final void paint(Graphics g) {
		if (label == null) {
			anim.paint(g, frameIndex, FixedMath.toInt(x), FixedMath.toInt(y));
		}
		else {
			g.setFont(labelFont);
			// nudgeY is a horizontal sway of up to 4 pixels, and it freezes once the rise counter
			// stops.
			int nudgeY = FixedMath.mul(FixedMath.sin((int) nextFrameTime),
					FixedMath.fromInt(4));
			g.setColor(64, 64, 64);
			g.drawString(label, FixedMath.toInt(x + nudgeY) + 1,
					FixedMath.toInt(y) + 1, Graphics.TOP | Graphics.HCENTER);
			// A grey shadow sits one pixel right and below; the text's green falls by 20 per
			// reservedQ, for example 168 when reservedQ is 2.
			g.setColor(252, 208 - (LoadingScreen.reservedQ * 20), 4);
			g.drawString(label, FixedMath.toInt(x + nudgeY), FixedMath
					.toInt(y), Graphics.TOP | Graphics.HCENTER);
		}
	}
}
