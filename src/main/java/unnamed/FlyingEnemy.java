package unnamed;

import javax.microedition.lcdui.Graphics;

public class FlyingEnemy extends Sprite {

	public SpriteSheet baseSprite, flyingHeadSprite, fireBlobSprite, pingPongSprite, mimiSprite; // for all types
	private SpriteSheet currentSprite;

	private static int seed = 0;
	
	private ActorList bulletList;

	public int type; // for all types
	public int phase; // for all types, flying back and forth, flying down
	private int frame; // for all types

	private int direction; // for all types

	private Player2 player;

	public int angle; // for all types
	private int timer; // countdown to the next bullet
	public int speed; // ponggy

	public final void init(int x, int y, int type, Player2 player, ActorList bulletList, ActorList pool) {
		super.init(x, y, pool);

		this.type = type; // for all types
		this.player = player; // for all types
		this.bulletList = bulletList; // heady

		frame = 0;

		// random init jason speed
		angle = seed & 63;
		seed += 32;

		if (this.type == 1) // heady
			direction = this.x;
		else
			// jason
			direction = GameScreen.random.nextInt() & 1;

		// next time jason fired
		timer = (50 + GameScreen.random.nextInt() % 50);

		timer += 25;

		if (baseSprite == null)
			baseSprite = SpriteSheet.load("/jason.bin", 0, null); // jason

		if (flyingHeadSprite == null)
			flyingHeadSprite = SpriteSheet.load("/flyinghead.bin", 0, null); // heady

		if (fireBlobSprite == null)
			fireBlobSprite = SpriteSheet.load("/fireblob.bin", 0, null);

		if (type == 0) // jason init
			currentSprite = baseSprite;
		else if (type == 1) // heady init
			currentSprite = flyingHeadSprite;
		else if (type == 2) // fire init
			currentSprite = fireBlobSprite;
		else if (type == 3) { // mimi init
			if (mimiSprite == null)
				mimiSprite = SpriteSheet.load("/mimi.bin", 0, null);
			currentSprite = mimiSprite;
		} else if (type == 4) { // ponggy init
			if (pingPongSprite == null)
				pingPongSprite = SpriteSheet.load("/pingpong.bin", 0, null);
			currentSprite = pingPongSprite;
			this.y -= (currentSprite.height >> 1) << 14; // ponggy flip
		}

		this.x -= (currentSprite.width >> 1) << 14; // for all types

		width = currentSprite.width << 14; // for all types
		height = currentSprite.height << 14; // for all types

		phase = 1; // for all types, flying back and forth, flying down
	}

	public final boolean update() {
		if (type == 0) {// jason update
			frame = (GameScreen.frameCounter >> 3) & 1;

			--timer;

			if (LevelGame.state != 1)
				timer = 0x42;

			if (timer == 0 && GameScreen.levelIndex >= 4) {
				ProjectileSprite bullet = LevelGame.obtainProjectile(x + (width / 2), bounds.bottom, 1);
				bullet.state = 0x78;
				bulletList.add(bullet);
			}

			if (phase == 1) // jason flying
			{
				if (direction == 0)
					x += GameScreen.sin(angle + 64) << 1;
				else
					x -= GameScreen.sin(angle + 64) << 1;

				angle += 6;

				if (angle >= 64) {
					angle -= 64;
					direction ^= 1;

					if (x < 0x40000)
						direction = 0;

					if (x > (GameScreen.screenWidth - 16 - baseSprite.width) << 14)
						direction = 1;
				}

				if (LevelGame.state != 1)
					y += 0x2ccc;

				y += 0x2000;

				if (y >= (LevelGame.groundY - baseSprite.height) << 14) {
					phase = 0; // jason go up
					timer = (50 + (GameScreen.random.nextInt() & 0x7fffffff) % 50);
					direction = GameScreen.random.nextInt() & 0x7fffffff & 1;
				}
			} else // jason go up
			{
				if (direction == 0)
					x += 0x2000;
				else
					x -= 0x2000;

				if (LevelGame.state != 1)
					y -= 0x7333;
				else
					y -= 0x4000;

				if (y < -height)
					return false;
			}
		} else if (type == 1) {// heady update
			--timer;

			if (LevelGame.state != 1)
				timer = 0x42;

			if (timer == 0 && GameScreen.levelIndex >= 4) {
				ProjectileSprite bullet = LevelGame.obtainProjectile(x + (width / 2), bounds.bottom, 0);
				bullet.state = 0x78;
				bulletList.add(bullet);
			}

			if (phase == 1) // heady flying
			{
				frame = (GameScreen.frameCounter >> 3) & 1;
				y += 0x1999;
				
				// drift towards the player
				int playerDelta = this.player.x + (this.player.walkLeftSprite.width >> 1 << 14) - (this.x + (this.width >> 1));
				if (playerDelta > 0)
					direction += 0x1999;
				else if (playerDelta < 0)
					direction -= 0x1999;


				// flying
				angle += 9;
				x = direction + GameScreen.fixedMul(GameScreen.sin(angle), 0x20000);

				if (y >= (LevelGame.groundY - flyingHeadSprite.height) << 14) {
					timer = (50 + (GameScreen.random.nextInt() & 0x7fffffff) % 50); // reload
																					// timer
					phase = 0; // heady go up
				}
			} else // heady go up
			{
				y -= 0x4666;

				if (y < -height)
					return false;
			}

		} else if (type == 2) // fire
		{
			if (phase == 1) // fire go down
			{
				frame = (GameScreen.frameCounter >> 3) & 1;

				y += 0x3999;

				if (y >= (LevelGame.groundY - currentSprite.height) << 14) {
					phase = 2; // fire dying
					angle = 0;
					frame = 1;
				}
			} else if ((GameScreen.frameCounter & 3) == 0) // fire dying
			{
				++frame;
				if (frame >= currentSprite.frameCount) {
					++angle;
					if (angle > 6)
						return false;

					frame -= 3;
				}
			}
		} else if (type == 3) // mimi update
		{
			if (phase == 1) {// mimi going down
				if (((GameScreen.frameCounter >> 3) & 1) == 0)
					frame = 2;
				else
					frame = ((GameScreen.frameCounter >> 4) & 1) == 0 ? 1 : 0;

				y += 0x2000;

				if (y >= (LevelGame.groundY - 28) << 14) {
					phase = 2; // mimi dying
					frame = 3;
				}
			} else // mimi dying
			{
				if ((GameScreen.frameCounter & 7) == 0) {
					if ((GameScreen.random.nextInt() & 0x7fffffff & 1) == 0)
						frame = 4;
					else
						frame = 3;
				}
			}
		} else if (type == 4) { // ponggy update
			frame = (GameScreen.frameCounter >> 1) % 3;
			y += speed;

			if (y > GameScreen.screenHeight << 14 || y < -(currentSprite.height << 14))
				return false;
		}

		// update sprite bounds
		int inset = 2;
		bounds.left = x + ((currentSprite.offsetX[frame] + inset) << 14);
		bounds.top = y + ((currentSprite.offsetY[frame] + inset) << 14);
		bounds.right = bounds.left + (currentSprite.frames[frame].getWidth() - (inset << 1) << 14);
		bounds.bottom = bounds.top + (currentSprite.frames[frame].getHeight() - (inset << 1) << 14);
		
		return true;
	}

	public final void paint(Graphics g) {
		currentSprite.draw(g, frame, x >> 14, y >> 14);
	}
}
