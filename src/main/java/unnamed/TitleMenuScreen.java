/*
 * Runs the front end as a state machine. The constructor chooses the splash or the main menu,
 * restores progress from records and routes to name entry or the score table when a score is
 * pending. update advances the current state and returns 1 once the closing wipe has finished;
 * otherwise it returns 0. draw renders the current state, and it also advances the splash columns
 * and records the wipe height that update waits on, so the two must alternate each frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TitleMenuScreen
{
   private SpriteSheet logo,
                       footer;
   private SkyBackground sky;
   /**
    * States: 0 splash, 1 intro, 2 main menu, 3 options, 4 help, 5 score table, 6 name entry, 7
    * wipe, 8 level select.
    */
   private int state;
   private ScrollMenu mainMenu,
                      helpMenu,
                      optionsMenu,
                      levelMenu;
   /**
    * Top and fourth ScrollMenu argument shared by the help and options menus.
    */
   private int menuTop,
               menuBottom,
               spawnTimer;
   /**
    * Intro flyers: rightSprites are drawn behind the logo and leftSprites in front of it.
    */
   private ActorList leftSprites,
                     rightSprites;
   private HighScoreScreen highScores;
   /**
    * update grows wipeHeight, and draw copies the height it actually drew into wipePrevHeight.
    */
   private int wipeHeight, wipePrevHeight;
   /**
    * Holds shuffled column x positions for the splash; draw plots them while counting starIndex
    * down.
    */
   private short[] starOrder;
   private int starIndex;
   /**
    * Splash fade colour channels and their per-frame steps, in fixed point with 14 fraction bits.
    */
   private int bgRed,
               bgGreen,
               bgBlue,
               redStep,
               greenStep,
               blueStep,
               fadeFrames;
   /**
    * Highest level group reached, read from the first byte of record DSSC.
    */
   private int unlockedLevels;
   
   // used to unlock hidden game variations
   private final int[][] UNLOCK_SEQUENCES = new int[][]
   {
      {
         64,
         2,      
         4,
         2,
         4,
         8,       
         16,    
      },
      
      // extra lives
      {
         64,
         8,
         16,
         16,
         16,
         4,       
         2,
         8,    
      },
      
      {
         64,
         2,
         2,
         2,
         2,
         4,       
         8,
         16,    
      },
   };
   /**
    * Static, yet every constructor clears it, so a secret sequence must be entered again on each
    * visit to the title.
    */
   public static boolean[] unlocked;
   /**
    * For each sequence, how many of its keys have matched in a row.
    */
   private int[] sequenceProgress;
   
   /**
    * Name of the record that stores the last entered name, so it can be prefilled next time.
    */
   private static String recordName = "DSLN";
   /**
    * Entries 26 and 27 act as delete and done. updateInput swaps their codes between 4 and 5, and
    * between 2 and 3, to mark them enabled or disabled.
    */
   private static char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
         'H', 'I', 'J',
         'K', 'L', 'M',
         'N', 'O', 'P',
         'Q', 'R', 'S',
         'T', 'U', 'V',
         'W', 'X', 'Y',
         'Z' , 4, 2};
   private String nameBuffer;
   /**
    * Auto-repeat state for the letter picker; each direction speeds up separately while held.
    */
   private int letterIndex, 
               rightRepeatLimit, 
               leftRepeatLimit,
               rightRepeatTimer,
               leftRepeatTimer;
   /**
    * The order matches the selection cases in update. Entry 4 gets a sound suffix in buildMenu.
    */
   private static final String[] MENU_LABELS = new String[] { GameScreen.texts[1],
                                                              GameScreen.texts[2],
                                                              GameScreen.texts[3],
                                                              GameScreen.texts[4],
                                                              GameScreen.texts[5],
                                                              GameScreen.texts[6],
                                                            };
   /**
    * Entry i starts the game at levelIndex i × 4. Level select copies unlockedLevels + 1 entries,
    * so unlockedLevels must stay at most 4.
    */
   private static final String[] LEVEL_LABELS = new String[] { GameScreen.texts[15],
                                                               GameScreen.texts[16],
                                                               GameScreen.texts[17],
                                                               GameScreen.texts[18],
                                                               GameScreen.texts[19],
                                                             };
   
   public TitleMenuScreen()
   {
      byte[] levelsReached = GameScreen.loadRecord("DSSC");
      unlockedLevels = 0;
      if (levelsReached != null)
      {
         // A missing record leaves this at 0, so only the first group is offered.
         unlockedLevels = levelsReached[0];
      }
      
      // splash screen
      if (GameScreen.firstRun == true)
      {
         logo = SpriteSheet.load("/logo.bin",0,null);
         footer = SpriteSheet.load("/footer.bin",0,null);
         
         SpriteSheet.load("/df.bin",0,null);
         SpriteSheet.load("/df.bin",1,null);
         
         sky = new SkyBackground(0,false);
         
         GameScreen.firstRun = false;
         leftSprites = new ActorList();
         rightSprites = new ActorList();
         
         
         // set up star effect
         starOrder = new short[GameScreen.splashWidth];
         // Fills the array with each column x from splashX to splashX + splashWidth - 1.
         for (int il = (starOrder.length - 1); il >= 0; --il)
         {
            starOrder[il] = (short)(GameScreen.splashX + il); 
         }
         
         // shuffle
         for (int shuffles = (starOrder.length) >> 1; shuffles >= 0; --shuffles)
         {
            int rand = GameScreen.random.nextInt() & Integer.MAX_VALUE;
            int ind1 = rand % starOrder.length;
            int ind2 = (rand >> 10) % starOrder.length;
            short temp = starOrder[ind1];
            starOrder[ind1] = starOrder[ind2];
            starOrder[ind2] = temp;
         }
         starIndex = (starOrder.length - 1);
         // 0x3fc000 >> 14 is 255, so the fade starts at white.
         bgRed = 0x3fc000;
         bgGreen = 0x3fc000;
         bgBlue = 0x3fc000;
         // The steps aim at 0x2a0000, 0x33c000 and 0x36c000, which are 168, 207 and 219 after >>
         // 14.
         redStep = GameScreen.fixedDiv(0x2a0000 - bgRed,100 << 12);
         greenStep = GameScreen.fixedDiv(0x33c000 - bgGreen,100 << 12);
         blueStep = GameScreen.fixedDiv(0x36c000 - bgBlue,100 << 12);
         fadeFrames = 0;
         
         state = 0;
      }
      else
      {
         // title menu
         sky = new SkyBackground(0, true);
         
         // if we got to a new level, update!
         if ((GameScreen.levelIndex / 4) > unlockedLevels)
         {
            unlockedLevels = GameScreen.levelIndex / 4;
            byte[] temp = new byte[1];
            temp[0] = (byte)unlockedLevels; 
            GameScreen.saveRecord("DSSC", temp);
         }
         
         logo = SpriteSheet.load("/logo.bin",0,null);
         
         state = 2;
      }
            
      menuTop = GameScreen.screenHeight * 25/100;
      // For a 200-pixel-tall screen, menuTop is 50 and menuBottom is 200 - 80 - 10 = 110.
      menuBottom = GameScreen.screenHeight - (GameScreen.screenHeight * 40/100) - 10;
      
      // set up sequences
      if (unlocked == null) { unlocked = new boolean[UNLOCK_SEQUENCES.length]; }
      if (sequenceProgress == null) { sequenceProgress = new int[UNLOCK_SEQUENCES.length]; }
      for (int i = 0; i < UNLOCK_SEQUENCES.length; ++i)
      {
         unlocked[i] = false;
         sequenceProgress[i] = 0;
      }
      
      // The first intro flyer appears after 150, 200, 250 or 300 frames.
      spawnTimer = 150 + ((((GameScreen.random.nextInt() & 7) >> 1) * 50));
      highScores = new HighScoreScreen();
      
      // A pending score is handled once. If it ranks, name entry starts prefilled with the stored
      // name; otherwise the score table is shown directly.
      if (GameScreen.hiscorePending == true)
      {
         if (highScores.qualifiesForRank(GameScreen.score))
         {
            nameBuffer = "";
            byte[] rec = GameScreen.loadRecord(recordName);
            if (rec != null)
            {
               for (int index = 0; index < rec.length; ++index)
               {
                  // Each stored byte becomes one character.
                  nameBuffer += (char)(rec[index]);
               }
            }
            state = 6;
         }
         else
         {
            state = 5;
         }
         
         GameScreen.hiscorePending = false;
      }
      
      // The jingle is loaded lazily. It is set to null when the wipe ends, so a later title screen
      // loads it again.
      if (GameScreen.sfxTitleJingle == null) { GameScreen.sfxTitleJingle = GameScreen.loadSound("/TitleJingle"); }
      GameScreen.playSound(GameScreen.sfxTitleJingle,0,0);
      
      GameScreen.instance.resetFrameTimer();
   }
   
   /**
    * Moves through letters with accelerating auto-repeat. The first frame of a hold moves at once,
    * and later moves wait 25, 22, 19, 16, 13, then 10 frames each. The delete and done entries are
    * skipped while disabled.
    */
   private void updateInput()
   {
      if ((GameScreen.keysHeld & 2) != 0)
      {
         --leftRepeatTimer;
         if (leftRepeatTimer <= 0)
         {
            --letterIndex;
            if (letterIndex < 0)
            {
               letterIndex = (letters.length - 1);
            }
            
            // Done is checked before delete, so stepping left from index 27 passes both when both
            // are disabled.
            if ((letterIndex == (letters.length - 1)) && (GameScreen.doneEnabled == false)) { --letterIndex; }
            if ((letterIndex == (letters.length - 2)) && (GameScreen.deleteEnabled == false)) { --letterIndex; }
            
            leftRepeatTimer = leftRepeatLimit;
            if (leftRepeatLimit > 12) { leftRepeatLimit -= 3; }
         }
      }
      else
      {
         leftRepeatLimit = 25;
         leftRepeatTimer = 0; 
      }
      
      if ((GameScreen.keysHeld & 4) != 0)
      {
         --rightRepeatTimer;
         if (rightRepeatTimer <= 0)
         {
            ++letterIndex;
            if (letterIndex == (letters.length - 2) && (GameScreen.deleteEnabled == false)) { ++letterIndex; }
            // If both are skipped, the index reaches 28 and wraps to 0.
            if (letterIndex == (letters.length - 1) && (GameScreen.doneEnabled == false)) { ++letterIndex; }
            if (letterIndex >= letters.length) { letterIndex = 0; }
            
            rightRepeatTimer = rightRepeatLimit;
            if (rightRepeatLimit > 12) { rightRepeatLimit -= 3; }
         }
      }
      else
      {
         rightRepeatLimit = 25;
         rightRepeatTimer = 0;
      }
      
      if ((GameScreen.keysPressed & 0x20) != 0)
      {
         if (letterIndex == (letters.length - 1))
         {
            // Done takes effect only with at least 3 characters. The name is then saved to the
            // record and entered in the table.
            if (nameBuffer.length() >= 3)
            {
               GameScreen.saveRecord(recordName,nameBuffer.getBytes());
               highScores.addEntry(nameBuffer,GameScreen.score);
               state = 5;
            }
         }
         else if (letterIndex == (letters.length - 2))
         {
            if (nameBuffer.length() > 0)
            {
               nameBuffer = nameBuffer.substring(0,nameBuffer.length() - 1);
               // Once the name is empty, delete becomes disabled, so the cursor returns to the
               // first letter.
               if (nameBuffer.length() == 0) {letterIndex = 0;}
            }
         }
         else if (nameBuffer.length() < 6)
         {
            nameBuffer += letters[letterIndex];
         }
      }
      
      // The flags and glyph codes are recomputed after handling the key, so the skipping rules
      // above use this frame's name length.
      if (nameBuffer.length() > 0) { GameScreen.deleteEnabled = true; letters[26] = 4; }
      else { GameScreen.deleteEnabled = false; letters[26] = 5; }
      if (nameBuffer.length() >= 3) { GameScreen.doneEnabled = true; letters[27] = 2; }
      else { GameScreen.doneEnabled = false; letters[27] = 3; }
   }
   /**
    * Builds the main menu below the logo with an 8% top margin and a 4% bottom margin. It is built
    * lazily in state 2 and rebuilt after a sound toggle to refresh that entry's label.
    */
   private void buildMenu()
   {
      String[] list = new String[MENU_LABELS.length];
      for (int i = 0; i < MENU_LABELS.length; ++i)
      {
         list[i] = MENU_LABELS[i];
         if (i == 4) 
         { 
            // The label suffix shows the current sound setting.
            if (GameScreen.soundEnabled == true) { list[i] += GameScreen.texts[8]; }
            else { list[i] += GameScreen.texts[7]; }
         }
      }
      
      int menuY = (GameScreen.screenHeight * 8/100) + logo.height;
      mainMenu = new ScrollMenu(0,menuY,
                                GameScreen.screenWidth,
                                GameScreen.screenHeight - menuY - (GameScreen.screenHeight * 4/100),
                                list,true);
      GameScreen.instance.resetFrameTimer();
   }
   
   /*==========================*/
   /*========INGAME API========*/
   /*==========================*/
      
   // updates stuff
   public final int update()
   {
      sky.update();
      
      switch (state)
      { 
         // splash screen
         case 0:
            // While columns remain, only draw advances the splash. After that, 24 fade steps run
            // before the intro starts on the 25th frame.
            if (starIndex < 0)
            {
               starOrder = null;
               if ((++fadeFrames) >= 25) 
               {               
                  state = 1;
                  break;
               } 

               bgRed += redStep;
               bgGreen += greenStep;
               bgBlue += blueStep;
            }
         break;
         
         // showing intro
         case 1:
            if ((spawnTimer--) <= 0)
            {
               // Flyers enter from 40 pixels off the left edge or from the right edge. The next
               // one comes after 50, 100, 150 or 200 frames.
               int sx = -(40 << 14);
               if ((GameScreen.random.nextInt() & 1) == 0) { sx = (GameScreen.screenWidth << 14); }
               
               FlyingSprite newSprite = new FlyingSprite();
               newSprite.spawn(sx,0,2,null,null,null);
               
               // The list chosen at random sets whether the flyer passes behind or in front of the
               // logo.
               if ((GameScreen.random.nextInt() & 1) == 0) { leftSprites.add(newSprite); }
               else { rightSprites.add(newSprite); }
      
               spawnTimer = 50 + ((((GameScreen.random.nextInt() & 7) >> 1) * 50));
            }            
            
            leftSprites.removeDead();
            rightSprites.removeDead();
                        
            // change state
            if ((GameScreen.keysPressed & 0x20) != 0)
            {
               // The footer is released, and the sky is rebuilt the same way as on the non-splash
               // path.
               footer = null;
               sky = new SkyBackground(0, true); // reset
               
               GameScreen.instance.resetFrameTimer();
               
               state = 2;
            }
         break;
         
         // main menu
         case 2:
            if (mainMenu == null) { buildMenu(); }
            
            if (GameScreen.keysPressed != 0)
            {
               for (int i = 0; i < UNLOCK_SEQUENCES.length; ++i)
               {
                  // keysPressed must equal the expected value exactly, so pressing two keys in one
                  // frame breaks a sequence. Any mismatch resets progress to 0, even if the key
                  // would start the sequence again.
                  if (GameScreen.keysPressed == UNLOCK_SEQUENCES[i][sequenceProgress[i]])
                  {
                     ++sequenceProgress[i];
                     if (sequenceProgress[i] == UNLOCK_SEQUENCES[i].length)
                     {
                        // unlock secret action
                        unlocked[i] = true;
                        sequenceProgress[i] = 0;
                        
                        // Restarts the menu so the key press that completed the sequence does not
                        // also pick an item.
                        mainMenu.restart(); // prevent accidental secret selection
                     }
                  }
                  else
                  {
                     sequenceProgress[i] = 0;
                  }
               }
            }

            mainMenu.update();
            if (mainMenu.isSettled())
            {
               switch (mainMenu.selected)
               {
                  // Play (Level Select)
                  case 0:
                     // reset game
                     GameScreen.score = 0;
                     GameScreen.levelIndex = 0;
                     // Sequence 1 gives 10 lives instead of 3, and sequence 2 sets cheatActive.
                     GameScreen.lives = (unlocked[1] == true) ? 10 : 3;
                     GameScreen.cheatActive = unlocked[2];
                     
                     // The wipe starts at once unless a later level group is unlocked; in that
                     // case, level select comes first.
                     wipeHeight = wipePrevHeight = 0;
                     state = 7;
                     
                     if (unlockedLevels > 0)
                     {
                        String sels[] = new String[unlockedLevels + 1];
                        for (int i = 0; i < unlockedLevels + 1; ++i)
                        {
                           sels[i] = LEVEL_LABELS[i];
                        }
                        
                        levelMenu = new ScrollMenu(0,20,
                                       GameScreen.screenWidth,
                                       GameScreen.screenHeight - 40,
                                       sels,true);
                        
                        state = 8;
                     }
                  break;
                  
                  // High scores
                  case 1:
                     state = 5;
                  break;
                  
                  // Help
                  case 2:
                     // Help text is wrapped to 90% of the width once and rewound on each visit.
                     if (helpMenu == null)
                     {
                        helpMenu = new ScrollMenu(0, menuTop,
                              GameScreen.screenWidth, menuBottom,
                              GameScreen.bigFont.wrapText(GameScreen.texts[12],GameScreen.screenWidth * 90/100),
                              false);
                     }
                     helpMenu.restart();
                     state = 4;
                  break;
                  
                  // Options
                  case 3:
                     if (unlocked[0] == true)
                     {
                        // Options text is wrapped to 98% of the width and rebuilt on each visit.
                        optionsMenu = new ScrollMenu(0, menuTop,
                                                     GameScreen.screenWidth, menuBottom,
                                                     GameScreen.bigFont.wrapText(GameScreen.texts[13],GameScreen.screenWidth * 98/100),
                                                     false); 
                     }
                     else
                     {
                        optionsMenu = new ScrollMenu(0, menuTop,
                              GameScreen.screenWidth, menuBottom,
                              GameScreen.bigFont.wrapText(GameScreen.texts[13],GameScreen.screenWidth * 98/100),
                              false);
                     }
                     state = 3;
                  break;
                  
                  // sound
                  case 4:
                     // The sound setting is saved as a single byte, 1 or 0, in record DSSS. The
                     // menu is rebuilt with the cursor kept on this entry.
                     GameScreen.soundEnabled = !GameScreen.soundEnabled;
                     byte[] flag = new byte[1];
                     if (GameScreen.soundEnabled == true)
                     {
                        GameScreen.playSound(GameScreen.sfxTitleJingle,0,0);
                        flag[0] = 1;
                     }
                     else
                     {
                        GameScreen.stopSound();
                        flag[0] = 0;
                     }
                     GameScreen.saveRecord("DSSS",flag);
                     
                     buildMenu();
                     mainMenu.selected = 4;
                  break;
                  
                  // Exit
                  case 5:
                     GameScreen.stopSound(); 
                     GameScreen.state = 3;
                  break;
               }
            }
         break;
         
         // options
         case 3:
            optionsMenu.update();
            if (optionsMenu.isSettled())
            {
               // Leaving options or help rewinds the main menu so it waits for a new choice.
               mainMenu.restart();
               state = 2;
            }
         break;
         
         // help
         case 4:
            helpMenu.update();
            if (helpMenu.isSettled())
            {
               mainMenu.restart();
               state = 2;
            }
         break;
         
         // High scores
         case 5:
            if (highScores.update() == false)
            {
               // mainMenu can still be null here if the constructor opened the table directly;
               // state 2 then builds it.
               if (mainMenu != null) { mainMenu.restart(); }
               state = 2;
            }
         break;
         
         // New high score
         case 6:
            updateInput();
         break;
         
         // Level screen
         case 7:
            // The check uses the height that draw last drew. For a 200-pixel-tall screen, the bars
            // grow by 3 per frame, and update returns 1 only after a frame showing 102 pixels per
            // bar (which covers the whole screen) has been drawn.
            if (wipePrevHeight < (GameScreen.screenHeight >> 1))
            {
               wipeHeight += 3;
            }
            else
            {
               GameScreen.stopSound();
               GameScreen.sfxTitleJingle = null;
               
               return 1;
            }
         break;
         
         // Level Select
         case 8: 
            levelMenu.update();
            if (levelMenu.isSettled())
            {
               // Item i starts the game at levelIndex i × 4.
               GameScreen.levelIndex = levelMenu.selected * 4;
               state = 7;
            }
         break;
      }   
      
      return 0;
   }
   
   // renders stuff
   public final void draw(Graphics graphics)
   {
      // Every state except the splash draws the sky first. In the intro, the logo is layered
      // between the two flyer lists.
      if (state != 0)
      {
         sky.render(graphics);
         if (state == 1) { rightSprites.paintAll(graphics); }
         if ((state == 1) || (state == 2))
         {
            logo.draw(graphics,0,GameScreen.screenWidth/2 - logo.width/2,GameScreen.screenHeight * 5/100);
         }
         if (state == 1) { leftSprites.paintAll(graphics); }
      }

      // intro stuff
      if (state == 1)
      {
         // blinking text
         if (((GameScreen.frameCounter >> 4) & 1) == 0)
         {
            GameScreen.bigFont.drawText(graphics, GameScreen.texts[0], GameScreen.screenWidth >> 1, GameScreen.screenHeight * 60/100, true);
         }

         // footer
         footer.draw(graphics, 0, GameScreen.screenWidth/2 - footer.width/2, GameScreen.screenHeight - 2 - footer.height);
      }

      // High scores
      else if (state == 5)
      {
         GameScreen.bigFont.drawText(graphics, GameScreen.texts[10], GameScreen.screenWidth >> 1, 2, true);
         highScores.paint(graphics);
      }

      // menu stuff
      else if (state == 2)
      {
         // mainMenu is built in update, so the very first frame can have none.
         if (mainMenu != null) { mainMenu.paint(graphics); }
   		}     

      // level select
      else if (state == 8)
      {
         GameScreen.bigFont.drawText(graphics, GameScreen.texts[9], GameScreen.screenWidth >> 1, 2, true);
         levelMenu.paint(graphics);
      }

      // wipe
      else if (state == 7)
      {
         // Records the drawn height for update's check, then draws black bars from the top and
         // bottom over the whole screen.
         wipePrevHeight = wipeHeight;

         graphics.setColor(0);
         graphics.setClip(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
         graphics.fillRect(0,0,GameScreen.screenWidth, wipeHeight);
         graphics.fillRect(0,GameScreen.screenHeight - wipeHeight, GameScreen.screenWidth, wipeHeight);
      }

      // options
      else if (state == 3)
      {
         GameScreen.bigFont.drawText(graphics, GameScreen.texts[4], GameScreen.screenWidth >> 1, 2, true);
         optionsMenu.paint(graphics);
      }

      // splash screen
      else if (state == 0)
      {
         if (starIndex >= 0)
         {
            graphics.setColor(255,255,255);
            // at most five lines per frame
            int stop = (starIndex >= 4) ? (starIndex - 4) : 0;
            // Plots up to five columns per frame and consumes them. For example, starIndex 2 gives
            // stop 0 and plots three.
            while (starIndex >= stop)
            {
               graphics.drawLine(starOrder[starIndex],GameScreen.splashY,starOrder[starIndex],GameScreen.splashY + GameScreen.splashHeight);
               --starIndex;
            }
         }
         else
         {
            // Once all columns are plotted, the screen is filled with the fading colour.
            graphics.setColor(bgRed >> 14,bgGreen >> 14,bgBlue >> 14);
            graphics.fillRect(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
         }
      }

      // help
      else if (state == 4)
      {
         GameScreen.bigFont.drawText(graphics, GameScreen.texts[3], GameScreen.screenWidth >> 1, 2, true);
         helpMenu.paint(graphics);
      }

      // new high score
      else if (state == 6)
      {
         GameScreen.bigFont.drawText(graphics, GameScreen.texts[11], GameScreen.screenWidth >> 1, 2, true); 
         
         // draw the string manually to get its x offset for the cursor
         int stringX = GameScreen.screenWidth / 2 - GameScreen.bigFont.stringWidth(nameBuffer) / 2;
         GameScreen.bigFont.drawText(graphics, nameBuffer, stringX, GameScreen.screenHeight * 55/100, false);
         // The underline cursor blinks every 32 frames. It is an 8-pixel orange line just past the
         // name's end, with a grey line one pixel down and right.
         if (((GameScreen.frameCounter >> 5) & 1) != 0)
         {
            final int textBottom = GameScreen.screenHeight * 55/100 + GameScreen.bigFont.lineHeight;
            final int textLen = 8;
            
            stringX += GameScreen.bigFont.stringWidth(nameBuffer);
            int rightBound = stringX + textLen;
            
            // dodgy manual shadow
            graphics.setColor(255,100,0);
            graphics.drawLine(stringX + 2, textBottom, rightBound + 2, textBottom);
            
            graphics.setColor(128,128,128);
            graphics.drawLine(stringX + 2 + 1, textBottom + 1, rightBound + 2 + 1, textBottom + 1);
         }
         
         final int xCent = GameScreen.screenWidth/2;
         final int rY = GameScreen.screenHeight * 80/100;
         
         // fancy letters shebang
         if (((GameScreen.frameCounter >> 4) & 1) != 0)
         {
            GameScreen.bigFont.drawText(graphics,"" + letters[letterIndex],xCent,rY,true);
         }

         int textOffset = 18;
         int lIndex = letterIndex - 1;
         int rIndex = letterIndex + 1;
         while (textOffset < GameScreen.screenWidth * 45/100)
         {
            if (lIndex < 0) { lIndex = letters.length - 1; }
            GameScreen.bigFont.drawText(graphics,"" + letters[lIndex],xCent - textOffset,rY,true);

            if (rIndex >= letters.length) { rIndex = 0; }
            GameScreen.bigFont.drawText(graphics,"" + letters[rIndex],xCent + textOffset,rY,true);

            --lIndex;
            ++rIndex;
            
            textOffset += 18;
         }
      }
   }
}
