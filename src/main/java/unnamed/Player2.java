/*
 * Controls the player character: it reads held keys, moves and animates it in 14-bit fixed-point
 * coordinates, adds projectiles to the shared ActorList, and reacts to hits and pickups. update
 * runs once per frame and drives a state machine in `state`: 0 walking/idle, 1 shooting, 2 knocked
 * away, 3 burning, 4 laughing, 5 running. render then draws currentSprite at the integer part of x
 * and y, plus orbiting stars while hurt is set. onCollide and awardBonus change state, lives,
 * score and weapon fields from outside, and reset clears weapon upgrades.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Player2
{

	// Reference to game
	private GameScreen game;

	// Sprite sheets for player
	public SpriteSheet walkLeftSprite;
	private SpriteSheet walkRightSprite;
	private SpriteSheet shootSprite;
	private SpriteSheet hitSprite;
	private SpriteSheet burnSprite;
	public SpriteSheet laughSprite;
	private SpriteSheet idleSprite;
	private SpriteSheet starsSprite;

	// State
	public int state;
	/**
	 * Top-left position of the sprite, in fixed point: 1 pixel is 1 << 14 = 16384.
	 */
	public int x, y;
	private int minX, maxX;
	/**
	 * Rebuilt at the end of every update from x, y and currentSprite, in the same fixed-point
	 * units.
	 */
	public Rect hitBox;
	private int velocityX, velocityY;
	private int idleTimer;
	/**
	 * shootTimer counts down from shootDuration while in state 1, and its value picks the firing
	 * and release points.
	 */
	private int shootTimer, shootDuration;
	public int blinkTimer;
	/**
	 * One-hit shield from bonus 5: onCollide uses it up instead of taking a life, and render shows
	 * the stars while it is set.
	 */
	public boolean hurt;
	private boolean wideShot;
	private boolean shootAllowed;
	private int weaponType;
	private int starCount;
	/**
	 * Parallel arrays for the starCount stars that orbit the sprite centre; positions and radii
	 * are fixed point.
	 */
	private int[] starX, starY, starRadius, starSpeed, starAngle, starFrame, starTimer;

	// Animation
	public SpriteSheet currentSprite;
	private SpriteSheet lastSprite;
	public int frame;
	private int tick;
	/**
	 * Number of kind-3 projectiles on stage, recounted at the start of each update to limit
	 * hookshots in flight.
	 */
	private int thrownCount;
	/**
	 * Whether the extra burn frame is drawn in state 3; it is re-rolled every 32 ticks.
	 */
	private boolean flicker;
	
	// Projectiles
	public ActorList stage;

	public Player2( GameScreen game, ActorList stage, int top )
	{
		this.game = game;
		this.stage = stage;

		// Load sprite sheets
		walkLeftSprite = SpriteSheet.load("/stellawalk.bin",1,null);
		walkRightSprite = SpriteSheet.load("/stellawalk.bin",0,null);
		shootSprite = SpriteSheet.load("/stellashoot.bin",0,null);
		hitSprite = SpriteSheet.load("/stellahit.bin",0,null);
		burnSprite = SpriteSheet.load("/stellaburn.bin",0,null);
		laughSprite = SpriteSheet.load("/stellalaugh.bin",0,null);
		idleSprite = SpriteSheet.load("/stellaidle.bin",0,null);
		starsSprite = SpriteSheet.load("/stars.bin",0,null);

		// Set initial state
		state = 0;
		// Places the sprite so that its first frame's bottom edge, after offsetY, rests on the row
		// `top`.
		y = (top - walkLeftSprite.frames[0].getHeight() - walkLeftSprite.offsetY[0])<<14;
		x = ((GameScreen.screenWidth/2) - (walkLeftSprite.width/2))<<14;
		hitBox = new Rect();
		velocityX = 0;
		velocityY = 0;
		idleTimer = 500;
		shootDuration = 16;
		blinkTimer = 0;
		currentSprite = walkRightSprite;
		lastSprite = walkRightSprite;
		frame = 0;
		tick = 0;
		weaponType = 0;

		// Set up movement boundaries
		int w = walkLeftSprite.frames[0].getWidth();
		// Bounds let the sprite move half a frame width past each screen edge; e.g. screenWidth
		// 176, frame width 32, offsetX 0 gives minX -16 px and maxX 160 px.
		minX = (-walkLeftSprite.offsetX[0])<<14;
		maxX = minX + ((GameScreen.screenWidth-walkLeftSprite.frames[0].getWidth())<<14);
		minX -= (w >> 1)<<14;
		maxX += (w >> 1)<<14;

		// Set up stars
		starX = new int[5];
		starY = new int[5];
		starRadius = new int[5];
		starSpeed = new int[5];
		starAngle = new int[5];
		starTimer = new int[5];
		starFrame = new int[5];
		hurt = false;
		shootAllowed = true;
		wideShot = false;
		flicker = false;
		starCount = 5;
		// Each star gets a random start angle, speed 1..5 angle units per update in either
		// direction, radius 5..14 px and a first frame swap after 100..131 updates.
		for ( int i = 0; i < starCount; i++ )
		{
			starX[i] = ((GameScreen.random.nextInt()&0x7FFFFFFF)%walkLeftSprite.width)<<14;
			starY[i] = ((GameScreen.random.nextInt()&0x7FFFFFFF)%walkLeftSprite.height)<<14;
			starAngle[i] = GameScreen.random.nextInt()&0xFF;
			starSpeed[i] = ((GameScreen.random.nextInt()&0x7FFFFFFF)%5)+1;
			if ( (GameScreen.random.nextInt()&1) == 0 )
				starSpeed[i] = -starSpeed[i];
			starRadius[i] = (5+((GameScreen.random.nextInt()&0x7FFFFFFF)%10))<<14;
			starFrame[i] = GameScreen.random.nextInt()&1;
			starTimer[i] = 100 + (GameScreen.random.nextInt()&0x1F);
		}
	}

	/**
	 * Recenters the player horizontally and drops weapon upgrades and the hit chain; y, state,
	 * hurt and blinkTimer are left as they are.
	 */
	public final void reset()
	{
		// Reset state
		x = ((GameScreen.screenWidth/2) - (walkLeftSprite.width/2))<<14;
		velocityX = 0;
		wideShot = false;
		GameScreen.hitChain = 0;
		shootDuration = 16;
		weaponType = 0;
	}

	/**
	 * Releases only the idle, shoot and burn sheets; the walk, hit, laugh and star sheets stay
	 * loaded.
	 */
	public final void unload()
	{
		// Unload sprite sheets
		SpriteSheet.unload("/stellaidle.bin");
		idleSprite = null;
		SpriteSheet.unload("/stellashoot.bin");
		shootSprite = null;
		SpriteSheet.unload("/stellaburn.bin");
		burnSprite = null;
		System.gc();
	}

	/**
	 * Returns true only when a life was taken; states 2 and 3 and an active blink make the player
	 * ignore hits.
	 */
	public final boolean onCollide(Sprite attacker)
	{
		boolean bNoHit = false;
		// Don't process collision if hit, burning or blinking
		if ( (state == 2) || (state == 3) || (blinkTimer != 0) )
			bNoHit = true;
		if ( !bNoHit )
		{
			// The shield absorbs this hit and gives 150 updates of blinking, during which further
			// hits are ignored.
			if ( hurt )
			{
				// Survive one hit with blinking
				blinkTimer = 150;
				hurt = false;
				return false;
			}
			// Remove one life
			GameScreen.lives--;
			velocityX = 0;
			wideShot = false;
			GameScreen.hitChain = 0;
			shootDuration = 16;
			weaponType = 0;
			// Check if attacker burns the player
			boolean burning = false;
			// A kind-1 projectile or a type-2 flying enemy burns the player; any other attacker,
			// including null, knocks the player away.
			if ( (attacker != null) && (attacker instanceof ProjectileSprite) && (((ProjectileSprite)attacker).kind == 1) )
				burning = true;
			if ( (attacker != null) && (attacker instanceof FlyingEnemy) && (((FlyingEnemy)attacker).type == 2) )
				burning = true;
			if ( burning )
			{
				GameScreen.vibrate( 50, 250 );
				// Burn player
				state = 3;
				currentSprite = burnSprite;
				frame = 0;
				tick = 0;
			} else
			{
				GameScreen.vibrate( 100, 500 );
				// Shock player
				state = 2;
				currentSprite = hitSprite;
				frame = 0;
				// Launch is 6 px per update upward, with a horizontal speed of 1 to about 1.94 px
				// (16384 plus 0..15 << 10) in a random direction.
				velocityY = -98304;
				velocityX = 16384 + (((GameScreen.random.nextInt()&0x7FFFFFFF)&0xF)<<10);
				if ( ((GameScreen.random.nextInt()&0x7FFFFFFF)&1) == 0 )
					velocityX = -velocityX;
			}
			return true;
		}

		return false;
	}

	/**
	 * Returns the text to show for score bonuses and the extra life, or an empty string for
	 * upgrades and unknown codes.
	 */
	public final String awardBonus( int n )
	{
		// Applies effects of awarding bonuses
		String str = "";
		switch ( n )
		{
			case 6:
				str = "100";
				GameScreen.addScore(100);
				break;
			case 7:
				str = "250";
				GameScreen.addScore(250);
				break;
			case 8:
				str = "300";
				GameScreen.addScore(300);
				break;
			case 13:
				GameScreen.addScore(30);
				str = "30";
				break;
			case 10:
				str = "750";
				GameScreen.addScore(750);
				break;
			case 11:
				str = "1000";
				GameScreen.addScore(1000);
				break;
			case 12:
				str = "1250";
				GameScreen.addScore(1250);
				break;
			case 2:
				wideShot = true;
				break;
			case 1:
				// Weapon 1 fires two spreading shots and slows the shot cycle from 16 to 33
				// updates.
				shootDuration = 33;
				weaponType = 1;
				break;
			case 3:
				weaponType = 2;
				break;
			case 4:
				str = "1 UP!";
				GameScreen.lives++;
				break;
			case 5:
				hurt = true;
				break;
		}
		return str;
	}

	/**
	 * Order matters: projectiles are counted first, then movement input, then the fire check, then
	 * state handling, and finally position, stars and hitBox are updated from the resulting
	 * velocity.
	 */
	public final void update()
	{
		thrownCount = 0;
		stage.resetCursor();
		
		ProjectileSprite p;
		// Every actor in stage is cast to ProjectileSprite here.
		while ( (p=(ProjectileSprite) stage.next()) != null )
			if ( p.kind == 3 )
				thrownCount++;

		tick++;

		// Dec blinking timer
		if ( blinkTimer > 0 )
			blinkTimer--;

		// Reset idle timer if any key pressed
		if ( GameScreen.keysHeld != 0 )
			idleTimer = 500;

		// Process state
		if ( state == 0 )
		{
			// Process left/right
			if ( (GameScreen.keysHeld & 2) != 0 )
			{
				// Normally 16384 per update, so the cap of 21299 (about 1.3 px) is reached in two
				// updates; when levelIndex >> 2 is 3 the step is 1092, taking about 20 updates.
				if ( (GameScreen.levelIndex>>2) == 3 ) velocityX -= 1365*8/10; else velocityX -= 1024*16;
				if ( velocityX < -21299 ) velocityX = -21299;
				currentSprite = walkLeftSprite;
				lastSprite = currentSprite;
				// tick >> 3 advances the walk frame once every 8 updates.
				frame = (tick>>3)%walkLeftSprite.frameCount;
			} else if ( (GameScreen.keysHeld & 4) != 0 )
			{
				if ( (GameScreen.levelIndex>>2) == 3 ) velocityX += 1365*8/10; else velocityX += 1024*16;
				if ( velocityX > 21299 ) velocityX = 21299;
				currentSprite = walkRightSprite;
				lastSprite = currentSprite;
				frame = (tick>>3)%walkLeftSprite.frameCount;
			} else
			{
				// Apply friction
				if ( velocityX > 0 )
				{
					// Without input the speed drops by one pixel per update and stops at zero
					// without reversing.
					velocityX -= 1024*16;
					if ( velocityX < 0 ) velocityX = 0;
				}
				else if ( velocityX < 0 )
				{
					velocityX += 1024*16;
					if ( velocityX > 0 ) velocityX = 0;
				}
			}
		}

		// Process fire keys
		if ( state == 0 )
		{
			// Firing needs a fire key held, left and right (mask 6) released, gameState 4, and for
			// the hookshot fewer than 1 (or 2 with wideShot) already thrown.
			if ( ((GameScreen.keysHeld & 0x68)) != 0 && (GameScreen.keysHeld & 6) == 0 && ((LevelGame.gameState == 4) && (weaponType != 2 || thrownCount < (wideShot?2:1))) )
			{
				velocityX = 0;
				currentSprite = shootSprite;
				frame = 0;
				shootTimer = shootDuration;
				// This runs after shootTimer was loaded, so the current shot keeps its old length
				// and only later shots use 16.
				if ( GameScreen.cheatActive )
					shootDuration = 16;
				state = 1;
			}
		}
		// Releasing every fire key re-arms the repeat that the hookshot blocks.
		if ( ((GameScreen.keysHeld & 0x68)) == 0 )
			shootAllowed = true;

		switch ( state )
		{
			case 0:
				// Idle
				if ( velocityX == 0 )
				{
					currentSprite = idleSprite;
					tick = 0;
					frame = 0;
				}
				break;
			case 4:
				// Laughing
				y = (LevelGame.groundY - walkLeftSprite.frames[0].getHeight() - walkLeftSprite.offsetY[0])<<14;
				velocityX = 0;
				if ( (GameScreen.frameCounter&7) == 0 )
				{
					if ( ((GameScreen.random.nextInt()&0x7FFFFFFF)&1) == 0 )
						frame = 0;
					else
						frame = 1;
				}
				currentSprite = laughSprite;
				break;
			case 1:
				// Shooting
				if ( (GameScreen.keysHeld & 6) != 0 )
				{
					state = 0;
					break;
				}
				// Dec timer
				shootTimer--;
				// Check if we can fire
				if ( shootTimer == ((shootDuration*2)/3) )
				{
					if ( GameScreen.cheatActive )
					{
						stage.add( LevelGame.obtainProjectile(x + (shootSprite.width>>1<<14), y + (8<<14), 2) );
						// This break leaves the state switch, so frame stays 0 and the timer reset
						// below is skipped for this update.
						break;
					}
					switch ( weaponType )
					{
						case 0:
							// Shoot projectile
							if ( wideShot )
							{
								// Wide shot adds two projectiles 5 px either side of the sprite
								// centre.
								stage.add( LevelGame.obtainProjectile(x + (shootSprite.width>>1<<14) - (5<<14), y, 2) );
								stage.add( LevelGame.obtainProjectile(x + (shootSprite.width>>1<<14) + (5<<14), y, 2) );
							}
							else
								stage.add( LevelGame.obtainProjectile(x + (shootSprite.width>>1<<14), y + (8<<14), 2) );
							break;
						case 1:
							// Shoot two projectiles
							p = LevelGame.obtainProjectile(x + (shootSprite.width>>1<<14), y + (8<<14), 2);
							// 8192 is half a pixel per update, sending the two shots apart.
							p.speedX = -8192;
							stage.add( p );
							p = LevelGame.obtainProjectile(x + (shootSprite.width>>1<<14), y + (8<<14), 2);
							p.speedX = 8192;
							stage.add( p );
							break;
						case 2:
							// Shoot hookshot
							stage.add( LevelGame.obtainProjectile(x, y+(walkLeftSprite.frames[0].getHeight()<<14), 3) );
							// Stops the shooting cycle from repeating until the fire keys are
							// released.
							shootAllowed = false;
							break;
					}
					frame = 1;
				} else if ( shootTimer <= (shootDuration/3) )
				{
					if ( (GameScreen.keysHeld & 0x28) == 0 )
					{
						// Stop shooting
						currentSprite = lastSprite;
						tick = 0;
						frame = 2;
						state = 0;
					}
				}

				// Reset timer
				if ( shootTimer <= 0 && shootAllowed )
				{
					frame = 0;
					shootTimer = shootDuration;
				}
				break;
			case 2:
			{
				// Hit - send player flying
				velocityY += 4915;
				if ( (y>>14) > (GameScreen.screenHeight*2) && GameScreen.lives>=0 )
				{
					x = (GameScreen.screenWidth-walkLeftSprite.width)>>1<<14;
					y = (LevelGame.groundY - walkLeftSprite.frames[0].getHeight() - walkLeftSprite.offsetY[0])<<14;
					velocityY = 0;
					blinkTimer = 150;
					state = 0;
				}
				break;
			}
			case 5:
				// Running
				y = (LevelGame.groundY - walkLeftSprite.frames[0].getHeight() - walkLeftSprite.offsetY[0])<<14;
				velocityY = 0;
				// The player walks toward 60% of the screen width at about 0.65 px per update and
				// laughs once the integer x equals it; steps under 1 px cannot skip that pixel.
				if ( (x>>14) < (GameScreen.screenWidth*60/100) )
				{
					currentSprite = walkRightSprite;
					lastSprite = currentSprite;
					frame = (tick>>3)%walkLeftSprite.frameCount;
					velocityX = 10649;
				} else if ( (x>>14) > (GameScreen.screenWidth*60/100) )
				{
					currentSprite = walkLeftSprite;
					lastSprite = currentSprite;
					frame = (tick>>3)%walkLeftSprite.frameCount;
					velocityX = -10649;
				} else
				{
					velocityX = 0;
					if ( frame > 1 ) frame = 0;
					if ( (GameScreen.frameCounter&7) == 0 )
					{
						if ( ((GameScreen.random.nextInt()&0x7FFFFFFF)&1) == 0 )
							frame = 0;
						else
							frame = 1;
					}
					currentSprite = laughSprite;
				}
				break;
			case 3:
				// Burning
				y = (LevelGame.groundY - walkLeftSprite.frames[0].getHeight() - walkLeftSprite.offsetY[0])<<14;
				// tick also rises at the start of update, so it grows by 2 per update here and
				// passes 150 after about 75 updates.
				tick++;
				frame = 0;
				if ( (tick&31) == 0 )
				{
					flicker = false;
					// Flicker can be on only while tick bit 64 is clear, and then with a 3 in 4
					// chance.
					if ( ((tick&64) == 0) && (((GameScreen.random.nextInt()&0x7FFFFFFF)&3) > 0) )
						flicker = true;
				}
				// With lives negative the player stays in the burning state.
				if ( tick > 3*50 && GameScreen.lives>=0 )
				{
					// We're OK - return to idling with blinking
					blinkTimer = 150;
					state = 0;
				}
				break;
		}

		// Apply velocity
		x += velocityX;
		if ( x < minX )
			x = minX;
		else if ( x > maxX )
			x = maxX;
		y += velocityY;
		if ( y > 250*64*1024 )
			y = 250*64*1024;

		for ( int i = 0; i < starCount; i++ )
		{
			// Each star moves on a circle of its radius around the centre of the walk sprite,
			// following the player's new position.
			starAngle[i] += starSpeed[i];
			starX[i] = x + ((walkLeftSprite.width>>1)<<14) + GameScreen.fixedMul(starRadius[i],GameScreen.sin(starAngle[i]));
			starY[i] = y + ((walkLeftSprite.height>>1)<<14) + GameScreen.fixedMul(starRadius[i],GameScreen.cos(starAngle[i]));
			starTimer[i]--;
			if ( starTimer[i] <= 0 )
			{
				// Swaps between the two star frames, then waits 10..41 updates before the next
				// swap.
				starFrame[i] ^= 1;
				starTimer[i] = 10 + (GameScreen.random.nextInt()&0x1F);
			}
		}

		// Calculate collision rectangle
		hitBox.left = x + ((currentSprite.width/2 - 7)<<14);
		hitBox.top = y + ((currentSprite.height/2 - 8)<<14);
		hitBox.right = x + ((currentSprite.width/2 + 7)<<14);
		hitBox.bottom = y + ((currentSprite.height/2 + 10)<<14);

	}

	public final void render(Graphics g)
	{
		// Check if we should blink
		if ( blinkTimer != 0 )
		{
			// While blinking, the sprite is drawn 4 frames and hidden 4 frames, except in
			// gameState 10, where it is always drawn.
			if ( ((GameScreen.frameCounter&4) == 0) || (LevelGame.gameState == 10) )
			{
				currentSprite.draw( g, frame, x>>14, y>>14 );
			}
		} else
		{
			currentSprite.draw( g, frame, x>>14, y>>14 );
		}
		if ( hurt ) 
			for ( int i = 0; i < starCount; i++ )
				starsSprite.draw( g, starFrame[i], starX[i]>>14, starY[i]>>14 );
		// The flicker overlay is burn frame 1, drawn 22 px right of and 24 px below the player's
		// corner.
		if ( (state == 3) && flicker )
			burnSprite.draw( g, 1, (x>>14)+22, (y>>14)+24 );
	}

}
