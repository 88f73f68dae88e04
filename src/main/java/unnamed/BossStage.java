package unnamed;

import javax.microedition.lcdui.Graphics;

public class BossStage {
	private SkyBackground skyParticles;
	private int letterboxHeight;

	private int curX, curY, baseY;
	private int travelX, travelY;
	private int targetX, targetY;
	private int deltaX, deltaY;
	private int pathIndex, waitCounter;
	private SpriteSheet dragonB, broomA, broomB, dragonA,
	  currentSprite, dragonSprite, batSprite, spriteTalk, iconTalkSprite,
	  wizardSprite;
	private int iconIndex, puffTimer;
	private int frameCount, phase, speed, wobbleTimer, amplitude;
	private boolean leaving;
	private int kind, frame;
	private int bossX, bossY, bossState, bossTimer;
	
	//? Waypoints: x percent, y percent, talk icon, wait ticks
	private static int[][] waypoints = {
		{-20, 50, -1, 0}, {50, 50, 1, 50}, {-20, 120, -1, 0}, {50, 50, 1, 50},
		{30, -20, -1, 0}, {50, 50, 2, 100}, {140, 50, -1, 0}
	};

	private int[] followerX, followerY;
	private ActorList puffs;


	public BossStage(int kind) {
		this.kind = kind;
		frameCount = 0;
		letterboxHeight = 0;

		broomA = SpriteSheet.load("/stellabroom.bin", 0, null);
		broomB = SpriteSheet.load("/stellabroom.bin", 1, null);
		currentSprite = broomA;

		dragonB = SpriteSheet.load("/df.bin", 1, null);
		dragonA = SpriteSheet.load("/df.bin", 0, null);

		if (this.kind == 4)
			wizardSprite = SpriteSheet.load("/wizardfly.bin", 0, null);

		batSprite = SpriteSheet.load("/bat.bin", 0, null);
		
		spriteTalk = SpriteSheet.load("/talk.bin", 0, null);
		iconTalkSprite = SpriteSheet.load("/talkicons.bin", 0, null);


		dragonSprite = dragonB;
		puffs = new ActorList();

		skyParticles = new SkyBackground(GameScreen.levelIndex / 5, false);

		followerX = new int[20];
		followerY = new int[20];

		iconIndex = -1;

		for (int i = 0; i < 20; ++i) {
			followerX[i] = -(16000 << 10);
			followerY[i] = -(16000 << 10);
		}

		switch (kind) {
			case 0: {
				curX = -(broomB.width * 4) << 14;
				curY = 0;
				baseY = (GameScreen.screenHeight * 40) / 100 << 14;
				speed = 0x4000;
				break;
			}
			case 1: {
				curX = -broomB.width - 100 << 14;
				curY = ((GameScreen.screenHeight * 80) / 100 - currentSprite.height) + 100 << 14;
				speed = 0x4000;
				break;
			}
			case 2: {
				curX = -(16000 << 10);
				curY = -(16000 << 10);
				travelX = (GameScreen.screenWidth * waypoints[0][0]) / 100 << 14;
				travelY = (GameScreen.screenHeight * waypoints[0][1]) / 100 << 14;
				pathIndex = 1;
				waitCounter = waypoints[pathIndex][3];
				targetX = (GameScreen.screenWidth * waypoints[pathIndex][0]) / 100 << 14;
				targetY = (GameScreen.screenHeight * waypoints[pathIndex][1]) / 100 << 14;

				//? Per-tick step towards the next waypoint
				deltaX = GameScreen.fixedDiv(travelX - targetX, 2457600);
				deltaY = GameScreen.fixedDiv(travelY - targetY, 2457600);
				break;
			}
			case 3: {
				curX = -broomB.width - 100 << 14;
				curY = 0;
				baseY = (GameScreen.screenHeight * 60) / 100 << 14;
				speed = 0x4000;
				followerX[0] = GameScreen.screenWidth + 200 << 14;
				followerY[0] = (GameScreen.screenHeight * 20) / 100 << 14;
				break;
			}
			case 4: {
				curX = -(broomB.width) << 14;
				curY = 0;
				baseY = (GameScreen.screenHeight * 40) / 100 << 14;
				speed = 0x4000;
				bossY = (GameScreen.screenHeight * 30) / 100 << 14;
				bossX = -(wizardSprite.width * 2) << 14;
				bossState = 0;
				break;
			}
		}
		leaving = false;
		GameScreen.instance.resetFrameTimer();
	}


	public final boolean update() {
		skyParticles.update();
		puffs.removeDead();

		--puffTimer;
		if (puffTimer <= 0) {
			EffectSprite puff = null;

			if (speed > 0)
				puff = LevelGame.obtainLabel(curX - (2 << 16), curY + 400 * 1024, 4, null);
			else {
				puff = LevelGame
				  .obtainLabel(curX + ((currentSprite.width - 10) << 14), curY + 400 * 1024, 4, null);
				puff.velocityX = -puff.velocityX;
			}

			puffs.add(puff);
			puffTimer = (GameScreen.random.nextInt() & 0x7fffffff) % 0x10;
		}

		int screenX = curX >> 14;
		switch (kind) {
			case 0: {
				wobbleTimer -= 1;
				if (wobbleTimer <= 0) {
					wobbleTimer = 100 + ((GameScreen.random.nextInt() & 0x7fffffff) % 100);
					amplitude = (8 + ((GameScreen.random.nextInt() & 0x7fffffff) % 8)) << 14;
				}
				phase += 4;
				curY = baseY + GameScreen.fixedMul(GameScreen.sin(phase), amplitude);
				curX += speed;

				followerX[0] = curX + (currentSprite.width << 14);
				iconIndex = -1;
				if (speed > 0) {
					if (screenX > GameScreen.screenWidth * 10 / 100 &&
					  screenX <= GameScreen.screenWidth * 50 / 100)
						iconIndex = 4;
				} else {
					if (screenX > GameScreen.screenWidth * 40 / 100 &&
					  screenX <= GameScreen.screenWidth * 70 / 100)
						iconIndex = 0;
				}

				if (speed > 0 && curX >= (GameScreen.screenWidth + 20) << 14) {
					currentSprite = broomB;
					dragonSprite = dragonA;
					speed -= 0x9333;
				} else if (speed < 0) {
					if (curX < -(currentSprite.width * 2 << 14))
						leaving = true;
				}

				break;
			}
			case 1: {
				phase += 6;
				curX += speed;
				iconIndex = -1;
				if (speed > 0) {
					curY -= 8192;

					if (screenX > GameScreen.screenWidth * 10 / 100 &&
					  screenX <= GameScreen.screenWidth * 50 / 100)
						iconIndex = 6;
				} else {
					curY += 8192;
					if (screenX > GameScreen.screenWidth * 40 / 100 &&
					  screenX <= GameScreen.screenWidth * 70 / 100)
						iconIndex = 5;
				}

				//? Lay the projectiles out in a widening wedge
				int flipCount = 1;
				int yOffset = 0;
				int xShift = 0;

				int rowCounter = flipCount;
				int yShift = yOffset;
				int wave = phase;
				for (int i = 0; i < 20; ++i) {
					followerX[i] = curX + ((50 + yOffset + xShift) << 14) +
					  GameScreen.fixedMul(GameScreen.sin(wave), (2 << 16));
					followerY[i] = curY + ((0 - yOffset) + yShift << 14) +
					  GameScreen.fixedMul(GameScreen.cos((wave + rowCounter) * 3), 98304);
					wave += 7;
					if (rowCounter-- <= 0) {
						flipCount += 2;
						rowCounter = flipCount;
						yOffset += 20;
						xShift = -((flipCount / 2) * 20);
						yShift = -((flipCount / 2) * 20);
					} else {
						xShift += 20;
						yShift += 20;
					}
				}

				if (curX >= (GameScreen.screenWidth + 20) << 14) {
					currentSprite = broomB;
					dragonSprite = dragonA;
					speed -= 0xa000;
				} else if (speed < 0) {
					if (curX < -(currentSprite.width * 2 << 14))
						leaving = true;
				}
				break;
			}
			case 3: {
				curX += 0x5333;
				phase += 4;
				curY = baseY + GameScreen.fixedMul(GameScreen.sin(phase), amplitude);
				followerX[0] -= 0x8666;

				iconIndex = -1;
				if (screenX > GameScreen.screenWidth * 40 / 100 &&
				  screenX <= GameScreen.screenWidth * 80 / 100)
					iconIndex = 1;

				if (curX > GameScreen.screenWidth << 14)
					leaving = true;
				break;
			}
			case 2: {
				int arrivedX = 1, arrivedY = 1;

				if (Math.abs(travelX - targetX) > 32768) {
					travelX -= deltaX;
					if (deltaX < 0) {
						currentSprite = broomA;
						speed = 1;
					} else {
						currentSprite = broomB;
						speed = -1;
					}

					arrivedX = 0;
				}

				if (Math.abs(travelY - targetY) > 32768) {
					travelY -= deltaY;
					arrivedY = 0;
				}

				//? Waypoint reached: wait there, then head to the next one
				if (arrivedX != 0 && arrivedY != 0) {
					iconIndex = waypoints[pathIndex][2];
					if (waitCounter-- <= 0) {
						++pathIndex;
						if (pathIndex >= waypoints.length) {
							kind = 0;
							currentSprite = broomB;
							dragonSprite = dragonA;
							speed -= 0x8000;
						} else {
							targetX = (GameScreen.screenWidth * waypoints[pathIndex][0]) / 100 << 14;
							targetY = (GameScreen.screenHeight * waypoints[pathIndex][1]) / 100 << 14;

							deltaX = GameScreen.fixedDiv(travelX - targetX, 2457600);
							deltaY = GameScreen.fixedDiv(travelY - targetY, 2457600);
							waitCounter = waypoints[pathIndex][3];
							iconIndex = -1;
						}
					}
				}

				curX = travelX - (currentSprite.width >> 1 << 14);
				baseY = travelY - (currentSprite.height >> 1 << 14);
				wobbleTimer -= 1;
				if (wobbleTimer <= 0) {
					wobbleTimer = 100 + ((GameScreen.random.nextInt() & 0x7fffffff) % 100);
					amplitude = (8 + ((GameScreen.random.nextInt() & 0x7fffffff) % 8)) << 14;
				}
				phase += 4;
				curY = baseY + GameScreen.fixedMul(GameScreen.sin(phase), amplitude);
				break;
			}

			case 4: {
				if (bossState == 0) {
					bossX += 9830;

					if (bossX >= ((GameScreen.screenWidth * 20) / 100) << 14)
						bossState = 1;

					bossTimer = 100;
				} else if (bossState == 1) {
					if (bossTimer-- <= 0)
						bossState = 2;
				} else {
					if (bossState == 2) {
						bossX += 0x7999;
						curX += 0x7999;

						iconIndex = -1;
						if (screenX > GameScreen.screenWidth * 10 / 100 &&
						  screenX <= GameScreen.screenWidth * 50 / 100)
							iconIndex = 5;

						if (curX > GameScreen.screenWidth << 14)
							leaving = true;
					}
				}

				phase += 4;
				curY = baseY + GameScreen.fixedMul(GameScreen.sin(phase), amplitude);
				break;
			}
		}

		frame = (GameScreen.frameCounter >> 3) % 3;
		frameCount++;
		if (((GameScreen.keysPressed & 32) != 0) && frameCount > 100)
			leaving = true;

		if (!leaving) {
			// in
			if (letterboxHeight < (15 * GameScreen.screenHeight) / 100)
				if ((GameScreen.frameCounter & 3) == 0)
					letterboxHeight += 2;
		} else {
			// out
			if (letterboxHeight >= (75 * GameScreen.screenHeight) / 100)
				return false;
			letterboxHeight += 3;
		}

		return true;
	}


	public final void render(Graphics g) {
		skyParticles.render(g);

		int x = curX >> 14;
		int y = curY >> 14;

		currentSprite.draw(g, frame, x, y);

		if (iconIndex >= 0) {
			spriteTalk.draw(g, 0, x - 4, y - spriteTalk.height + 4);
			iconTalkSprite.draw(g, iconIndex, x + 3, y - spriteTalk.height + 10);
		}

		puffs.paintAll(g);

		switch (kind) {
			case 0: {
				int y1 = (baseY >> 14) + currentSprite.height / 2;
				dragonSprite.draw(g, ((GameScreen.frameCounter + 3) >> 3) & 1, followerX[0] >> 14, y1);

				if (speed < 0) {
					dragonSprite.draw(g, ((GameScreen.frameCounter + 6) >> 3) & 1, (followerX[0] >> 14) + 32, y1 - 20);
					dragonSprite.draw(g, ((GameScreen.frameCounter + 9) >> 3) & 1, (followerX[0] >> 14) + 32, y1 + 20);
				}

				break;
			}
			case 1: {
				int count = 1;
				if (speed < 0)
					count = 20;

				for (int i = 0; i < count; ++i)
					batSprite.draw(g, (GameScreen.frameCounter + i * 3 >> 2) & 1, followerX[i] >> 14, followerY[i] >> 14);

				break;
			}
			case 3: {
				dragonA.draw(g, ((GameScreen.frameCounter + 6) >> 3) & 1, (followerX[0] >> 14), (followerY[0] >> 14));
				break;
			}
			case 4: {
				wizardSprite.draw(g, (GameScreen.frameCounter >> 2) & 1, bossX >> 14, bossY >> 14);

				if (bossState == 1) {
					int bossSpriteX = bossX >> 14;
					int bossSpriteY = bossY >> 14;
					spriteTalk.draw(g, 0, bossSpriteX - 4,bossSpriteY - spriteTalk.height + 4 );
					iconTalkSprite.draw(g, 1, bossSpriteX + 3, bossSpriteY - spriteTalk.height + 10 );
				}

				break;
			}
		}

		//? Letterboxing effect
		g.setColor(0);
		g.fillRect(0, 0, GameScreen.screenWidth, letterboxHeight);
		g.fillRect(0, GameScreen.screenHeight - letterboxHeight, GameScreen.screenWidth, letterboxHeight);
	}
}
