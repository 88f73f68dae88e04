/*
 * Animates one of three short-lived effects, chosen by kind. Kind 0 rises and drifts sideways by
 * age, kind 1 grows a vertical line upward from its position for a limited time, and kind 2 floats
 * upward while swaying. A caller alternates update and paint, and update returning false means the
 * effect has finished. Kinds 0 and 1 reset LoadingScreen.shotState to 0 when they leave the screen
 * or reach the top. Sprites are loaded once into static fields and shared by all effects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Effect extends Sprite {
    private static Animation bulletSprite;
    private static Animation hookshotSprite;
    private static Animation heartsSprite;
    public int kind;
    private int phase;
    public int age;
    private int trailOffset;
    /**
     * Computed once for all effects as one 25th of the screen height in fixed point; -1 means it
     * has not been computed yet.
     */
    private static int trailStep = -1;
    private int speed;

    public Effect(int x, int y, int kind) {
        super(x, y);
        this.kind = kind;
        if (bulletSprite == null) {
            bulletSprite = Animation.load("/bullet.bin", 0);
        }
        if (hookshotSprite == null) {
            hookshotSprite = Animation.load("/hookshot.bin", 0);
        }
        if (kind == 2 && heartsSprite == null) {
            heartsSprite = Animation.load("/hearts.bin", 0);
        }
        this.age = 0;
        this.trailOffset = 0;
        if (trailStep == -1) {
            trailStep = FixedMath.div(FixedMath.fromInt(GameCanvas.screenHeight), FixedMath.fromInt(50 / 2));
        }
        // Size always comes from the bullet sprite, whatever the kind.
        this.width = FixedMath.fromInt(bulletSprite.frameWidth);
        this.height = FixedMath.fromInt(bulletSprite.frameHeight);
        if (kind == 2) {
            this.x -= this.width / 2;
            this.y -= this.height / 2;
            // Kind 2 starts centred on the given point, at a random sway phase of 0 or 128, with a
            // horizontal drift of 0 to 7 steps of 2048 in a random direction.
            if ((LoadingScreen.display.nextRandom() & 1) == 0) {
                this.phase = 128;
            }
            this.speed = 2048 * (LoadingScreen.display.nextRandom() & 7);
            if ((LoadingScreen.display.nextRandom() & 1) == 0) {
                this.speed = -this.speed;
            }
        }
    }

    public final boolean update() {
        if (this.kind == 0) {
            this.phase++;
            this.y -= 157286;
            this.x += this.age;
            if (this.y < (-this.height)) {
                LoadingScreen.shotState = 0;
                return false;
            }
            this.bounds.left = this.x + FixedMath.fromInt(bulletSprite.offsetX[0]);
            this.bounds.top = this.y + FixedMath.fromInt(bulletSprite.offsetY[0] - 1);
            this.bounds.right = this.bounds.left + FixedMath.fromInt(bulletSprite.frames[0].getWidth());
            this.bounds.bottom = this.bounds.top + FixedMath.fromInt(bulletSprite.frames[0].getHeight() + 2);
        } else if (this.kind == 1) {
            int i = this.age;
            this.age = i + 1;
            // age is read before it is incremented, so a kind 1 effect stays for 150 updates and
            // ends on the 151st.
            if (i >= 150) {
                return false;
            }
            // phase steps by 5 and wraps at 128, and speed is reused to hold a brightness derived
            // from the sine of phase, which paint uses as the line colour.
            this.phase = (this.phase + 5) & 127;
            this.speed = FixedMath.toInt(FixedMath.mul(FixedMath.sin(this.phase), FixedMath.fromInt(128))) + 127;
            // The line grows by trailStep each update until its top would come within 7 units of
            // the screen top, and from then on it is held there.
            if (this.y - this.trailOffset > FixedMath.fromInt(7)) {
                this.trailOffset += trailStep;
            } else {
                LoadingScreen.shotState = 0;
                this.trailOffset = this.y - FixedMath.fromInt(7);
            }
            // The hit box is a two-pixel column from x + 27 to x + 29 covering the whole line.
            this.bounds.left = this.x + FixedMath.fromInt(27);
            this.bounds.top = this.y - this.trailOffset;
            this.bounds.right = this.x + FixedMath.fromInt(29);
            this.bounds.bottom = this.y;
        } else if (this.kind == 2) {
            this.y -= 39321;
            this.x += this.speed;
            this.phase++;
            if (this.y < (-this.height)) {
                return false;
            }
        }
        return true;
    }

    public final void paint(Graphics g) {
        if (this.kind == 0) {
            // The frame cycles through 0, 1, 2, advancing every 8 updates.
            bulletSprite.drawFrame(g, (this.phase >> 3) % 3, FixedMath.toInt(this.x), FixedMath.toInt(this.y));
        } else if (this.kind == 1) {
            // After 100 updates the effect blinks: it is drawn only while bit 3 of the canvas
            // frame counter is set, which gives alternating runs of 8 frames.
            if (this.age < 2 * 50 || ((LoadingScreen.display.frameCount >> 3) & 1) != 0) {
                int x = FixedMath.toInt(this.x) + 28;
                int y = FixedMath.toInt(this.y);
                hookshotSprite.drawFrame(g, 0, x - (hookshotSprite.frameWidth / 2), (y - FixedMath.toInt(this.trailOffset)) - hookshotSprite.frameHeight);
                // The centre line uses the full brightness and the two side lines use half of it.
                g.setColor(this.speed, this.speed, 0);
                g.drawLine(x, y - FixedMath.toInt(this.trailOffset), x, y);
                g.setColor(this.speed >> 1, this.speed >> 1, 0);
                g.drawLine(x - 1, y - FixedMath.toInt(this.trailOffset), x - 1, y);
                g.drawLine(x + 1, y - FixedMath.toInt(this.trailOffset), x + 1, y);
            }
        } else if (this.kind == 2) {
            // The sprite sways sideways by 15 times the sine of phase and switches frame every 16
            // updates.
            int x2 = FixedMath.toInt(this.x + FixedMath.mul(FixedMath.sin(this.phase), FixedMath.fromInt(15)));
            int y2 = FixedMath.toInt(this.y);
            heartsSprite.drawFrame(g, (this.phase >> 4) & 1, x2, y2);
        }
    }
}
