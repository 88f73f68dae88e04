package unnamed;

import javax.microedition.lcdui.Graphics;

public class ThrowerActor extends Sprite {

    /** Animation used for the standard thrower character. */
    private static Animation throwerSprite;

    /** Animation used for the alternate thrower character, which throws to the left. */
    private static Animation throwerAltSprite;

    /** Animation used for the thrower's bomb. */
    private static Animation bombSprite;

    /** The animation that will be drawn in the paint loop. */
    private Animation sprite;

    /** The list of world actors in the level in which the thrower is standing. */
    private ActorList actors;

    /**
     * The current state of the thrower.  In state 0 it rises up out of its
     * starting position.  In state 1 it throws its bomb.  In state 2 it sinks
     * back down and is removed once it is back at its starting position.
     */
    private int state;

    /** The current vertical offset of the thrower from its starting position. */
    private int bobOffset;

    /** The current frame in the throwing animation that the thrower is showing. */
    private int frame;

    /** Counts the updates spent on the current throwing animation frame. */
    private int frameTimer;

    /** The current x-position of the thrower's bomb (drawn during animation frame 1). */
    private int bombX;

    /** The current y-position of the thrower's bomb (drawn during animation frame 1). */
    private int bombY;

    /**
     * Creates a new thrower at the specified position.
     * 
     * @param    x                The x-position to initialize this thrower to.
     * @param    y                The y-position to initialize this thrower to.
     * @param    actorList        The actor list to which generated bombs should be added.
     * @param    altSprite        Whether or not the thrower should be the alternate type.
     */
    public ThrowerActor(int x, int y, ActorList actorList, boolean altSprite) {
        super(x, y);
        // Animations are loaded lazily on first construction and shared by all throwers.
        if (throwerSprite == null) {
            throwerSprite = Animation.load("/thrower.bin", 0);
        }
        if (throwerAltSprite == null) {
            throwerAltSprite = Animation.load("/thrower.bin", 1);
        }
        if (bombSprite == null) {
            bombSprite = Animation.load("/bomb.bin", 0);
        }
        actors = actorList;
        if (altSprite) {
            sprite = throwerAltSprite;
        } else {
            sprite = throwerSprite;
        }
        bobOffset = 0;
        frameTimer = 0;
        frame = 0;

        // The bomb is parked far off screen until the first update positions it.
        bombX = FixedMath.fromInt(-1000);
        bombY = FixedMath.fromInt(-1000);

        state = 0;
    }

    /**
     * Logic for the thrower.
     * 
     * @return    False once the thrower should be removed from the actor list.
     */
    public final boolean update() {
        // The body rises, throws, then sinks. The bomb follows bobOffset, so it moves with the
        // body.
        switch (state) {
        case 0:
            bobOffset -= 26214;
            if (bobOffset <= FixedMath.fromInt(-15)) {
                state = 1;
            }
            break;

        case 1:
            frameTimer++;
            // Each animation frame is held for 15 updates.
            if (frameTimer >= 15) {
                frameTimer = 0;
                frame++;

                // The bomb is released as the animation leaves frame 1, the only frame that draws
                // it. It spawns centred on the bomb sprite.
                if (frame == 2) {
                    // Release the bomb with a random horizontal speed.
                    Hazard hazard = new Hazard(bombX + FixedMath.fromInt(bombSprite.frameWidth / 2), bombY, 0);
                    // 32 possible speeds, from 0x1999 to 0x1999 + 31*0x1000. The speed is negated
                    // for the alternate sprite so it flies left.
                    hazard.velocityX = 0x1999 + ((LoadingScreen.display.nextRandom() & 0x1F) * 0x1000);
                    hazard.timer = 120;
                    if (sprite == throwerAltSprite) {
                        hazard.velocityX = -hazard.velocityX;
                    }
                    actors.add(hazard);
                }

                if (frame >= sprite.frameCount) {
                    // Holds the last frame while sinking.
                    frame = sprite.frameCount - 1;
                    state = 2;
                }
            }
            break;

        case 2:
            bobOffset += 26214;
            if (bobOffset >= 0) {
                // False tells ActorList.removeDead to unlink this actor.
                return false;
            }
            break;
        }

        if (sprite == throwerSprite) {
            bombX = x + FixedMath.fromInt(10);
            bombY = y - FixedMath.fromInt(6) + bobOffset;
        } else {
            bombX = x + FixedMath.fromInt(8);
            bombY = y - FixedMath.fromInt(6) + bobOffset;
        }

        return true;
    }

    /**
     * Renders the thrower sprite on the screen.
     * 
     * @param    g    The graphics context to draw the thrower on.
     */
    public final void paint(Graphics g) {
        sprite.paintFrame(g, frame,
                FixedMath.toInt(x),
                FixedMath.toInt(y + bobOffset));

        if (frame == 1) {
            // The bomb alternates between frames 0 and 1 every 8 frames.
            bombSprite.paintFrame(g,
                    LoadingScreen.display.frameCount >> 3 & 1,
                    FixedMath.toInt(bombX),
                    FixedMath.toInt(bombY));
        }
    }

}
