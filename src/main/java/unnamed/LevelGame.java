/*
 * Runs one play session on a fixed-point grid where positions are pixels shifted left by 14. The
 * session moves through loading, a cutscene at the start of each four-level stage, a level intro,
 * wave play, level done, and either game over or the final win. update advances the current phase
 * and returns 1 while the session goes on, or 0 once end() hands control back to the title. paint
 * draws according to the same phase. The static state, gameState, groundY and the two sprite pools
 * are shared with the sprite classes, which read them or put themselves back into the pools.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LevelGame
{
   // 1 while the enemies attack; otherwise they stop firing and leave faster
   public static int state;
   // game phase (0 = loading, 1 = cutscene, 2 = level intro, 4 = playing, 5 = level done, 6 = game over, 10 = won)
   public static int gameState;
   // y of the ground in pixels
   public static int groundY;

   // spent sprites, put back by ActorList.remove and reused by obtainProjectile and obtainLabel
   private static ActorList projectilePool = new ActorList(),
                            effectPool = new ActorList();

   // sheets preloaded by ResourceLoader, a leading 'X' loads them flipped
   private static final String[] SHEETS = { "/stellawalk.bin", "X/stellawalk.bin", "/stellashoot.bin", "/stellahit.bin",
         "/stellaburn.bin", "/stellalaugh.bin", "/stellaidle.bin", "/stars.bin", "/bullet.bin", "/hookshot.bin",
         "/hearts.bin", "/bomb.bin", "/dragonfire.bin", "/explosion.bin", "/plop.bin", "/broomcloud.bin",
         "/powerups.bin", "/jason.bin", "/flyinghead.bin", "/fireblob.bin", "/mimi.bin", "/pingpong.bin",
         "/bbb.bin", "/bbs.bin", "/thrower.bin", "X/thrower.bin", "/stellabroom.bin", "X/stellabroom.bin",
         "/talk.bin", "/talkicons.bin", "/wizardfly.bin", "/bat.bin" };

   // enemy kinds of a wave: FlyingEnemy types, 5 for the big blob; each stage adds one
   private static final int[] WAVE_KINDS = { 0, 5, 1, 2, 4 };

   private SkyBackground sky;
   private BossStage cutscene;
   private Player2 player;
   private FlyingEnemy mimi;
   private ActorList playerShots,
                     enemies,
                     throwers,
                     enemyShots,
                     powerUps,
                     effects;
   /**
    * timer counts update calls since the last setPhase. waveTarget counts the current wave's
    * enemies, including split blobs, and waveKills counts the ones shot. lastKillX and lastKillY
    * hold the centre of the last kill, where a wave's bonus power-up drops.
    */
   private int timer,
               waves,
               waveKind,
               spawnLeft,
               spawnTimer,
               waveTarget,
               waveKills,
               lastKillX,
               lastKillY;

   /**
    * With a 320-pixel-high screen the ground sits at y 288. update stays in phase 0 until the
    * sheets started here have finished loading.
    */
   public LevelGame()
   {
      groundY = GameScreen.screenHeight * 90 / 100;
      gameState = 0;
      state = 0;
      GameScreen.instance.loadSheets(SHEETS);
   }

   /**
    * Pops the head of the pool's singly linked list, or allocates a new sprite when the pool is
    * empty. Passing the pool to init lets the sprite go back into it when it is removed.
    */
   public static final ProjectileSprite obtainProjectile(int x, int y, int kind)
   {
      ProjectileSprite projectile = (ProjectileSprite)projectilePool.head;
      if (projectile == null) { projectile = new ProjectileSprite(); }
      else { projectilePool.head = projectile.next; }

      projectile.init(x, y, kind, projectilePool);
      return projectile;
   }

   /**
    * Uses the same pop-or-allocate scheme as obtainProjectile, drawing on the effect pool instead.
    */
   public static final EffectSprite obtainLabel(int x, int y, int type, String label)
   {
      EffectSprite effect = (EffectSprite)effectPool.head;
      if (effect == null) { effect = new EffectSprite(); }
      else { effectPool.head = effect.next; }

      effect.start(x, y, type, label, effectPool);
      return effect;
   }

   /**
    * Every phase measures its delays from its own start, so the timer must be reset here.
    */
   private void setPhase(int phase)
   {
      gameState = phase;
      timer = 0;
   }

   /**
    * Levels 0 to 19 map to stages 0 to 4, and the cutscene shown is the stage's.
    */
   private void startStage()
   {
      cutscene = new BossStage(GameScreen.levelIndex / 4);
      setPhase(1);
   }

   /**
    * The shot list is emptied in place rather than replaced because Player2 was given this list
    * object when it was created. The other lists are recreated. Level index 2 gets 3 + 2 = 5
    * waves. Zeroing spawnLeft and waveTarget makes the first spawn call start a wave straight
    * away, with no bonus drop.
    */
   private void startLevel()
   {
      sky = new SkyBackground(GameScreen.levelIndex / 4, false);
      playerShots.head = null;
      enemies = new ActorList();
      throwers = new ActorList();
      enemyShots = new ActorList();
      powerUps = new ActorList();
      effects = new ActorList();
      player.reset();
      player.state = 0;
      waves = 3 + (GameScreen.levelIndex & 3);
      waveTarget = spawnLeft = 0;
      GameScreen.playSound(GameScreen.sfxLevelStart, 1, 100);
      setPhase(2);
   }

   // the game is over: the title offers name entry or the high scores
   private int end()
   {
      GameScreen.stopSound();
      GameScreen.hiscorePending = true;
      return 0;
   }

   /**
    * Phases 0 and 1 return before the shared per-frame work, because the level's lists and sky do
    * not exist yet.
    */
   public final int update()
   {
      // the level stands still while the canvas is hidden
      if (GameScreen.instance.paused) { return 1; }

      ++timer;
      switch (gameState)
      {
         // loading
         case 0:
            if (!GameScreen.loading)
            {
               playerShots = new ActorList();
               player = new Player2(GameScreen.instance, playerShots, groundY);
               startStage();
            }
            return 1;

         // cutscene
         case 1:
            if (!cutscene.update())
            {
               cutscene = null;
               startLevel();
            }
            return 1;
      }

      // Enemies attack only during play and while the player's state is below 2. Any other phase
      // sets state to 0, which also stops spawning.
      state = ((gameState == 4) && (player.state < 2)) ? 1 : 0;

      sky.update();
      player.update();
      // Sprites that ended in the last frame are dropped before collision and spawning look at the
      // lists.
      playerShots.removeDead();
      enemies.removeDead();
      throwers.removeDead();
      enemyShots.removeDead();
      powerUps.removeDead();
      effects.removeDead();
      if (mimi != null) { mimi.update(); }

      switch (gameState)
      {
         // level intro
         case 2:
            // The level intro lasts 76 updates before play starts.
            if (timer > 75) { setPhase(4); }
         break;

         // playing
         case 4:
            // Collisions are resolved first, so a hit that takes the last life ends the game in
            // this same update.
            collide();
            if (GameScreen.lives < 0)
            {
               GameScreen.playSound(GameScreen.sfxGameOver, 1, 100);
               setPhase(6);
            }
            else { spawn(); }
         break;

         // level done: she walks and laughs
         case 5:
            // Level index 19 is the last one. Otherwise the index advances, and a multiple of 4
            // opens a new stage: 3 becomes 4 and shows stage 1's cutscene.
            if (timer > 150)
            {
               if (GameScreen.levelIndex == 19)
               {
                  // the game is won: Mimi comes down
                  mimi = new FlyingEnemy();
                  // screenWidth << 13 equals half the screen width in fixed point, so Mimi starts
                  // centred at the top.
                  mimi.init(GameScreen.screenWidth << 13, 0, 3, player, null, null);
                  player.state = 4;
                  setPhase(10);
               }
               else if ((++GameScreen.levelIndex & 3) == 0) { startStage(); }
               else { startLevel(); }
            }
         break;

         // game over
         case 6:
            // The game-over screen ends on its own after 250 updates, or on fire (bit 0x20) once
            // 50 updates have passed.
            if ((timer > 250) || ((timer > 50) && ((GameScreen.keysPressed & 0x20) != 0))) { return end(); }
         break;

         // won: hearts rise
         case 10:
            if ((timer & 15) == 0)
            {
               // A kind-4 projectile goes into the effects list every 16 updates, rising from the
               // top centre of Mimi.
               effects.add(obtainProjectile(mimi.x + (mimi.width >> 1), mimi.y, 4));
            }
            if ((timer > 500) || ((timer > 100) && ((GameScreen.keysPressed & 0x20) != 0))) { return end(); }
         break;
      }

      return 1;
   }

   private void collide()
   {
      // the witch's shots against the enemies
      playerShots.resetCursor();
      // A kind-2 shot is removed on its first hit, while other kinds stay in flight. findHit
      // returns a single enemy, so a shot hits at most one enemy per update.
      for (ProjectileSprite shot = (ProjectileSprite)playerShots.next(); shot != null; shot = (ProjectileSprite)playerShots.next())
      {
         Sprite enemy = enemies.findHit(shot.bounds);
         if (enemy != null)
         {
            hit(enemy);
            if (shot.kind == 2) { playerShots.remove(shot); }
         }
      }

      // enemies and their projectiles against her
      Sprite attacker = enemies.findHit(player.hitBox);
      // Touching an enemy leaves that enemy in place. Only onCollide decides whether it counts,
      // and only then does the sound play.
      if ((attacker != null) && player.onCollide(attacker))
      {
         GameScreen.playSound(GameScreen.sfxPlayerHit, 1, 100);
      }
      attacker = enemyShots.findHit(player.hitBox);
      if ((attacker != null) && player.onCollide(attacker))
      {
         // An enemy shot is used up only when onCollide accepts the hit.
         enemyShots.remove(attacker);
         GameScreen.playSound(GameScreen.sfxPlayerHit, 1, 100);
      }

      // power-ups
      PowerUpSprite powerUp = (PowerUpSprite)powerUps.findHit(player.hitBox);
      // While the player's state is 2 or more, a power-up is left lying where it is.
      if ((powerUp != null) && (player.state < 2))
      {
         powerUps.remove(powerUp);
         String label = player.awardBonus(powerUp.frame);
         // An empty label from awardBonus shows no text.
         if (label.length() > 0) { effects.add(obtainLabel(powerUp.x + (powerUp.width >> 1), powerUp.y, 0, label)); }
         GameScreen.playSound(GameScreen.sfxPowerup, 1, 100);
      }
   }

   private void hit(Sprite enemy)
   {
      enemies.remove(enemy);

      // the big blob splits into two small ones
      if ((enemy instanceof FlyerSprite) && (((FlyerSprite)enemy).variant == 0))
      {
         // The two small blobs start where the big one died, and both are added to the wave
         // target. A wave of 4 with one big blob therefore needs 6 kills for its bonus.
         for (int i = 0; i < 2; ++i)
         {
            FlyerSprite small = new FlyerSprite();
            small.init(enemy.x, enemy.y, 1, null);
            enemies.add(small);
         }
         waveTarget += 2;
      }
      ++waveKills;

      // each hit in a chain scores more
      if (GameScreen.hitChain < 10) { ++GameScreen.hitChain; }
      final int points = GameScreen.hitChain * 50;
      GameScreen.addScore(points);

      lastKillX = enemy.x + (enemy.width >> 1);
      lastKillY = enemy.y + (enemy.height >> 1);
      effects.add(obtainLabel(lastKillX, lastKillY, 1, null));
      effects.add(obtainLabel(lastKillX, lastKillY, 0, "" + points));
      GameScreen.playSound(GameScreen.sfxBaddyHit, 1, 100);
   }

   private void spawn()
   {
      if (spawnLeft > 0)
      {
         // spawnTimer counts down only while enemies attack, so pauses in attack also delay
         // spawns.
         if ((state == 1) && (--spawnTimer <= 0))
         {
            // Masking the sign bit keeps the remainder non-negative. On a 240-pixel screen x falls
            // between 16 and 223 pixels.
            final int x = (16 + (GameScreen.random.nextInt() & Integer.MAX_VALUE) % (GameScreen.screenWidth - 32)) << 14;
            if (waveKind == 5)
            {
               FlyerSprite blob = new FlyerSprite();
               blob.init(x, 0, 0, null);
               enemies.add(blob);
            }
            else
            {
               FlyingEnemy enemy = new FlyingEnemy();
               enemy.init(x, 0, waveKind, player, enemyShots, null);
               // Kind 4 gets faster each level. At level 10 its speed is 0x3000 + 0x1400 = 0x4400.
               if (waveKind == 4) { enemy.speed = 0x3000 + (GameScreen.levelIndex << 9); }
               enemies.add(enemy);
            }
            --spawnLeft;
            // The spawn gap shrinks by 2 updates per level, from 60 at level 0 to 22 at level 19.
            spawnTimer = 60 - (GameScreen.levelIndex << 1);
         }
      }
      else if (enemies.isEmpty() && throwers.isEmpty())
      {
         // a wave shot down entirely drops a power-up
         if ((waveTarget > 0) && (waveKills == waveTarget))
         {
            PowerUpSprite powerUp = new PowerUpSprite();
            // The power-up's frame is between 1 and 13.
            powerUp.init(lastKillX, lastKillY, 1 + (GameScreen.random.nextInt() & Integer.MAX_VALUE) % 13, null);
            powerUps.add(powerUp);
         }
         // Clearing the target here means the bonus cannot be given twice for one wave.
         waveTarget = 0;

         if (waves > 0)
         {
            // next wave, more and harder as the level rises
            --waves;
            // The wave size grows with the level, from 3 at level 0 to 9 at level 19.
            spawnLeft = waveTarget = 3 + GameScreen.levelIndex / 3;
            waveKills = 0;
            // The pick is taken from the first 2 kinds at stage 0, and from one more per stage up
            // to all 5. Levels 8 to 11, for example, draw from indices 0 to 3.
            waveKind = WAVE_KINDS[(GameScreen.random.nextInt() & Integer.MAX_VALUE) % Math.min(5, 2 + GameScreen.levelIndex / 4)];
            spawnTimer = 50;

            // from the third stage on a thrower comes up from the ground
            if (GameScreen.levelIndex >= 8)
            {
               final boolean alt = (GameScreen.random.nextInt() & 1) == 0;
               ThrowerEnemy thrower = new ThrowerEnemy();
               // The thrower appears at x 8 or at 40 pixels from the right edge, 16 pixels down.
               // alt picks the side and is also passed to init.
               thrower.init((alt ? GameScreen.screenWidth - 40 : 8) << 14, 16 << 14, enemyShots, alt, null);
               throwers.add(thrower);
            }
         }
         else if (powerUps.isEmpty())
         {
            // the level ends when its waves are gone
            player.state = 5;
            GameScreen.playSound(GameScreen.sfxLevelComplete, 1, 100);
            setPhase(5);
         }
      }
   }

   public final void paint(Graphics g)
   {
      final int w = GameScreen.screenWidth,
                h = GameScreen.screenHeight;
      g.setClip(0, 0, w, h);

      if (gameState == 0)
      {
         // loading progress
         g.setColor(0);
         g.fillRect(0, 0, w, h);
         g.setColor(255, 100, 0);
         // On a 240-pixel screen at 50 percent, the bar is (240 - 20) * 50 / 100 = 110 pixels
         // wide.
         g.fillRect(10, h >> 1, (w - 20) * GameScreen.loadProgress / 100, 4);
         return;
      }
      if (gameState == 1)
      {
         cutscene.render(g);
         return;
      }

      sky.render(g);
      g.setColor(64, 96, 32);
      g.fillRect(0, groundY, w, h - groundY);

      // Later lists are drawn on top, so the player, the shots and the effects cover the enemies.
      throwers.paintAll(g);
      powerUps.paintAll(g);
      enemies.paintAll(g);
      if (mimi != null) { mimi.paint(g); }
      player.render(g);
      playerShots.paintAll(g);
      enemyShots.paintAll(g);
      effects.paintAll(g);

      // score and lives
      GameScreen.smallFont.drawText(g, "" + GameScreen.score, 2, 2, false);
      // Lives are shown clamped at 0, because the game is over once they fall below 0.
      final String lives = "" + Math.max(GameScreen.lives, 0);
      GameScreen.smallFont.drawText(g, lives, w - 2 - GameScreen.smallFont.stringWidth(lives), 2, false);

      if (gameState == 2)
      {
         // Shows the stage and the level within it, both counted from 1. Level index 9 reads
         // "3-2".
         GameScreen.smallFont.drawText(g, "" + (GameScreen.levelIndex / 4 + 1) + "-" + ((GameScreen.levelIndex & 3) + 1), w >> 1, h / 3, true);
      }
      else if (gameState == 6)
      {
         GameScreen.bigFont.drawText(g, "GAME OVER", w >> 1, h / 3, true);
      }
   }
}
