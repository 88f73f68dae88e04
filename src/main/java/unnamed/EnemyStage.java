/*
 * Plays one short scripted fly-by scene, chosen by the stage kind, in which a main sprite crosses
 * the screen with companion sprites and shows talk icons in a bubble. The owner calls updateStage
 * once per frame and paintStage to draw. updateStage returns false once the closing bars have
 * covered the screen. Positions are FixedMath fixed-point values, turned into pixels only for
 * screen tests and drawing. Kind 2 walks the waypoints table and then switches kind to 0, reusing
 * its leaving code.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class EnemyStage {
    private Animation altSprite;
    private Animation broomA;
    private Animation broomB;
    private Animation dragonB;
    private Animation dragonA;
    private Animation batSprite;
    /**
     * Current main sprite. The kinds swap it between the two broom animations when the direction
     * of travel changes.
     */
    private Animation sprite;
    private int x;
    private int y;
    /**
     * Centre line of the vertical wobble. For kind 2 it is recomputed every frame from the path
     * position.
     */
    private int baseY;
    private Background background;
    /**
     * Height in pixels of the black bars painted at the top and bottom of the screen.
     */
    private int wipeHeight;
    private ActorList actors;
    /**
     * Angle fed to FixedMath.sin/cos. It advances a fixed amount per frame for each kind.
     */
    private int phase;
    private int frame;
    private int amplitude;
    private int speed;
    /**
     * Frames left before a new wobble amplitude is rolled.
     */
    private int wobbleTimer;
    private int spawnTimer;
    /**
     * Selects both the update and paint branches. Kind 2 sets it to 0 after its last waypoint.
     */
    private int kind;
    private boolean leaving;
    private int ticks;
    private Animation talkBubble;
    private Animation talkIcons;
    /**
     * Frame of talkIcons to draw over the main sprite, or -1 for no bubble.
     */
    private int iconIndex;
    private Animation wizardSprite;
    private int wizX;
    private int wizY;
    /**
     * Wizard phase for kind 4: 0 enters, 1 waits and talks, 2 flies off with the main sprite.
     */
    private int wizState;
    private int wizTimer;
    // x percent, y percent, talk icon, pause frames
    private static int waypoints[][] = {
        {
            -20, 50, -1, 0
        }, {
            50, 50, 1, 50
        }, {
            -20, 120, -1, 0
        }, {
            50, 50, 1, 50
        }, {
            30, -20, -1, 0
        }, {
            50, 50, 2, 100
        }, {
            140, 50, -1, 0
        }
    };
    /**
     * Centre of the main sprite on the kind 2 path. x and baseY are derived from it each frame.
     */
    private int pathX;
    private int pathY;
    private int targetX;
    private int targetY;
    /**
     * Per-frame step toward the target, subtracted from the path position. It is computed as the
     * distance divided by 150, so each leg takes about 150 frames.
     */
    private int stepX;
    private int stepY;
    private int waypoint;
    private int pauseLeft;
    /**
     * Companion positions: slot 0 for a single dragonfly, all 20 for the bat formation. Unused
     * slots stay at -1000, off screen.
     */
    private int itemX[];
    private int itemY[];

    /**
     * Loads all animations, then sets the start position and speed for the given kind. Kinds
     * outside 0 to 4 get no setup and use the default branches everywhere.
     */
    public EnemyStage(int stageKind) {
        kind = stageKind;
        ticks = 0;
        wipeHeight = 0;
        broomA = Animation.load("/stellabroom.bin", 0);
        broomB = Animation.load("/stellabroom.bin", 1);
        dragonB = Animation.load("/dragonfly.bin", 1);
        dragonA = Animation.load("/dragonfly.bin", 0);
        // Only kind 4 loads the wizard, and its case below reads wizardSprite.width, so this load
        // must stay before the switch.
        if (kind == 4)
            wizardSprite = Animation.load("/wizardfly.bin", 0);
        batSprite = Animation.load("/bat.bin", 0);
        talkBubble = Animation.load("/talk.bin", 0);
        talkIcons = Animation.load("/talkicons.bin", 0);
        sprite = broomA;
        altSprite = dragonB;
        actors = new ActorList(Game.screen);
        background = new Background(Game.backgroundHeight / 5, false);
        itemX = new int[20];
        itemY = new int[20];
        iconIndex = -1;
        // Parks every companion far off screen, so slots a kind never sets are not visible when
        // painted.
        for (int n = 0; n < 20; n++) {
            itemX[n] = FixedMath.fromInt(-1000);
            itemY[n] = FixedMath.fromInt(-1000);
        }

        switch (stageKind) {
        case 0:
            // Starts four sprite widths left of the screen, so the sprite flies in from off
            // screen.
            x = -FixedMath.fromInt(broomB.width * 4);
            y = 0;
            baseY = FixedMath.fromInt((GameScreen2.screenHeight * 40) / 100);
            speed = 0x10000;
            break;

        case 1:
            // Starts 100 pixels beyond the left edge and 100 below the 80% line, then climbs
            // diagonally into view.
            x = -FixedMath.fromInt(broomB.width) - FixedMath.fromInt(100);
            y = FixedMath.fromInt(GameScreen2.screenHeight * 80 / 100 - sprite.height) + FixedMath.fromInt(100);
            speed = 0x10000;
            break;

        case 2:
            // The main sprite is parked off screen until the first update derives x and baseY from
            // the path.
            x = FixedMath.fromInt(-1000);
            y = FixedMath.fromInt(-1000);
            pathX = FixedMath.fromInt((GameScreen2.screenWidth * waypoints[0][0]) / 100);
            pathY = FixedMath.fromInt((GameScreen2.screenHeight * waypoints[0][1]) / 100);
            waypoint = 1;
            pauseLeft = waypoints[waypoint][3];
            targetX = FixedMath.fromInt((GameScreen2.screenWidth * waypoints[waypoint][0]) / 100);
            targetY = FixedMath.fromInt((GameScreen2.screenHeight * waypoints[waypoint][1]) / 100);
            // Example: width 240 gives pathX -48 (-20%) and targetX 120 (50%). stepX = (-48 - 120)
            // / 150 = -1.12 pixels, and subtracting it moves right.
            stepX = FixedMath.div(pathX - targetX, FixedMath.fromInt(50 * 3));
            stepY = FixedMath.div(pathY - targetY, FixedMath.fromInt(50 * 3));
            break;

        case 3:
            x = -FixedMath.fromInt(broomB.width) - FixedMath.fromInt(100);
            y = 0;
            baseY = FixedMath.fromInt((GameScreen2.screenHeight * 60) / 100);
            speed = 0x10000;
            itemX[0] = FixedMath.fromInt(GameScreen2.screenWidth + 200);
            itemY[0] = FixedMath.fromInt((GameScreen2.screenHeight * 20) / 100);
            break;

        case 4:
            x = -FixedMath.fromInt(broomB.width);
            y = 0;
            baseY = FixedMath.fromInt((GameScreen2.screenHeight * 40) / 100);
            speed = 0x10000;
            wizY = FixedMath.fromInt((GameScreen2.screenHeight * 30) / 100);
            wizX = -FixedMath.fromInt(wizardSprite.width * 2);
            wizState = 0;
            break;

        default:
            break;
        }
        Game.screen.scheduleFrame();
        leaving = false;
    }

    /**
     * Advances the scene by one frame: background, particle trail, the kind's movement, then the
     * bars. Returns false only when the closing bars have reached 75% of the screen height each.
     */
    public final boolean updateStage() {
        background.scroll();
        actors.removeDead();
        // Emits a trail particle behind the sprite. Which side counts as behind is decided by the
        // sign of speed, so kind 2 keeps speed at ±1 purely as a direction flag.
        spawnTimer--;
        if (spawnTimer <= 0) {
            Effect2 effect;
            if (speed > 0) {
                effect = new Effect2(x - FixedMath.fromInt(8), y + FixedMath.fromInt(25), 4, null);
            } else {
                effect = new Effect2(x + FixedMath.fromInt(sprite.width - 10), y + FixedMath.fromInt(25), 4, null);
                effect.velocityX = -effect.velocityX;
            }
            actors.add(effect);
            // Integer division makes this nextRandom() % 16, so the next particle comes within up
            // to 15 frames.
            spawnTimer = Game.screen.nextRandom() % (50 / 3);
        }
        // Taken before this frame's move, so the icon ranges below test last frame's position.
        int screenX = FixedMath.toInt(x);
        switch (kind) {
        case 0:
            wobbleTimer--;
            if (wobbleTimer <= 0) {
                // Next reroll comes in 100 to 199 frames, with an amplitude of 8 to 15 pixels (for
                // a non-negative random value).
                wobbleTimer = (50 * 2) + Game.screen.nextRandom() % (50 * 2);
                amplitude = FixedMath.fromInt(8 + Game.screen.nextRandom() % 8);
            }
            phase += 4;
            y = (baseY + FixedMath.mul(FixedMath.sin(phase), amplitude));
            x += speed;
            itemX[0] = x + FixedMath.fromInt(sprite.width);
            iconIndex = -1;
            // The icon shows only while the sprite's left edge is in 10–50% of the width going
            // right, or 40–70% coming back.
            if (speed > 0) {
                if (screenX > (GameScreen2.screenWidth * 10) / 100 && screenX <= (GameScreen2.screenWidth * 50) / 100)
                    iconIndex = 4;
            } else {
                if (screenX > (GameScreen2.screenWidth * 40) / 100 && screenX <= (GameScreen2.screenWidth * 70) / 100)
                    iconIndex = 0;
            }
            if (speed > 0 && x >= FixedMath.fromInt(GameScreen2.screenWidth + 20)) {
                sprite = broomB;
                altSprite = dragonA;
                // Speed 0x10000 minus 0x24ccc leaves -0x14ccc, reversing faster than it came. The
                // speed > 0 test makes the turn happen once.
                speed -= 0x24ccc;
            } else
            if (speed < 0 && x < -FixedMath.fromInt(sprite.width * 2))
                leaving = true;
            break;

        case 1:
            phase += 6;
            x += speed;
            iconIndex = -1;
            if (speed > 0) {
                // Climbs half a step per frame going right and sinks coming back.
                y -= 0x8000;
                if (screenX > (GameScreen2.screenWidth * 10) / 100 && screenX <= (GameScreen2.screenWidth * 50) / 100)
                    iconIndex = 6;
            } else {
                y += 0x8000;
                if (screenX > (GameScreen2.screenWidth * 40) / 100 && screenX <= (GameScreen2.screenWidth * 70) / 100)
                    iconIndex = 5;
            }
            // Lays 20 bats in rows of 2, 4, 6 and 8. Because of the post-decrement, a row started
            // with rowLeft r holds r + 1 bats. Each row starts 20 pixels further right and up.
            // Inside a row, bats step 20 right and 20 down from -(rowSize/2)*20.
            int rowOffset = 0;
            int offsetY = 0;
            int offsetX = 0;
            int rowSize = 1;
            int rowLeft = rowSize;
            int wave = phase;
            for (int n = 0; n < 20; n++) {
                itemX[n] = (x + FixedMath.fromInt(50 + rowOffset + offsetX)) + FixedMath.mul(FixedMath.sin(wave), FixedMath.fromInt(8));
                itemY[n] = (y + FixedMath.fromInt(0 - rowOffset + offsetY)) + FixedMath.mul(FixedMath.cos((wave + rowLeft) * 3), FixedMath.fromInt(6));
                wave += 7;
                // Example: rowLeft starts at 1, so n = 0 and 1 form the first row. At n = 1 the
                // test hits 0, rowSize becomes 3, and n = 2 to 5 form the next row.
                if (rowLeft-- <= 0) {
                    rowLeft = rowSize += 2;
                    rowOffset += 20;
                    offsetX = -((rowSize / 2) * 20);
                    offsetY = -((rowSize / 2) * 20);
                } else {
                    offsetX += 20;
                    offsetY += 20;
                }
            }

            if (x >= FixedMath.fromInt(GameScreen2.screenWidth + 20)) {
                sprite = broomB;
                altSprite = dragonA;
                // Leaves speed at -0x18000 for the return trip.
                speed -= 0x28000;
            } else
            if (speed < 0 && x < -FixedMath.fromInt(sprite.width * 2))
                leaving = true;
            break;

        case 2:
            // Moves each axis independently until it is within 2 pixels of the target. A leg ends
            // only when both axes have arrived.
            boolean arrived = true;
            if (Math.abs(pathX - targetX) > FixedMath.fromInt(2)) {
                pathX -= stepX;
                // stepX < 0 means moving right, so speed is set to 1 and the right-facing sprite
                // is used.
                if (stepX < 0) {
                    sprite = broomA;
                    speed = 1;
                } else {
                    sprite = broomB;
                    speed = -1;
                }
                arrived = false;
            }
            if (Math.abs(pathY - targetY) > FixedMath.fromInt(2)) {
                pathY -= stepY;
                arrived = false;
            }
            if (arrived) {
                iconIndex = waypoints[waypoint][2];
                // The pause counts down in this stage's own counter, set from the table for each
                // waypoint, so a later instance pauses as long.
                if (pauseLeft-- <= 0) {
                    // After the last waypoint, kind 0 takes over with speed near -0x20000. Its
                    // leaving branch then flies the sprite off the left edge and starts the
                    // closing bars.
                    if (++waypoint >= waypoints.length) {
                        kind = 0;
                        sprite = broomB;
                        altSprite = dragonA;
                        speed -= 0x20000;
                    } else {
                        targetX = FixedMath.fromInt((GameScreen2.screenWidth * waypoints[waypoint][0]) / 100);
                        targetY = FixedMath.fromInt((GameScreen2.screenHeight * waypoints[waypoint][1]) / 100);
                        stepX = FixedMath.div(pathX - targetX, FixedMath.fromInt(50 * 3));
                        stepY = FixedMath.div(pathY - targetY, FixedMath.fromInt(50 * 3));
                        pauseLeft = waypoints[waypoint][3];
                        iconIndex = -1;
                    }
                }
            }
            // Centres the sprite on the path point.
            x = pathX - FixedMath.fromInt(sprite.width >> 1);
            baseY = pathY - FixedMath.fromInt(sprite.height >> 1);
            wobbleTimer--;
            if (wobbleTimer <= 0) {
                wobbleTimer = (50 * 2) + Game.screen.nextRandom() % (50 * 2);
                amplitude = FixedMath.fromInt(8 + Game.screen.nextRandom() % 8);
            }
            phase += 4;
            y = (baseY + FixedMath.mul(FixedMath.sin(phase), amplitude));
            break;

        case 3:
            // Kinds 3 and 4 never set amplitude, so it keeps its initial 0 and y stays at baseY.
            x += 0x14ccc;
            phase += 4;
            y = (baseY + FixedMath.mul(FixedMath.sin(phase), amplitude));
            // The dragonfly starts 200 pixels right of the screen and flies left, against the main
            // sprite.
            itemX[0] -= 0x21999;
            iconIndex = -1;
            if (screenX > (GameScreen2.screenWidth * 40) / 100 && screenX <= (GameScreen2.screenWidth * 80) / 100)
                iconIndex = 1;
            if (x > FixedMath.fromInt(GameScreen2.screenWidth))
                leaving = true;
            break;

        case 4:
            if (wizState == 0) {
                wizX += 0x9999;
                if (wizX >= FixedMath.fromInt((GameScreen2.screenWidth * 20) / 100))
                    wizState = 1;
                // Reset every frame of state 0, so state 1 starts with a full 100, and the pause
                // lasts about 101 frames.
                wizTimer = 50 * 2;
            } else
            if (wizState == 1) {
                if (wizTimer-- <= 0)
                    wizState = 2;
            } else
            if (wizState == 2) {
                // The wizard and the main sprite move right together at the same speed.
                wizX += 0x1e666;
                x += 0x1e666;
                iconIndex = -1;
                if (screenX > (GameScreen2.screenWidth * 10) / 100 && screenX <= (GameScreen2.screenWidth * 50) / 100)
                    iconIndex = 5;
                if (x > FixedMath.fromInt(GameScreen2.screenWidth))
                    leaving = true;
            }
            phase += 4;
            y = (baseY + FixedMath.mul(FixedMath.sin(phase), amplitude));
            break;

        default:
            break;
        }
        // Cycles the three sprite frames, changing every 8 frames.
        frame = (Game.screen.frameCount >> 3) % 3;
        ticks++;
        // Key bit 0x20 skips the scene, but only after the first 100 updates.
        if ((Game.screen.keysPressed & 0x20) != 0 && ticks > 50 * 2)
            leaving = true;
        // While playing, the bars grow 2 pixels every 4th frame up to 15% of the height. When
        // leaving, they grow 3 per frame. Example: height 320 stops at 48, and closes once each
        // bar reaches 240.
        if (!leaving) {
            if (wipeHeight < (GameScreen2.screenHeight * 15) / 100 && (Game.screen.frameCount & 3) == 0)
                wipeHeight += 2;
        } else
        if (wipeHeight >= (GameScreen2.screenHeight * 75) / 100)
            return false;
        else
            wipeHeight += 3;
        return true;
    }

    /**
     * Draws the background, main sprite, bubble, particles and the kind's companions, then the
     * black bars over everything.
     */
    public final void paintStage(Graphics g) {
        background.paint(g);
        int screenX = FixedMath.toInt(x);
        int screenY = FixedMath.toInt(y);
        sprite.paint(g, frame, screenX, screenY);
        // Bubble and icon are placed relative to the sprite's top-left corner, above its head.
        if (iconIndex >= 0) {
            talkBubble.paint(g, 0, screenX - 4, (screenY - talkBubble.height) + 4);
            talkIcons.paint(g, iconIndex, screenX + 3, (screenY - talkBubble.height) + 10);
        }
        actors.paintAll(g);
        switch (kind) {
        case 0:
            int dragonY = FixedMath.toInt(baseY) + sprite.height / 2;
            // The +3, +6 and +9 offsets make the dragonflies flap out of step. The extra two
            // appear only on the return trip, when speed < 0.
            altSprite.paint(g, (Game.screen.frameCount + 3 >> 3) & 1, FixedMath.toInt(itemX[0]), dragonY);
            if (speed < 0) {
                altSprite.paint(g, (Game.screen.frameCount + 6 >> 3) & 1, FixedMath.toInt(itemX[0]) + 32, dragonY - 20);
                altSprite.paint(g, (Game.screen.frameCount + 9 >> 3) & 1, FixedMath.toInt(itemX[0]) + 32, dragonY + 20);
            }
            break;

        case 1:
            // One bat is shown on the way out and all 20 on the way back. Each bat's frame is
            // offset by n * 3.
            int batCount = speed < 0 ? 20 : 1;
            for (int n = 0; n < batCount; n++)
                batSprite.paint(g, (Game.screen.frameCount + n * 3 >> 2) & 1, FixedMath.toInt(itemX[n]), FixedMath.toInt(itemY[n]));

            break;

        case 3:
            dragonA.paint(g, (Game.screen.frameCount + 6 >> 3) & 1, FixedMath.toInt(itemX[0]), FixedMath.toInt(itemY[0]));
            break;

        case 4:
            // The wizard's bubble always shows icon 1 and only while it waits in state 1.
            wizardSprite.paint(g, (Game.screen.frameCount >> 2) & 1, FixedMath.toInt(wizX), FixedMath.toInt(wizY));
            if (wizState == 1) {
                int wizScreenX = FixedMath.toInt(wizX);
                int wizScreenY = FixedMath.toInt(wizY);
                talkBubble.paint(g, 0, wizScreenX - 4, (wizScreenY - talkBubble.height) + 4);
                talkIcons.paint(g, 1, wizScreenX + 3, (wizScreenY - talkBubble.height) + 10);
            }
            break;

        default:
            break;
        }
        // Both bars are drawn with the same height, so the screen closes from both edges at once.
        g.setColor(0);
        g.fillRect(0, 0, GameScreen2.screenWidth, wipeHeight);
        g.fillRect(0, GameScreen2.screenHeight - wipeHeight, GameScreen2.screenWidth, wipeHeight);
    }

}
