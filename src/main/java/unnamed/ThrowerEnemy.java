package unnamed;

import javax.microedition.lcdui.Graphics;

public class ThrowerEnemy extends Sprite
{

    private static SpriteSheet throwerSprite;
    private static SpriteSheet throwerSpriteAlt;
    private static SpriteSheet bombSprite;
    private SpriteSheet        sprite;
    private ActorList          projectiles;
    private int                phase;
    private int                arcOffset;
    private int                animFrame;

    private int                tickCount;
    private int                bombX;
    private int                bombY;

    public final void init(final int x, final int y, final ActorList projectiles, final boolean isAlt, final ActorList pool) {
        super.init(x, y, pool);

        if (ThrowerEnemy.throwerSprite == null) {
            ThrowerEnemy.throwerSprite = SpriteSheet.load("/thrower.bin", 0, null);
        }

        if (ThrowerEnemy.throwerSpriteAlt == null) {
            ThrowerEnemy.throwerSpriteAlt = SpriteSheet.load("/thrower.bin", 1, null);
        }

        if (ThrowerEnemy.bombSprite == null) {
            ThrowerEnemy.bombSprite = SpriteSheet.load("/bomb.bin", 0, null);
        }

        // place relative to the ground level
        this.y = (LevelGame.groundY << 14) - this.y;

        this.projectiles = projectiles;

        if (isAlt) {
            this.sprite = ThrowerEnemy.throwerSpriteAlt;
        }
        else {
            this.sprite = ThrowerEnemy.throwerSprite;
        }

        this.arcOffset = 0;
        this.tickCount = 0;
        this.animFrame = 0;

        this.bombX = (-50 << 16);
        this.bombY = (-50 << 16);

        this.phase = 0;
    }

    public final boolean update() {
        switch (this.phase) {
            // move up
            case 0: {
                this.arcOffset -= 6553;
                if (this.arcOffset <= -245760) {
                    this.phase = 1;
                }
                break;
            }

            // wait for animation
            case 1: {
                // advance animation
                this.tickCount++;
                if (this.tickCount >= 15) {
                    this.tickCount = 0;
                    this.animFrame++;

                    if (this.animFrame == 2) {
                        final ProjectileSprite projectile = LevelGame.obtainProjectile(this.bombX
                                + ((ThrowerEnemy.bombSprite.width >> 1) << 14), this.bombY, 0);


                        // adjust its angle
                        projectile.speedX = 1638 + ((GameScreen.random.nextInt() & 31) * 1024);
                        projectile.state = 120;
                        if (this.sprite == ThrowerEnemy.throwerSpriteAlt) {
                            projectile.speedX = -projectile.speedX;
                        }

                        // add it
                        this.projectiles.add(projectile);
                    }
                    if (this.animFrame >= this.sprite.frameCount) {
                        this.animFrame = this.sprite.frameCount - 1;
                        this.phase = 2;
                    }
                }
                break;
            }

            // move down
            case 2: {
                this.arcOffset += 6553;
                if (this.arcOffset >= 0) {
                    return false;
                }
                break;
            }
        }

        // update bomb position
        if (this.sprite == ThrowerEnemy.throwerSprite) {
            this.bombX = this.x + 163840;
            this.bombY = this.y - 98304 + this.arcOffset;
        }
        else {
            this.bombX = this.x + 131072;
            this.bombY = this.y - 98304 + this.arcOffset;
        }

        return true;
    }

    public final void paint(final Graphics g) {
        this.sprite.draw(g, this.animFrame, this.x >> 14, this.y + this.arcOffset >> 14);
        if (this.animFrame == 1) {
            ThrowerEnemy.bombSprite.draw(g, GameScreen.frameCounter >> 3 & 0x1, this.bombX >> 14, this.bombY >> 14);
        }
    }
}
