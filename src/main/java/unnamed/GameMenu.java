package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameMenu implements Scene
{
	private static final int FADE_FRAMES;
	private Animation logoAnim;
	private Animation footerAnim;
	private Background background;
	private GameScreen2 host;
	private int state;
	private ScrollMenu menu;
	private ScrollMenu instructionsMenu;
	private ScrollMenu aboutMenu;
	private ScrollMenu stageMenu;
	private int textTop;
	private int textHeight;
	private int timer;
	private ActorList effectsMain;
	private ActorList effectsAlt;
	private HighScoreScreen hiScores;
	private int wipeHeight;
	private int wipeProgress;
	private short[] starOrder;
	private int starIndex;
	private int bgRed;
	private int bgGreen;
	private int bgBlue;
	private int redStep;
	private int greenStep;
	private int blueStep;
	private int fadeCounter;
	private int maxStageUnlocked;
	// Key sequences that unlock the hidden options
	private final int[][] cheatCodes;
	public static boolean[] cheatUnlocked;
	private int[] cheatProgress;
	private static String nameKey;
	// The last two entries act as "delete" and "confirm" during name entry
	private static final char[] alphabet;
	private String enteredName;
	private int letterIndex;
	private int rightDelayReset;
	private int leftDelayReset;
	private int rightDelay;
	private int leftDelay;
	private static final int repeatThreshold;
	private static final int repeatStart;
	private boolean nameLabelDrawn = false;
	private boolean hiScoresDrawn = false;
	private boolean aboutDrawn = false;
	private boolean instructionsDrawn = false;
	private static final String[] menuItems;
	private static final String[] stageNames;
	
	static {
		FADE_FRAMES = LoadingScreen.display.FRAME_RATE / 2;
		GameMenu.nameKey = "DSLN";
		alphabet = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u0003', '\u0001' };
		repeatThreshold = LoadingScreen.display.FRAME_RATE / 4;
		repeatStart = LoadingScreen.display.FRAME_RATE / 2;
		menuItems = new String[] { "NEW GAME", "HISCORES", "INSTRUCTIONS", "ABOUT", "SOUND:", "QUIT" };
		stageNames = new String[] { "CASTLE", "FOREST", "LAVA", "ICE", "CITY" };
	}
	
	public GameMenu(final GameScreen2 host) {
		this.cheatCodes = new int[][] { { 64, 2, 4, 2, 4, 8, 16 }, { 64, 8, 16, 16, 16, 4, 2, 8 }, { 64, 2, 2, 2, 2, 4, 8, 16 } };
		this.host = host;
		if (LoadingScreen.firstRun) {
			this.logoAnim = Animation.load("/logo.bin", 0);
			this.footerAnim = Animation.load("/footer.bin", 0);
			Animation.load("/dragonfly.bin", 0);
			Animation.load("/dragonfly.bin", 1);
			this.background = new Background(0, false);
			LoadingScreen.firstRun = false;
			this.effectsMain = new ActorList(this.host);
			this.effectsAlt = new ActorList(this.host);
			final byte[] soundData = RecordStorage.load("DSSS");
			if (soundData != null && soundData[0] == 1) {
				GameScreen2.soundEnabled = true;
			}
			else {
				GameScreen2.soundEnabled = false;
			}
			LoadingScreen.baddyHitSound = LoadingScreen.display.loadSound("/BaddyHit.bin", 1);
			LoadingScreen.gameOverSound = LoadingScreen.display.loadSound("/GameOver.bin", 1);
			LoadingScreen.levelCompleteSound = LoadingScreen.display.loadSound("/LevelComplete.bin", 1);
			LoadingScreen.levelStartSound = LoadingScreen.display.loadSound("/LevelStart.bin", 1);
			LoadingScreen.playerHitSound = LoadingScreen.display.loadSound("/PlayerHit.bin", 1);
			LoadingScreen.powerupSound = LoadingScreen.display.loadSound("/Powerup.bin", 1);
			LoadingScreen.titleJingleSound = LoadingScreen.display.loadSound("/TitleJingle.bin", 1);
			this.maxStageUnlocked = 0;
			final byte[] progressData = RecordStorage.load("DSSC");
			if (progressData != null) {
				this.maxStageUnlocked = progressData[0];
			}
			this.starOrder = new short[LoadingScreen.splashWidth];
			for (int i = this.starOrder.length - 1; i >= 0; --i) {
				this.starOrder[i] = (short)(LoadingScreen.splashX + i);
			}
			// Shuffle the order in which the splash columns are drawn
			for (int i = this.starOrder.length >> 1; i >= 0; --i) {
				final int shuffled = LoadingScreen.display.nextRandom();
				final int idx1 = shuffled % this.starOrder.length;
				final int idx2 = (shuffled >> 10) % this.starOrder.length;
				final short swap = this.starOrder[idx1];
				this.starOrder[idx1] = this.starOrder[idx2];
				this.starOrder[idx2] = swap;
			}
			this.starIndex = this.starOrder.length - 1;
			this.bgRed = FixedMath.fromInt(255);
			this.bgGreen = FixedMath.fromInt(255);
			this.bgBlue = FixedMath.fromInt(255);
			this.redStep = FixedMath.div(FixedMath.fromInt(168) - this.bgRed, FixedMath.fromInt(GameMenu.FADE_FRAMES));
			this.greenStep = FixedMath.div(FixedMath.fromInt(207) - this.bgGreen, FixedMath.fromInt(GameMenu.FADE_FRAMES));
			this.blueStep = FixedMath.div(FixedMath.fromInt(219) - this.bgBlue, FixedMath.fromInt(GameMenu.FADE_FRAMES));
			this.fadeCounter = 0;
			this.state = 0;
		}
		else {
			this.background = new Background(0, true);
			final byte[] progressData = RecordStorage.load("DSSC");
			if (progressData != null) {
				this.maxStageUnlocked = progressData[0];
			}
			if (LoadingScreen.levelIndex / 4 > this.maxStageUnlocked) {
				this.maxStageUnlocked = LoadingScreen.levelIndex / 4;
				final byte[] saveStages = new byte[1];
				saveStages[0] = (byte)this.maxStageUnlocked;
				RecordStorage.save("DSSC", saveStages);
			}
			this.logoAnim = Animation.load("/logo.bin", 0);
			this.state = 2;
		}
		this.textTop = LoadingScreen.display.screenHeight * 25 / 100;
		this.textHeight = LoadingScreen.display.screenHeight - LoadingScreen.display.screenHeight * 40 / 100 - 10;
		if (GameMenu.cheatUnlocked == null) {
			GameMenu.cheatUnlocked = new boolean[this.cheatCodes.length];
		}
		if (this.cheatProgress == null) {
			this.cheatProgress = new int[this.cheatCodes.length];
		}
		for (int i = 0; i < this.cheatCodes.length; ++i) {
			GameMenu.cheatUnlocked[i] = false;
			this.cheatProgress[i] = 0;
		}
		this.buildMenu();
		this.timer = LoadingScreen.display.FRAME_RATE * 3 + ((this.host.nextRandom() & 0x7) >> 1) * LoadingScreen.display.FRAME_RATE;
		this.hiScores = new HighScoreScreen();
		if (LoadingScreen.hiscorePending) {
			this.hiScoresDrawn = false;
			if (this.hiScores.qualifiesForRank(LoadingScreen.progressOffset)) {
				this.enteredName = "";
				final byte[] nameBuffer = RecordStorage.load(GameMenu.nameKey);
				if (nameBuffer != null) {
					for (int i = 0; i < nameBuffer.length; ++i) {
						this.enteredName += (char)nameBuffer[i];
					}
				}
				this.state = 6;
			}
			else {
				this.state = 5;
			}
			LoadingScreen.hiscorePending = false;
		}
		LoadingScreen.display.playSound(LoadingScreen.titleJingleSound, 0);
		this.host.scheduleFrame();
	}
	
	private void updateNameEntry() {
		if ((LoadingScreen.display.keysPrevious & 0x2) != 0x0) {
			--this.leftDelay;
			if (this.leftDelay <= 0) {
				--this.letterIndex;
				if (this.letterIndex < 0) {
					this.letterIndex = GameMenu.alphabet.length - 1;
				}
				if (this.letterIndex == GameMenu.alphabet.length - 1 && !LoadingScreen.symbolOneAvailable) {
					--this.letterIndex;
				}
				if (this.letterIndex == GameMenu.alphabet.length - 2 && !LoadingScreen.symbolTwoAvailable) {
					--this.letterIndex;
				}
				this.leftDelay = this.leftDelayReset;
				if (this.leftDelayReset > GameMenu.repeatThreshold) {
					this.leftDelayReset -= 3;
				}
			}
		}
		else {
			this.leftDelayReset = GameMenu.repeatStart;
			this.leftDelay = 0;
		}
		if ((LoadingScreen.display.keysPrevious & 0x4) != 0x0) {
			--this.rightDelay;
			if (this.rightDelay <= 0) {
				++this.letterIndex;
				if (this.letterIndex == GameMenu.alphabet.length - 2 && !LoadingScreen.symbolTwoAvailable) {
					++this.letterIndex;
				}
				if (this.letterIndex == GameMenu.alphabet.length - 1 && !LoadingScreen.symbolOneAvailable) {
					++this.letterIndex;
				}
				if (this.letterIndex >= GameMenu.alphabet.length) {
					this.letterIndex = 0;
				}
				this.rightDelay = this.rightDelayReset;
				if (this.rightDelayReset > GameMenu.repeatThreshold) {
					this.rightDelayReset -= 3;
				}
			}
		}
		else {
			this.rightDelayReset = GameMenu.repeatStart;
			this.rightDelay = 0;
		}
		if ((LoadingScreen.display.keysPressed & 0x20) != 0x0) {
			if (this.letterIndex == GameMenu.alphabet.length - 1) {
				if (this.enteredName.length() >= 3) {
					RecordStorage.save(GameMenu.nameKey, this.enteredName.getBytes());
					this.hiScores.addEntry(this.enteredName, LoadingScreen.progressOffset);
					this.state = 5;
				}
			}
			else if (this.letterIndex == GameMenu.alphabet.length - 2) {
				if (this.enteredName.length() > 0) {
					this.enteredName = this.enteredName.substring(0, this.enteredName.length() - 1);
					if (this.enteredName.length() == 0) {
						this.letterIndex = 0;
					}
				}
			}
			else if (this.enteredName.length() < 10) {
				this.enteredName += GameMenu.alphabet[this.letterIndex];
			}
		}
		if (this.enteredName.length() >= 3) {
			LoadingScreen.symbolOneAvailable = true;
		}
		else {
			LoadingScreen.symbolOneAvailable = false;
		}
		if (this.enteredName.length() > 0) {
			LoadingScreen.symbolTwoAvailable = true;
		}
		else {
			LoadingScreen.symbolTwoAvailable = false;
		}
	}
	
	private void buildMenu() {
		final String[] items = new String[GameMenu.menuItems.length];
		for (int i = 0; i < GameMenu.menuItems.length; ++i) {
			items[i] = GameMenu.menuItems[i];
			if (i == 4) {
				if (LoadingScreen.display.soundEnabled) {
					items[i] += " ON";
				}
				else {
					items[i] += " OFF";
				}
			}
		}
		final int menuTop = this.host.screenHeight * 8 / 100 + this.logoAnim.height;
		this.menu = new ScrollMenu(0, menuTop, this.host.screenWidth, this.host.screenHeight - menuTop - this.host.screenHeight * 4 / 100, items, true);
		LoadingScreen.display.scheduleFrame();
	}
	
	public final int update() {
		this.background.scroll();
		switch (this.state) {
			case 0: {
				if (this.starIndex < 0) {
					this.starOrder = null;
					if (++this.fadeCounter >= GameMenu.FADE_FRAMES) {
						this.state = 1;
						break;
					}
					this.bgRed += this.redStep;
					this.bgGreen += this.greenStep;
					this.bgBlue += this.blueStep;
					break;
				}
				break;
			}
			case 1: {
				if (this.timer-- <= 0) {
					int flySpawnX = FixedMath.fromInt(-40);
					if ((this.host.nextRandom() & 0x1) == 0x0) {
						flySpawnX = FixedMath.fromInt(LoadingScreen.display.screenWidth);
					}
					if ((this.host.nextRandom() & 0x1) == 0x0) {
						this.effectsMain.add(new Dragonfly(flySpawnX, 0, 2, null, null));
					}
					else {
						this.effectsAlt.add(new Dragonfly(flySpawnX, 0, 2, null, null));
					}
					this.timer = LoadingScreen.display.FRAME_RATE + ((this.host.nextRandom() & 0x7) >> 1) * LoadingScreen.display.FRAME_RATE;
				}
				this.effectsMain.removeDead();
				this.effectsAlt.removeDead();
				if ((this.host.keysPressed & 0x20) != 0x0) {
					this.footerAnim = null;
					System.gc();
					this.background = new Background(0, true);
					LoadingScreen.display.scheduleFrame();
					this.state = 2;
					break;
				}
				break;
			}
			case 2: {
				if (LoadingScreen.display.keysPressed != 0) {
					for (int i = 0; i < this.cheatCodes.length; ++i) {
						if (LoadingScreen.display.keysPressed == this.cheatCodes[i][this.cheatProgress[i]]) {
							++this.cheatProgress[i];
							if (this.cheatProgress[i] == this.cheatCodes[i].length) {
								GameMenu.cheatUnlocked[i] = true;
								this.cheatProgress[i] = 0;
								this.menu.reset();
							}
						}
						else {
							this.cheatProgress[i] = 0;
						}
					}
				}
				this.menu.update();
				if (this.menu.isSettled()) {
					switch (this.menu.selected) {
						case 0: {
							LoadingScreen.progressOffset = 0;
							LoadingScreen.levelIndex = 0;
							LoadingScreen.lives = (GameMenu.cheatUnlocked[1] ? 10 : 3);
							LoadingScreen.cheatActive = GameMenu.cheatUnlocked[2];
							this.state = 7;
							this.wipeHeight = 0;
							this.wipeProgress = 0;
							if (this.maxStageUnlocked > 0) {
								final String[] unlockedStages = new String[this.maxStageUnlocked + 1];
								for (int i = 0; i < this.maxStageUnlocked + 1; ++i) {
									unlockedStages[i] = GameMenu.stageNames[i];
								}
								this.stageMenu = new ScrollMenu(0, 0, this.host.screenWidth, this.host.screenHeight, unlockedStages, true);
								this.state = 8;
								break;
							}
							break;
						}
						case 1: {
							this.hiScoresDrawn = false;
							this.state = 5;
							break;
						}
						case 5: {
							LoadingScreen.display.midlet.quit();
							break;
						}
						case 2: {
							if (this.instructionsMenu == null) {
								this.instructionsMenu = new ScrollMenu(0, this.textTop, this.host.screenWidth, this.textHeight, LoadingScreen.bigFont.wrapText("Story:\nOne morning, witch Stella Maris came back to her hometown only to discover that her black cat had been kidnapped! What is a witch without her cat? Stella decides to rescue Mimi and put an end to the tomfoolery of the demon clan...\n\nGoal:\nMake your way into the castle and rescue Mimi by avoiding and shooting the enemies from the demon clan.\n\nControls:\njoystick - LEFT \\ RIGHT\naction, 5 or 2 - SHOOT\n\nScoring:\nTry to get a position in the hiscore list by shooting as many enemies as possible. Successive hits give more points. Shooting complete waves of enemies can result in different powerups that you can pick up. Also, for every 5000 points an extra live is rewarded.\n\nENJOY THE GAME!\n", this.host.screenWidth * 90 / 100), false);
							}
							this.instructionsMenu.reset();
							this.instructionsDrawn = false;
							this.state = 4;
							break;
						}
						case 3: {
							if (GameMenu.cheatUnlocked[0]) {
								this.aboutMenu = new ScrollMenu(0, this.textTop, this.host.screenWidth, this.textHeight, LoadingScreen.bigFont.wrapText("Created by Alex Morgan and Sam Carter.\nAdditional Bob the Bat programming by Chris Taylor.", this.host.screenWidth * 90 / 100), false);
							}
							else {
								this.aboutMenu = new ScrollMenu(0, this.textTop, this.host.screenWidth, this.textHeight, LoadingScreen.bigFont.wrapText("Driven by imagination!\n\nBrightplay is a leading international publisher and developer of video games for mobile phones. Brightplay creates interactive games for mobile handsets equipped with Java, Brew, I-mode or Symbian technology. Brightplay is based in Amsterdam, the Netherlands.\n\nVisit www. brightplay .example to buy Brightplay mobile games and 250 other fun and entertaining mobile games for your mobile phone!\n\nFor support, questions, suggestions and fan mail, please send an email to support @ brightplay.example\n", this.host.screenWidth * 90 / 100), false);
							}
							this.aboutDrawn = false;
							this.state = 3;
							break;
						}
						case 4: {
							LoadingScreen.display.soundEnabled = !LoadingScreen.display.soundEnabled;
							final byte[] soundData = new byte[1];
							if (LoadingScreen.display.soundEnabled) {
								LoadingScreen.display.playSound(LoadingScreen.titleJingleSound, 0);
								soundData[0] = 1;
							}
							else {
								LoadingScreen.display.stopSound(LoadingScreen.titleJingleSound);
								soundData[0] = 0;
							}
							RecordStorage.save("DSSS", soundData);
							this.buildMenu();
							this.menu.selected = 4;
							break;
						}
					}
				}
				break;
			}
			case 3: {
				this.aboutMenu.update();
				if (this.aboutMenu.isSettled()) {
					this.menu.reset();
					this.state = 2;
					break;
				}
				break;
			}
			case 4: {
				this.instructionsMenu.update();
				if (this.instructionsMenu.isSettled()) {
					this.menu.reset();
					this.state = 2;
					break;
				}
				break;
			}
			case 5: {
				if (!this.hiScores.update()) {
					this.menu.reset();
					this.state = 2;
					break;
				}
				break;
			}
			case 6: {
				this.updateNameEntry();
				break;
			}
			case 7: {
				if (this.wipeProgress < this.host.screenHeight >> 1) {
					this.wipeHeight += 3;
					break;
				}
				LoadingScreen.display.stopSound(LoadingScreen.titleJingleSound);
				return 1;
			}
			case 8: {
				this.stageMenu.update();
				if (this.stageMenu.isSettled()) {
					LoadingScreen.levelIndex = this.stageMenu.selected * 4;
					this.state = 7;
					break;
				}
				break;
			}
		}
		return 0;
	}
	
	public final void paint(final Graphics g) {
		if (this.state != 0) {
			if (this.state == 6 && this.nameLabelDrawn) {
				g.setClip(0, this.host.screenHeight * 5 / 100 + 2 * GameScreen.font.getHeight(), this.host.screenWidth, this.host.screenHeight);
			}
			else if (this.state == 5 && this.hiScoresDrawn) {
				g.setClip(0, this.host.screenHeight * 5 / 100 + 1 * GameScreen.font.getHeight(), this.host.screenWidth, this.host.screenHeight);
			}
			else if (this.state == 3 && this.aboutDrawn) {
				g.setClip(0, this.host.screenHeight * 5 / 100 + 1 * GameScreen.font.getHeight(), this.host.screenWidth, this.host.screenHeight);
			}
			else if (this.state == 4 && this.instructionsDrawn) {
				g.setClip(0, this.host.screenHeight * 5 / 100 + 1 * GameScreen.font.getHeight(), this.host.screenWidth, this.host.screenHeight);
			}
			this.background.paint(g);
			if (this.state == 1) {
				this.effectsAlt.paintAll(g);
			}
			if (this.state == 1 || this.state == 2) {
				this.logoAnim.paint(g, 0, this.host.screenWidth / 2 - this.logoAnim.width / 2, this.host.screenHeight * 5 / 100);
			}
			if (this.state == 1) {
				this.effectsMain.paintAll(g);
			}
		}
		if (this.state == 1) {
			if ((this.host.frameCount >> 4 & 0x1) == 0x0) {
				LoadingScreen.bigFont.drawString(g, "PRESS FIRE", (LoadingScreen.display.screenWidth >> 1) - (LoadingScreen.bigFont.measureWidth("PRESS FIRE") >> 1), this.host.screenHeight * 60 / 100);
				g.setClip(0, 0, 1000, 1000);
			}
			this.footerAnim.paint(g, 0, this.host.screenWidth / 2 - this.footerAnim.width / 2, this.host.screenHeight - 2 - this.footerAnim.height);
		}
		else if (this.state == 5) {
			if (!this.hiScoresDrawn) {
				LoadingScreen.bigFont.drawString(g, "HISCORES", (LoadingScreen.display.screenWidth >> 1) - (LoadingScreen.bigFont.measureWidth("HISCORES") >> 1), 2);
				this.hiScoresDrawn = true;
			}
			this.hiScores.paint(g);
		}
		else if (this.state == 2) {
			this.menu.paint(g);
		}
		else if (this.state == 8) {
			LoadingScreen.bigFont.drawString(g, "SELECT STAGE", (LoadingScreen.display.screenWidth >> 1) - (LoadingScreen.bigFont.measureWidth("SELECT STAGE") >> 1), 2);
			this.stageMenu.paint(g);
		}
		else if (this.state == 7) {
			this.wipeProgress = this.wipeHeight;
			g.setColor(0);
			g.setClip(0, 0, this.host.screenWidth, this.host.screenHeight);
			g.fillRect(0, 0, this.host.screenWidth, this.wipeHeight);
			g.fillRect(0, this.host.screenHeight - this.wipeHeight, this.host.screenWidth, this.wipeHeight);
		}
		else if (this.state == 3) {
			if (!this.aboutDrawn) {
				LoadingScreen.bigFont.drawString(g, "ABOUT", (LoadingScreen.display.screenWidth >> 1) - (LoadingScreen.bigFont.measureWidth("ABOUT") >> 1), 2);
				this.aboutDrawn = true;
			}
			this.aboutMenu.paint(g);
		}
		else if (this.state == 0) {
			if (this.starIndex >= 0) {
				g.setColor(255, 255, 255);
				for (int i = 0; i < 5; ++i) {
					if (this.starIndex < 0) {
						break;
					}
					g.drawLine(this.starOrder[this.starIndex], LoadingScreen.splashY, this.starOrder[this.starIndex], LoadingScreen.splashY + LoadingScreen.splashHeight);
					--this.starIndex;
				}
			}
			else {
				g.setColor(FixedMath.toInt(this.bgRed), FixedMath.toInt(this.bgGreen), FixedMath.toInt(this.bgBlue));
				g.fillRect(0, 0, LoadingScreen.display.screenWidth, LoadingScreen.display.screenHeight);
			}
		}
		else if (this.state == 4) {
			if (!this.instructionsDrawn) {
				LoadingScreen.bigFont.drawString(g, "INSTRUCTIONS", (LoadingScreen.display.screenWidth >> 1) - (LoadingScreen.bigFont.measureWidth("INSTRUCTIONS") >> 1), 2);
				this.instructionsDrawn = true;
			}
			this.instructionsMenu.paint(g);
		}
		else if (this.state == 6) {
			if (!this.nameLabelDrawn) {
				LoadingScreen.bigFont.drawString(g, "ENTER YOUR NAME!", (LoadingScreen.display.screenWidth >> 1) - (LoadingScreen.bigFont.measureWidth("ENTER YOUR NAME!") >> 1), 2);
				this.nameLabelDrawn = true;
			}
			final int ny = this.host.screenWidth / 2 - LoadingScreen.bigFont.measureWidth(this.enteredName) / 2;
			LoadingScreen.bigFont.drawString(g, this.enteredName, ny, this.host.screenHeight * 55 / 100);
			if ((LoadingScreen.display.frameCount >> 5 & 0x1) != 0x0) {
				final int cursorY = LoadingScreen.display.screenHeight * 55 / 100 + LoadingScreen.bigFont.getHeight();
				final int cursorX = ny + LoadingScreen.bigFont.measureWidth(this.enteredName) + 2;
				g.setColor(255, 100, 0);
				g.drawLine(cursorX, cursorY, cursorX + 8, cursorY);
				g.setColor(128, 128, 128);
				g.drawLine(cursorX + 1, cursorY + 1, cursorX + 8 + 1, cursorY + 1);
			}
			final int centerX = this.host.screenHeight * 80 / 100;
			final int centerY = this.host.screenWidth / 2;
			if ((LoadingScreen.display.frameCount >> 4 & 0x1) != 0x0) {
				LoadingScreen.bigFont.drawChar(g, GameMenu.alphabet[this.letterIndex], centerY, centerX, true);
			}
			int offset = 18;
			int leftIndex = this.letterIndex - 1;
			int rightIndex = this.letterIndex + 1;
			while (offset < this.host.screenWidth * 45 / 100) {
				if (leftIndex < 0) {
					leftIndex = GameMenu.alphabet.length - 1;
				}
				LoadingScreen.bigFont.drawChar(g, GameMenu.alphabet[leftIndex], centerY - offset, centerX, true);
				if (rightIndex >= GameMenu.alphabet.length) {
					rightIndex = 0;
				}
				LoadingScreen.bigFont.drawChar(g, GameMenu.alphabet[rightIndex], centerY + offset, centerX, true);
				--leftIndex;
				++rightIndex;
				offset += 18;
			}
		}
	}
}
