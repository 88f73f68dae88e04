/*
 * Controls the player character: it reads held keys from the GameScreen2 given to the constructor,
 * moves and animates the character, spawns shots into the shared ActorList, and reacts to hits and
 * bonuses. update runs a state machine on state (0 walking, 1 attacking, 2 knocked off, 3 burnt, 4
 * and 5 laughing) and sets the frame and hitbox; paint draws that frame plus bonus stars and eyes.
 * takeHit and bonusText change the same attack, shield and counter fields, some of them static in
 * LoadingScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Player {
	private GameScreen2 input;
	public Animation walkFrames;
	private Animation walkAltFrames;
	private Animation shootFrames;
	private Animation starFrames;
	private Animation hitFrames;
	private Animation burnFrames;
	private Animation eyeFrames;
	public Animation laughFrames;
	private Animation idleFrames;
	public Animation currentFrames;
	private Animation baseFrames;
	public int frameIndex;
	public int state;
	public int x;
	public int y;
	private int minX;
	private int maxX;
	public Bounds hitbox;
	private int velocityX;
	private int velocityY;
	private int idleResetTicks;
	private int ageTicks;
	private int attackTimer;
	private int attackWindow;
	private int nearbyCount;
	public int invulnerableTimer;
	public boolean bonusReady;
	private boolean shieldUp;
	private boolean dropEnabled;
	private int attackPhase;
	private int starCount;
	private int[] starX;
	private int[] starY;
	private int[] starRadius;
	private int[] starAngleStep;
	private int[] starAngle;
	private int[] starFrame;
	private int[] starTimer;
	private boolean blinking;
	public ActorList entities;

	public Player(GameScreen2 display, ActorList entities, int groundY) {
		input = display;
		this.entities = entities;
		walkFrames = Animation.load("/stellawalk.bin", 1);
		walkAltFrames = Animation.load("/stellawalk.bin", 0);
		shootFrames = Animation.load("/stellashoot.bin", 0);
		hitFrames = Animation.load("/stellahit.bin", 0);
		burnFrames = Animation.load("/stellaburn.bin", 0);
		eyeFrames = Animation.load("/eyes.bin", 0);
		laughFrames = Animation.load("/stellalaugh.bin", 0);
		idleFrames = Animation.load("/stellaidle.bin", 0);
		starFrames = Animation.load("/stars.bin", 0);
		state = 0;
		// Starts horizontally centred; y puts the bottom of frame 0's image, after its offset, on
		// groundY.
		x = FixedMath.fromInt(GameScreen2.screenWidth / 2 - walkFrames.width / 2);
		y = FixedMath.fromInt(groundY - walkFrames.images[0].getHeight()
				- walkFrames.offsetY[0]);
		hitbox = new Bounds();
		velocityX = 0;
		velocityY = 0;
		// Both expressions reduce to plain tick counts: 500 and 16.
		idleResetTicks = 30 * 500 / 30;
		attackWindow = 30 * 16 / 30;
		invulnerableTimer = 0;
		currentFrames = walkAltFrames;
		baseFrames = walkAltFrames;
		frameIndex = 0;
		ageTicks = 0;
		attackPhase = 0;
		int w = walkFrames.images[0].getWidth();
		// The movement limits let the image overhang each screen edge by half its width: minX
		// cancels frame 0's x offset, maxX adds screen width minus image width, then both widen by
		// w/2.
		minX = -FixedMath.fromInt(walkFrames.offsetX[0]);
		maxX = FixedMath.fromInt(GameScreen2.screenWidth - walkFrames.images[0].getWidth())
				+ minX;
		minX -= FixedMath.fromInt(w / 2);
		maxX += FixedMath.fromInt(w / 2);
		starX = new int[5];
		starY = new int[5];
		starRadius = new int[5];
		starAngleStep = new int[5];
		starAngle = new int[5];
		starTimer = new int[5];
		starFrame = new int[5];

		bonusReady = false;
		dropEnabled = true;
		this.shieldUp = false;
		this.blinking = false;

		starCount = 5; 
		for (int i = 0; i < starCount; ++i) {
			// Each of the five stars gets a random phase, a step of 1 to 5 in either direction, a
			// radius of 5 to 14 pixels and a blink timer of 100 to 131 ticks.
			starX[i] = FixedMath.fromInt(display.nextRandom()
					% walkFrames.width);
			starY[i] = FixedMath.fromInt(display.nextRandom()
					% walkFrames.height);
			starAngle[i] = display.nextRandom() & 0xff;
			starAngleStep[i] = (display.nextRandom() % 5) + 1;
			if ((display.nextRandom() & 1) == 0) {
				starAngleStep[i] = -starAngleStep[i];
			}
			starRadius[i] = FixedMath.fromInt((display.nextRandom() % 10) + 5);
			starFrame[i] = (display.nextRandom() & 1);
			starTimer[i] = (display.nextRandom() & 0x1f) + 100;
		}
	}

	/**
	 * Recentres the player and drops the shield, reservedQ and attack upgrades; y and state are
	 * left alone.
	 */
	public final void reset() {
		x = FixedMath.fromInt(GameScreen2.screenWidth / 2 - walkFrames.width / 2);
		velocityX = 0;
		this.shieldUp = false;
		LoadingScreen.reservedQ = 0;
		attackWindow = 30 * 16 / 30;
		attackPhase = 0;
	}

	/**
	 * Returns true only when the hit lands; the hit is ignored in states 2 and 3 or while
	 * invulnerable.
	 */
	public final boolean takeHit(Sprite other) {
		if ((state == 2) || (state == 3) || invulnerableTimer != 0)
			return false;

		if (bonusReady) {
			// the bonus absorbs the hit
			invulnerableTimer = 150;
			// The bonus is used up, and the 150 ticks of invulnerability show as the flicker in
			// paint.
			bonusReady = false;
			return false;
		} else {
			// A landed hit decrements reservedP, which bonus 4 increments, and strips the shield
			// and attack upgrades.
			LoadingScreen.reservedP = (LoadingScreen.reservedP - 1);
			velocityX = 0;
			this.shieldUp = false;
			LoadingScreen.reservedQ = 0;
			attackWindow = 30 * 16 / 30;
			attackPhase = 0;

			boolean burn = false;
			// Fire hazards and kind-2 enemies burn the player in place; anything else, null
			// included, knocks the player flying.
			if ((other != null) && (other instanceof Hazard)
					&& (((Hazard) other).kind == 1)) {
				burn = true;
			}
			if ((other != null) && (other instanceof Enemy)
					&& (((Enemy) other).kind == 2)) {
				burn = true;
			}

			if (burn) {
				state = 3;
				currentFrames = burnFrames;
				frameIndex = 0;
				ageTicks = 0;
			} else {
				state = 2;
				currentFrames = hitFrames;
				frameIndex = 0;
				// Knock-back goes up by 6, with a horizontal speed of 1 plus (0..15) * 0x1000 and
				// a random sign.
				velocityY = -FixedMath.fromInt(6);

				velocityX = FixedMath.fromInt(1) + (input.nextRandom() & 0xf) * 0x1000;
				if ((input.nextRandom() & 1) == 0) {
					velocityX = -velocityX;
				}
			}
		}
		return true;
	}

	/**
	 * Applies a collected bonus and returns its label text, or an empty string for types without
	 * one, including 9 and unknown types.
	 */
	public final String bonusText(int type) {
		String s = "";
		switch (type) {
		case 1:
			// Type 1 lengthens the attack cycle to 33 ticks with two shots per attack; type 3
			// switches to the dropped attack.
			attackWindow = 33;
			attackPhase = 1;
			break;
		case 2:
			this.shieldUp = true;
			break;
		case 3:
			attackPhase = 2;
			break;
		case 4:
			LoadingScreen.reservedP = (LoadingScreen.reservedP + 1);
			s = "1 UP!";
			break;
		case 5:
			bonusReady = true;
			break;
		case 6:
			LoadingScreen.addProgress(100);
			s = "100";
			break;
		case 7:
			LoadingScreen.addProgress(250);
			s = "250";
			break;
		case 8:
			LoadingScreen.addProgress(300);
			s = "300";
			break;
		case 10:
			LoadingScreen.addProgress(750);
			s = "750";
			break;
		case 11:
			LoadingScreen.addProgress(1000);
			s = "1000";
			break;
		case 12:
			LoadingScreen.addProgress(1250);
			s = "1250";
			break;
		case 13:
			LoadingScreen.addProgress(30);
			s = "30";
			break;
		}
		return s;
	}

	public final void update() {
		// Every actor in entities is cast to Effect; nearbyCount counts the kind-1 ones, the
		// dropped attacks that phase 2 limits.
		nearbyCount = 0;
		Effect e;
		entities.rewind();
		while ((e = (Effect) entities.nextActor()) != null) {
			if (((Effect) e).kind == 1)
				++nearbyCount;
		}

		ageTicks += 1;
		if (invulnerableTimer > 0) {
			invulnerableTimer -= 1;
		}
		if (input.keysPrevious != 0) {
			idleResetTicks = 30 * 500 / 30;
		}

		if (state == 0) {
			if ((input.keysPrevious & 2) != 0) {
				// When reservedO >> 2 equals 3, acceleration drops to 0x1111 per tick, about a
				// fifteenth of 0x10000; the ±85196 cap applies either way.
				if ((LoadingScreen.reservedO >> 2) == 3) {
					velocityX -= 0x00001111;
				} else {
					velocityX -= 0x00010000;
				}
				if (velocityX < -85196)
					velocityX = -85196;

				currentFrames = walkFrames;
				baseFrames = currentFrames;
				// walkFrames serves movement toward smaller x and walkAltFrames toward larger x;
				// the frame steps every 8 ticks.
				frameIndex = (ageTicks >> 3) % walkFrames.frameCount;
			} else if ((input.keysPrevious & 4) != 0) {
				if ((LoadingScreen.reservedO >> 2) == 3) {
					velocityX += 0x00001111;
				}
				else {
					velocityX += 0x00010000;
				}
				if (velocityX > 85196)
					velocityX = 85196;

				currentFrames = walkAltFrames;
				baseFrames = currentFrames;
				frameIndex = (ageTicks >> 3) % walkFrames.frameCount;
			} else {
				// With neither direction held, speed falls by 0x10000 per tick toward zero without
				// crossing it: 85196 becomes 19660, then 0.
				if (velocityX > 0) {
					velocityX -= 0x00010000;
					if (velocityX < 0)
						velocityX = 0;
				} else if (velocityX < 0) {
					velocityX += 0x00010000;
					if (velocityX > 0)
						velocityX = 0;
				}
			}
		}

		// An attack starts only from state 0 with bit 8 or 32 held, neither direction held, and
		// GameScreen.state equal to 4.
		if ((state == 0) && ((input.keysPrevious & 40) != 0) && ((input.keysPrevious & 6) == 0)) {
			if (GameScreen.state == 4) {
				// In phase 2 a new attack waits until there are fewer than one kind-1 effect, or
				// fewer than two with the shield up.
				if ((attackPhase != 2 || nearbyCount < (this.shieldUp ? 2 : 1))) {
					velocityX = 0;
					currentFrames = shootFrames;
					frameIndex = 0;
					attackTimer = attackWindow;

					if (GameScreen.eyesOpen) {
						// The shorter window takes effect at the next reload of attackTimer, since
						// this attack has already loaded it.
						attackWindow = 16 * 30 / 30;
					}

					state = 1;
				}
			}
		}
		// dropEnabled returns only once bits 0x40, 0x20 and 0x08 are all released, so after a
		// dropped attack the keys must be let go before the cycle restarts.
		if ((input.keysPrevious & (0x0040 | 0x0020 | 0x0008)) == 0) {
			dropEnabled = true;
		}

		switch (state) {
		case 0: // READY
			if (velocityX == 0) {
				currentFrames = idleFrames;
				ageTicks = 0;
				frameIndex = 0;
			}
			break;
		case 1: // SHOOTING
			if ((input.keysPrevious & 6) != 0) {
				state = 0;
				break;
			}
			attackTimer -= 1;
			// Fires on the exact tick the timer equals two thirds of the window: for 16 that is
			// 10, the seventh tick; for 33 it is 22, the eleventh.
			if (attackTimer == (attackWindow * 2 / 3)) {
				if (GameScreen.eyesOpen) {
					// single shot only
					entities.add(new Effect(x
							+ FixedMath.fromInt(shootFrames.width / 2), y
							+ FixedMath.fromInt(8), 0));
					// This break leaves the whole state switch, so frameIndex stays 0 and the
					// restart check below is skipped this tick.
					break;
				} else {
					switch (attackPhase) {
					case 0:
						if (this.shieldUp) {
							// With the shield up, two shots go 5 pixels either side of centre at
							// y; otherwise one shot goes 8 pixels lower.
							entities.add(new Effect(x
									+ FixedMath.fromInt(shootFrames.width / 2)
									- FixedMath.fromInt(5), y, 0));
							entities.add(new Effect(x
									+ FixedMath.fromInt(shootFrames.width / 2)
									+ FixedMath.fromInt(5), y, 0));
						} else {
							entities.add(new Effect(x
									+ FixedMath.fromInt(shootFrames.width / 2),
									y + FixedMath.fromInt(8), 0));
						}
						break;
					case 1: {
						Effect leftShot = new Effect(x
								+ FixedMath.fromInt(shootFrames.width / 2), y
								+ FixedMath.fromInt(8), 0);
						// The pair differ only in starting age, -0x8000 and +0x8000.
						leftShot.age = -0x00008000;
						entities.add(leftShot);
						Effect rightShot = new Effect(x
								+ FixedMath.fromInt(shootFrames.width / 2), y
								+ FixedMath.fromInt(8), 0);
						rightShot.age = 0x00008000;
						entities.add(rightShot);
						break;
					}
					case 2:
						// The dropped attack spawns at x, one frame-0 image height down, and
						// blocks the auto-restart until dropEnabled is set again.
						entities.add(new Effect(x, y
								+ FixedMath.fromInt(walkFrames.images[0]
										.getHeight()), 1));
						dropEnabled = false;
						break;
					}
				}
				frameIndex = 1;
			}
			// stop early once the attack key is released
			else if (attackTimer <= (attackWindow / 3)
					&& (input.keysPrevious & 0x28) == 0) {
				// The threshold is window/3, 5 ticks for a 16-tick window; the player goes back to
				// the last walk animation at frame 2.
				currentFrames = baseFrames;
				ageTicks = 0;
				frameIndex = 2;
				state = 0;
			}
			// restart the attack when the timer runs out
			if (attackTimer <= 0 && dropEnabled) {
				// Holding the key keeps attacking: the timer reloads to the current window, and
				// the shot fires again at two thirds.
				frameIndex = 0;
				attackTimer = attackWindow;
			}
			break;
		case 2: // HIT/FELL
			// The fall accelerates by 0x4CCC per tick. Beyond two screen heights the player
			// respawns on the floor with 150 ticks of invulnerability, unless reservedP is
			// negative; in that case the player keeps falling until y caps at 1000.
			velocityY += 0x00004CCC;
			if ((FixedMath.toInt(y) > GameScreen2.screenHeight * 2)
					&& (LoadingScreen.reservedP >= 0)) {
				x = FixedMath.fromInt(GameScreen2.screenWidth / 2 - walkFrames.width / 2);
				y = FixedMath.fromInt(GameScreen.screenWidthUnits
						- walkFrames.images[0].getHeight()
						- walkFrames.offsetY[0]);
				velocityY = 0;
				invulnerableTimer = 30 * 150 / 30;
				state = 0;
			}
			break;
		case 3: // BURNT
			y = FixedMath.fromInt(GameScreen.screenWidthUnits
					- walkFrames.images[0].getHeight() - walkFrames.offsetY[0]);
			// ageTicks also grows at the top of update, so it rises by 2 per tick here, and
			// recovery past 150 comes on the 76th tick.
			ageTicks += 1;
			frameIndex = 0;
			// Every 32 ageTicks the eyes are rerolled: shown with 3-in-4 odds while bit 0x40 is
			// clear, hidden otherwise.
			if ((ageTicks & 0x1f) == 0) {
				blinking = false;
				if ((ageTicks & 0x40) == 0
						&& (LoadingScreen.display.nextRandom() & 3) > 0) {
					blinking = true;
				}
			}
			if (ageTicks > 3 * 50 && (LoadingScreen.reservedP >= 0)) {
				invulnerableTimer = 30 * 150 / 30;
				state = 0;
			}
			break;
		case 4: // LAUGHING
			y = FixedMath.fromInt(GameScreen.screenWidthUnits
					- walkFrames.images[0].getHeight() - walkFrames.offsetY[0]);
			velocityX = 0;
			// The laugh frame is rerolled between 0 and 1 on every eighth LoadingScreen.display
			// frame.
			if ((LoadingScreen.display.frameCount & 7) == 0) {
				if ((LoadingScreen.display.nextRandom() & 1) == 0) {
					frameIndex = 0;
				} else {
					frameIndex = 1;
				}
			}
			currentFrames = laughFrames;
			break;
		case 5: // WALK TO POSITION, THEN LAUGH
			y = FixedMath.fromInt(GameScreen.screenWidthUnits
					- walkFrames.images[0].getHeight() - walkFrames.offsetY[0]);
			velocityY = 0;
			// Walks at 0xA666 per tick toward 60% of the screen width, stops inside a one-pixel
			// band, then laughs.
			if (x < FixedMath.fromInt(GameScreen2.screenWidth * 60 / 100)) {
				currentFrames = walkAltFrames;
				baseFrames = currentFrames;
				frameIndex = (ageTicks >> 3) % walkFrames.frameCount;
				velocityX = 0x0000A666;
			} else if (x > FixedMath.fromInt(GameScreen2.screenWidth * 60 / 100 + 1)) {
				currentFrames = walkFrames;
				baseFrames = currentFrames;
				frameIndex = (ageTicks >> 3) % walkFrames.frameCount;
				velocityX = -0x0000A666;
			} else {
				velocityX = 0;
				if (frameIndex > 1) {
					frameIndex = 0;
				}
				if ((LoadingScreen.display.frameCount & 7) == 0) {
					if ((LoadingScreen.display.nextRandom() & 1) == 0) {
						frameIndex = 0;
					} else {
						frameIndex = 1;
					}
				}
				currentFrames = laughFrames;
			}
			break;
		}

		// Position is clamped to the constructor's limits, and y is capped at 1000 units so a fall
		// without respawn stays bounded.
		x += velocityX;
		if (x < minX)
			x = minX;
		else if (x > maxX)
			x = maxX;
		y += velocityY;
		if (y > FixedMath.fromInt(1000))
			y = FixedMath.fromInt(1000);

		for (int i = 0; i < starCount; ++i) {
			starAngle[i] += starAngleStep[i];
			// Stars orbit the centre of the walk frame, using sin for x and cos for y, each at its
			// own radius and step.
			starX[i] = x + FixedMath.fromInt(walkFrames.width >> 1)
					+ FixedMath.mul(starRadius[i], FixedMath.sin(starAngle[i]));
			starY[i] = y + FixedMath.fromInt(walkFrames.height >> 1)
					+ FixedMath.mul(starRadius[i], FixedMath.cos(starAngle[i]));
			starTimer[i]--;
			if (starTimer[i] <= 0) {
				starFrame[i] ^= 1;
				// After the first toggle, the blink period is 10 to 41 ticks.
				starTimer[i] = (input.nextRandom() & 0x1f) + 10;
			}
		}
		// The hitbox is 14 pixels wide around the current frame's centre and runs from 8 above
		// that centre to 10 below it.
		hitbox.left = x + FixedMath.fromInt(currentFrames.width / 2 - 7);
		hitbox.top = y + FixedMath.fromInt(currentFrames.height / 2 - 8);
		hitbox.right = x + FixedMath.fromInt(currentFrames.width / 2 + 7);
		hitbox.bottom = y + FixedMath.fromInt(currentFrames.height / 2 + 10);
	}

	public final void paint(Graphics g) {
		// While invulnerable, the sprite shows only when bit 4 of frameCount is clear, 4 frames on
		// and 4 off; GameScreen state 10 suppresses the flicker.
		if ((invulnerableTimer == 0) || (input.frameCount & 4) == 0
				|| GameScreen.state == 10) {
			currentFrames.paint(g, frameIndex, FixedMath.toInt(x),
					FixedMath.toInt(y));
		}
		// Stars appear only while the hit-absorbing bonus is held.
		if (bonusReady) {
			for (int i = 0; i < starCount; ++i) {
				starFrames.paint(g, starFrame[i], FixedMath.toInt(starX[i]),
						FixedMath.toInt(starY[i]));
			}
		}
		if (state == 3 && blinking) {
			// While burnt, the eyes overlay at a fixed 22, 24 pixel offset whenever blinking is
			// set.
			eyeFrames.paint(g, 0, FixedMath.toInt(x) + 22,
					FixedMath.toInt(y) + 24);
		}
	}
}
