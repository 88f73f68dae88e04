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
	private SpriteSheet dfSprite2, StellaJasonSprite, StellaHeadSprite, dfSprite,
	  currentSprite, weaponSprite, laserSprite, spriteTalk, iconTalkSprite,
	  wizardSprite;
	private int talkIconOffset, flashCounter;
	private int frameCount, cycleB, cycleX, cycleY, cycleCap;
	private boolean flagXOut;
	private int kind, frameCounter;
	private int bossX, bossY, bossState, modeCounter;
	
	//? Waypoints: x percent, y percent, talk icon, wait ticks
	private static int[][] TableData = {
		{-20, 50, -1, 0}, {50, 50, 1, 50}, {-20, 120, -1, 0}, {50, 50, 1, 50},
		{30, -20, -1, 0}, {50, 50, 2, 100}, {140, 50, -1, 0}
	};

	private int[] ProjectileX, ProjectileY;
	private ActorList bulletList;


	public BossStage(int kind) {
		this.kind = kind;
		frameCount = 0;
		letterboxHeight = 0;

		StellaJasonSprite = SpriteSheet.load("/stellabroom.bin", 0, null);
		StellaHeadSprite = SpriteSheet.load("/stellabroom.bin", 1, null);
		currentSprite = StellaJasonSprite;

		dfSprite2 = SpriteSheet.load("/df.bin", 1, null);
		dfSprite = SpriteSheet.load("/df.bin", 0, null);

		if (this.kind == 4)
			wizardSprite = SpriteSheet.load("/wizardfly.bin", 0, null);

		laserSprite = SpriteSheet.load("/bat.bin", 0, null);
		
		spriteTalk = SpriteSheet.load("/talk.bin", 0, null);
		iconTalkSprite = SpriteSheet.load("/talkicons.bin", 0, null);


		weaponSprite = dfSprite2;
		bulletList = new ActorList();

		skyParticles = new SkyBackground(GameScreen.levelIndex / 5, false);

		ProjectileX = new int[20];
		ProjectileY = new int[20];

		talkIconOffset = -1;

		for (int i = 0; i < 20; ++i) {
			ProjectileX[i] = -(16000 << 10);
			ProjectileY[i] = -(16000 << 10);
		}

		switch (kind) {
			case 0: {
				curX = -(StellaHeadSprite.width * 4) << 14;
				curY = 0;
				baseY = (GameScreen.screenHeight * 40) / 100 << 14;
				cycleX = 0x4000;
				break;
			}
			case 1: {
				curX = -StellaHeadSprite.width - 100 << 14;
				curY = ((GameScreen.screenHeight * 80) / 100 - currentSprite.height) + 100 << 14;
				cycleX = 0x4000;
				break;
			}
			case 2: {
				curX = -(16000 << 10);
				curY = -(16000 << 10);
				travelX = (GameScreen.screenWidth * TableData[0][0]) / 100 << 14;
				travelY = (GameScreen.screenHeight * TableData[0][1]) / 100 << 14;
				pathIndex = 1;
				waitCounter = TableData[pathIndex][3];
				targetX = (GameScreen.screenWidth * TableData[pathIndex][0]) / 100 << 14;
				targetY = (GameScreen.screenHeight * TableData[pathIndex][1]) / 100 << 14;

				//? Per-tick step towards the next waypoint
				deltaX = GameScreen.fixedDiv(travelX - targetX, 2457600);
				deltaY = GameScreen.fixedDiv(travelY - targetY, 2457600);
				break;
			}
			case 3: {
				curX = -StellaHeadSprite.width - 100 << 14;
				curY = 0;
				baseY = (GameScreen.screenHeight * 60) / 100 << 14;
				cycleX = 0x4000;
				ProjectileX[0] = GameScreen.screenWidth + 200 << 14;
				ProjectileY[0] = (GameScreen.screenHeight * 20) / 100 << 14;
				break;
			}
			case 4: {
				curX = -(StellaHeadSprite.width) << 14;
				curY = 0;
				baseY = (GameScreen.screenHeight * 40) / 100 << 14;
				cycleX = 0x4000;
				bossY = (GameScreen.screenHeight * 30) / 100 << 14;
				bossX = -(wizardSprite.width * 2) << 14;
				bossState = 0;
				break;
			}
		}
		flagXOut = false;
		GameScreen.instance.resetFrameTimer();
	}


	public final boolean update() {
		skyParticles.update();
		bulletList.removeDead();

		--flashCounter;
		if (flashCounter <= 0) {
			EffectSprite temp = null;

			if (cycleX > 0)
				temp = LevelGame.obtainLabel(curX - (2 << 16), curY + 400 * 1024, 4, null);
			else {
				temp = LevelGame
				  .obtainLabel(curX + ((currentSprite.width - 10) << 14), curY + 400 * 1024, 4, null);
				temp.velocityX = -temp.velocityX;
			}

			bulletList.add(temp);
			flashCounter = (GameScreen.random.nextInt() & 0x7fffffff) % 0x10;
		}

		int staX = curX >> 14;
		switch (kind) {
			case 0: {
				cycleY -= 1;
				if (cycleY <= 0) {
					cycleY = 100 + ((GameScreen.random.nextInt() & 0x7fffffff) % 100);
					cycleCap = (8 + ((GameScreen.random.nextInt() & 0x7fffffff) % 8)) << 14;
				}
				cycleB += 4;
				curY = baseY + GameScreen.fixedMul(GameScreen.sin(cycleB), cycleCap);
				curX += cycleX;

				ProjectileX[0] = curX + (currentSprite.width << 14);
				talkIconOffset = -1;
				if (cycleX > 0) {
					if (staX > GameScreen.screenWidth * 10 / 100 &&
					  staX <= GameScreen.screenWidth * 50 / 100)
						talkIconOffset = 4;
				} else {
					if (staX > GameScreen.screenWidth * 40 / 100 &&
					  staX <= GameScreen.screenWidth * 70 / 100)
						talkIconOffset = 0;
				}

				if (cycleX > 0 && curX >= (GameScreen.screenWidth + 20) << 14) {
					currentSprite = StellaHeadSprite;
					weaponSprite = dfSprite;
					cycleX -= 0x9333;
				} else if (cycleX < 0) {
					if (curX < -(currentSprite.width * 2 << 14))
						flagXOut = true;
				}

				break;
			}
			case 1: {
				cycleB += 6;
				curX += cycleX;
				talkIconOffset = -1;
				if (cycleX > 0) {
					curY -= 8192;

					if (staX > GameScreen.screenWidth * 10 / 100 &&
					  staX <= GameScreen.screenWidth * 50 / 100)
						talkIconOffset = 6;
				} else {
					curY += 8192;
					if (staX > GameScreen.screenWidth * 40 / 100 &&
					  staX <= GameScreen.screenWidth * 70 / 100)
						talkIconOffset = 5;
				}

				//? Lay the projectiles out in a widening wedge
				int flipCount = 1;
				int yOffset = 0;
				int xShift = 0;

				int rowCounter = flipCount;
				int yShift = yOffset;
				int phase = cycleB;
				for (int i = 0; i < 20; ++i) {
					ProjectileX[i] = curX + ((50 + yOffset + xShift) << 14) +
					  GameScreen.fixedMul(GameScreen.sin(phase), (2 << 16));
					ProjectileY[i] = curY + ((0 - yOffset) + yShift << 14) +
					  GameScreen.fixedMul(GameScreen.cos((phase + rowCounter) * 3), 98304);
					phase += 7;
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
					currentSprite = StellaHeadSprite;
					weaponSprite = dfSprite;
					cycleX -= 0xa000;
				} else if (cycleX < 0) {
					if (curX < -(currentSprite.width * 2 << 14))
						flagXOut = true;
				}
				break;
			}
			case 3: {
				curX += 0x5333;
				cycleB += 4;
				curY = baseY + GameScreen.fixedMul(GameScreen.sin(cycleB), cycleCap);
				ProjectileX[0] -= 0x8666;

				talkIconOffset = -1;
				if (staX > GameScreen.screenWidth * 40 / 100 &&
				  staX <= GameScreen.screenWidth * 80 / 100)
					talkIconOffset = 1;

				if (curX > GameScreen.screenWidth << 14)
					flagXOut = true;
				break;
			}
			case 2: {
				int xX = 1, yY = 1;

				if (Math.abs(travelX - targetX) > 32768) {
					travelX -= deltaX;
					if (deltaX < 0) {
						currentSprite = StellaJasonSprite;
						cycleX = 1;
					} else {
						currentSprite = StellaHeadSprite;
						cycleX = -1;
					}

					xX = 0;
				}

				if (Math.abs(travelY - targetY) > 32768) {
					travelY -= deltaY;
					yY = 0;
				}

				//? Waypoint reached: wait there, then head to the next one
				if (xX != 0 && yY != 0) {
					talkIconOffset = TableData[pathIndex][2];
					if (waitCounter-- <= 0) {
						++pathIndex;
						if (pathIndex >= TableData.length) {
							kind = 0;
							currentSprite = StellaHeadSprite;
							weaponSprite = dfSprite;
							cycleX -= 0x8000;
						} else {
							targetX = (GameScreen.screenWidth * TableData[pathIndex][0]) / 100 << 14;
							targetY = (GameScreen.screenHeight * TableData[pathIndex][1]) / 100 << 14;

							deltaX = GameScreen.fixedDiv(travelX - targetX, 2457600);
							deltaY = GameScreen.fixedDiv(travelY - targetY, 2457600);
							waitCounter = TableData[pathIndex][3];
							talkIconOffset = -1;
						}
					}
				}

				curX = travelX - (currentSprite.width >> 1 << 14);
				baseY = travelY - (currentSprite.height >> 1 << 14);
				cycleY -= 1;
				if (cycleY <= 0) {
					cycleY = 100 + ((GameScreen.random.nextInt() & 0x7fffffff) % 100);
					cycleCap = (8 + ((GameScreen.random.nextInt() & 0x7fffffff) % 8)) << 14;
				}
				cycleB += 4;
				curY = baseY + GameScreen.fixedMul(GameScreen.sin(cycleB), cycleCap);
				break;
			}

			case 4: {
				if (bossState == 0) {
					bossX += 9830;

					if (bossX >= ((GameScreen.screenWidth * 20) / 100) << 14)
						bossState = 1;

					modeCounter = 100;
				} else if (bossState == 1) {
					if (modeCounter-- <= 0)
						bossState = 2;
				} else {
					if (bossState == 2) {
						bossX += 0x7999;
						curX += 0x7999;

						talkIconOffset = -1;
						if (staX > GameScreen.screenWidth * 10 / 100 &&
						  staX <= GameScreen.screenWidth * 50 / 100)
							talkIconOffset = 5;

						if (curX > GameScreen.screenWidth << 14)
							flagXOut = true;
					}
				}

				cycleB += 4;
				curY = baseY + GameScreen.fixedMul(GameScreen.sin(cycleB), cycleCap);
				break;
			}
		}

		frameCounter = (GameScreen.frameCounter >> 3) % 3;
		frameCount++;
		if (((GameScreen.keysPressed & 32) != 0) && frameCount > 100)
			flagXOut = true;

		if (!flagXOut) {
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

		currentSprite.draw(g, frameCounter, x, y);

		if (talkIconOffset >= 0) {
			spriteTalk.draw(g, 0, x - 4, y - spriteTalk.height + 4);
			iconTalkSprite.draw(g, talkIconOffset, x + 3, y - spriteTalk.height + 10);
		}

		bulletList.paintAll(g);

		switch (kind) {
			case 0: {
				int y1 = (baseY >> 14) + currentSprite.height / 2;
				weaponSprite.draw(g, ((GameScreen.frameCounter + 3) >> 3) & 1, ProjectileX[0] >> 14, y1);

				if (cycleX < 0) {
					weaponSprite.draw(g, ((GameScreen.frameCounter + 6) >> 3) & 1, (ProjectileX[0] >> 14) + 32, y1 - 20);
					weaponSprite.draw(g, ((GameScreen.frameCounter + 9) >> 3) & 1, (ProjectileX[0] >> 14) + 32, y1 + 20);
				}

				break;
			}
			case 1: {
				int count = 1;
				if (cycleX < 0)
					count = 20;

				for (int i = 0; i < count; ++i)
					laserSprite.draw(g, (GameScreen.frameCounter + i * 3 >> 2) & 1, ProjectileX[i] >> 14, ProjectileY[i] >> 14);

				break;
			}
			case 3: {
				dfSprite.draw(g, ((GameScreen.frameCounter + 6) >> 3) & 1, (ProjectileX[0] >> 14), (ProjectileY[0] >> 14));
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
