/*
 * Holds the player's state and turns it into movement, fire, damage, respawn and the status bar.
 * The input handlers only set direction and attack flags and call reset to rebuild the animation.
 * tick advances the frames and fires bullets or grenades from those flags. applyAiMode moves the
 * player, scrolls through BattleMap.mapLayer.offsetY and GameScreen.cameraY, checks contacts and
 * raises a respawned player, while paint draws the sprite and HUD and also advances the death and
 * blink states. Most behaviour splits between stages 1, 3 and 5 and stages 2 and 4.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

public final class Player extends GameActor {

   public Player(TileSet tileSet) {
      // Starts at the origin with kind 0, speed 4, health 99 and six grenades. Lives and score
      // stay 0 until setScoreLives or load sets them.
      super(tileSet, (short)0, 0, 0);
      this.setSpeed((short)4);
      this.setHealth((short)99);
      this.ammo = 6;
      this.kind = 0;
      this.refreshAnimIfAlive();
   }

   /**
    * Damage lands only in state 0, so hits during dying, respawn and the state 5 blink are
    * ignored. A hit that kills moves to state 1 and loads the dying frames. The return value is
    * whether the player is still alive.
    */
   public final boolean takeDamage(int amount) {
      if(this.state == 0) {
         super.takeDamage(amount);
         if(!this.alive) {
            this.state = 1;
            this.refreshAnimIfDead();
         }
      }

      return this.alive;
   }

   public final void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
   }

   /**
    * Advances the death and respawn sequences as a side effect of drawing, so these states only
    * progress while paint is called with GameScreen.playState 1 or 2. The status bar is drawn in every
    * case.
    */
   public final void paint(Graphics graphics, int layer) {
      if(GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
         int tile = this.frames == null?this.frameIndex:this.frames[this.frameIndex];
         if(this.alive) {
            // State 5 begins at respawn with animFrame 0. For 40 paint calls the sprite is drawn
            // only on even counts, and then state 0 makes takeDamage effective again.
            if(this.state == 5) {
               if(this.animFrame < 40) {
                  if(this.animFrame % 2 == 0) {
                     this.imageSet.drawTile(graphics, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
                  }

                  ++this.animFrame;
               } else {
                  this.animFrame = 0;
                  this.state = 0;
               }
            } else {
               this.imageSet.drawTile(graphics, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
            }
         } else if(this.state != 6) {
            boolean dying;
            if(GameScreen.stage != 1 && GameScreen.stage != 3 && GameScreen.stage != 5) {
               if(GameScreen.stage == 2 || GameScreen.stage == 4) {
                  // Stages 2 and 4 draw only state 1, counting animFrame from 0. Call 0 adds the
                  // drop shot above the player's centre, and calls 3 and 6 draw the sprite. On
                  // call 9 the player is placed at screen x 120 minus half its width, 320 px below
                  // the camera top, in state 3 for applyAiMode to raise.
                  dying = this.state == 1;
                  if(dying) {
                     if(this.animFrame <= 8) {
                        if(this.animFrame == 0) {
                           this.addDropShot(this.posX + this.width / 2, this.posY - 60, 0, 20, false, this.posX + this.width / 2, this.posY - 60);
                        } else if(this.animFrame % 3 == 0) {
                           this.imageSet.drawTile(graphics, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
                        }
                     } else {
                        this.posX = GameScreen.cameraX + (120 - this.width / 2);
                        this.posY = GameScreen.cameraY + 320;
                        this.state = 3;
                        this.animFrame = 0;
                     }

                     ++this.animFrame;
                  }
               }
            } else {
               // In stages 1, 3 and 5, state 1 draws on every call while tick walks through the
               // dying frames. State 2 draws on every fourth call while animFrame is 0 to 20, and
               // any other dead state keeps the every-fourth blink.
               dying = this.state == 1;
               byte blinkInterval = 4;
               byte blinkFrames = 20;
               if(dying) {
                  this.imageSet.drawTile(graphics, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
               } else if(this.state == 2) {
                  if(this.animFrame <= blinkFrames) {
                     if(this.animFrame % blinkInterval == 0) {
                        this.imageSet.drawTile(graphics, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
                     }
                  } else if(this.animFrame == blinkFrames + 1) {
                     // When animFrame reaches 21, the player drops 320 px below the camera top and
                     // state 3 begins. reset runs while the player is still dead, so it loads the
                     // state 3 frames.
                     this.posY = GameScreen.cameraY + 320;
                     this.animFrame = 0;
                     this.state = 3;
                     this.refreshAnimIfDead();
                  }

                  ++this.animFrame;
               } else {
                  if(this.animFrame % blinkInterval == 0) {
                     this.imageSet.drawTile(graphics, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
                  }

                  ++this.animFrame;
               }
            }
         } else {
            // A dead player in state 6, with no lives left, becomes -1 here, and applyAiMode turns
            // that into GameScreen.showResult.
            this.state = -1;
         }
      }

      // health icon, chosen by the current health level
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      int healthLevel;
      // Health falls into bands of 20: 80 to 99 is level 0, 60 to 79 level 1, 40 to 59 level 2, 20
      // to 39 level 3, and 19 or less level 4.
      if(this.getHealth() > 79) {
         healthLevel = 0;
      } else if(this.getHealth() > 59 && this.getHealth() <= 79) {
         healthLevel = 1;
      } else if(this.getHealth() > 39 && this.getHealth() <= 59) {
         healthLevel = 2;
      } else if(this.getHealth() > 19 && this.getHealth() <= 39) {
         healthLevel = 3;
      } else {
         healthLevel = 4;
      }

      // The 25-px clip shows one 24-px section of BattleMap.hpColour per level, shifted by 24 for
      // each level. Level 2 draws the image at x -47, so image column 48 lands at x 1, and level 4
      // uses -95 by the same rule.
      graphics.setClip(1, 0, 25, 24);
      if(healthLevel == 4) {
         if(this.alive) {
            // At level 4 a living player's icon appears on one paint call in five, counted by
            // blinkCounter. A dead player's icon stays steady.
            if(this.blinkCounter % 5 == 0) {
               graphics.drawImage(BattleMap.hpColour, -95, 0, 0);
            }

            ++this.blinkCounter;
         } else {
            graphics.drawImage(BattleMap.hpColour, -95, 0, 0);
         }
      } else {
         graphics.drawImage(BattleMap.hpColour, 1 - healthLevel * 24, 0, 0);
      }

      graphics.setClip(clipX, clipY, clipWidth, clipHeight);

      // health value
      graphics.drawImage(BattleMap.hpCounter, 3, 24, 0);
      drawDigit(graphics, 6, 27, this.getHealth() / 10);
      drawDigit(graphics, 13, 27, this.getHealth() % 10);

      // score, seven digits
      graphics.drawImage(BattleMap.score, 0, 304, 0);
      // Each remainder drops the leading digit. Score 1234567 gives 234567, 34567, 4567, 567 and
      // 67, so the digits drawn are 1, 2, 3, 4, 5, 6 and 7.
      int belowMillion = this.score % 1000000;
      int belowHundredThousand = belowMillion % 100000;
      int belowTenThousand = belowHundredThousand % 10000;
      int belowThousand = belowTenThousand % 1000;
      int belowHundred = belowThousand % 100;
      // The leading digit stays a single numeral only while score is below 10000000.
      drawDigit(graphics, 3, 307, this.score / 1000000);
      drawDigit(graphics, 10, 307, belowMillion / 100000);
      drawDigit(graphics, 17, 307, belowHundredThousand / 10000);
      drawDigit(graphics, 24, 307, belowTenThousand / 1000);
      drawDigit(graphics, 31, 307, belowThousand / 100);
      drawDigit(graphics, 38, 307, belowHundred / 10);
      drawDigit(graphics, 45, 307, belowHundred % 10);

      // lives and ammo
      graphics.drawImage(BattleMap.lifeGrenade, 179, 302, 0);
      drawDigit(graphics, 181, 307, this.lives / 10);
      drawDigit(graphics, 188, 307, this.lives % 10);
      drawDigit(graphics, 210, 307, this.ammo / 10);
      drawDigit(graphics, 217, 307, this.ammo % 10);
   }

   /**
    * Adds one burst of bullets for the current power-up pattern: pattern 1 is a five-way spread,
    * pattern 2 cycles three shapes by spreadShotsLeft modulo 3. Each call spends one spread shot; at 0
    * the pattern reverts to 0 (single bullet).
    */
   private void fireSpread(int pattern, int offsetX, int offsetY) {
      if(pattern == 1) {
         // All five pattern-1 bullets start at the same point, except the last, which starts 3 px
         // further right.
         this.addBullet(this.posX + offsetX - 1, this.posY - offsetY, 60, this.shotType, 11);
         this.addBullet(this.posX + offsetX - 1, this.posY - offsetY, 70, this.shotType, 8);
         this.addBullet(this.posX + offsetX - 1, this.posY - offsetY, 71, this.shotType, 10);
         this.addBullet(this.posX + offsetX - 1, this.posY - offsetY, 80, this.shotType, 8);
         this.addBullet(this.posX + offsetX + 2, this.posY - offsetY, 81, this.shotType, 10);
      } else if(pattern == 2) {
         // Example with spreadShotsLeft 3: the first call fires a single bullet, the next at 2
         // fires the 60 and 81 pair, and the next at 1 fires the 60 and 71 pair. The count then
         // reaches 0 and spreadPattern returns to 0.
         if(this.spreadShotsLeft % 3 == 0) {
            this.addBullet(this.posX + offsetX, this.posY - offsetY, 60, this.shotType, 10);
         } else if(this.spreadShotsLeft % 3 == 1) {
            this.addBullet(this.posX + offsetX, this.posY - offsetY, 60, this.shotType, 10);
            this.addBullet(this.posX + offsetX, this.posY - offsetY, 71, this.shotType, 10);
         } else if(this.spreadShotsLeft % 3 == 2) {
            this.addBullet(this.posX + offsetX, this.posY - offsetY, 60, this.shotType, 10);
            this.addBullet(this.posX + offsetX, this.posY - offsetY, 81, this.shotType, 10);
         }
      }

      --this.spreadShotsLeft;
      if(this.spreadShotsLeft == 0) {
         this.spreadPattern = 0;
      }

   }

   private void fireBullets(int strength) {
      // Muzzle offsets depend on the stage: 10 right and 8 up in stage 2, 18 and 8 in stage 4, and
      // 18 and 3 in stages 1, 3 and 5. A spreadPattern other than 0, 1 or 2 fires nothing, but the
      // shot type countdown below still runs.
      if(GameScreen.stage != 1 && GameScreen.stage != 3 && GameScreen.stage != 5) {
         if(GameScreen.stage == 2) {
            if(this.spreadPattern == 0) {
               this.addBullet(this.posX + 10, this.posY - 8, 60, this.shotType, 10);
            } else if(this.spreadPattern > 0) {
               if(this.spreadPattern == 1) {
                  this.fireSpread(1, 10, 8);
               } else if(this.spreadPattern == 2) {
                  this.fireSpread(2, 10, 8);
               }
            }
         } else if(GameScreen.stage == 4) {
            if(this.spreadPattern == 0) {
               this.addBullet(this.posX + 18, this.posY - 8, 60, this.shotType, 10);
            } else if(this.spreadPattern > 0) {
               if(this.spreadPattern == 1) {
                  this.fireSpread(1, 18, 8);
               } else if(this.spreadPattern == 2) {
                  this.fireSpread(2, 18, 8);
               }
            }
         }
      } else if(this.spreadPattern == 0) {
         this.addBullet(this.posX + 18, this.posY - 3, 60, this.shotType, 10);
      } else if(this.spreadPattern > 0) {
         if(this.spreadPattern == 1) {
            this.fireSpread(1, 18, 3);
         } else if(this.spreadPattern == 2) {
            this.fireSpread(2, 18, 3);
         }
      }

      // Shot type 1 lasts while powerShotsLeft counts down from its set value and falls back to
      // type 0 after it passes below zero.
      if(this.shotType == 1) {
         // Example: powerShotsLeft 3 keeps type 1 for five bursts. The counter goes 3, 2, 1, 0,
         // -1, and the burst that finds -1 has already fired as type 1 before the switch.
         if(this.powerShotsLeft >= 0) {
            --this.powerShotsLeft;
         } else {
            this.shotType = 0;
         }
      }

   }

   private void throwGrenade() {
      // Nothing happens at zero ammo, and each throw costs one grenade. Stages 1, 3 and 5 throw
      // from 10 right and 8 up; stages 2 and 4 throw from the horizontal centre, 20 up.
      if(this.ammo > 0) {
         if(GameScreen.stage == 1 || GameScreen.stage == 3 || GameScreen.stage == 5) {
            this.addProjectile(this.posX + 10, this.posY - 8, 1, 0, 8, false);
         } else if(GameScreen.stage == 2 || GameScreen.stage == 4) {
            this.addProjectile(this.posX + this.width / 2, this.posY - 20, 1, 0, 8, false);
         }

         --this.ammo;
      }

   }

   public final void tick() {
      // Frames advance before the checks below, which time grenades and the dying state by
      // frameIndex.
      this.nextFrame();
      if(this.alive) {
         if(this.attackMode == 1) {
            if(this.attacking) {
               byte shotInterval = 2;
               // Bullet bursts come every 2 ticks, or every 3 in stages 2 and 4 while the map is
               // scrolled away from offset 0.
               if(GameScreen.stage == 2 || GameScreen.stage == 4) {
                  shotInterval = 2;
                  if(BattleMap.mapLayer.offsetY == 0) {
                     shotInterval = 2;
                  } else {
                     shotInterval = 3;
                  }
               }

               // After a burst, attackTick becomes 0 and then 1, so bursts land every shotInterval
               // ticks. startAttack also sets it to 1, so the first burst comes on the
               // shotInterval-th tick, for example the second tick at interval 2.
               if(this.attackTick % shotInterval == 0) {
                  this.fireBullets(10);
                  this.attackTick = 0;
               }

               ++this.attackTick;
            }

            if(this.attackPending) {
               // attackTimer is incremented right after being zeroed, so it stays at 1 after a
               // release shot. The next release therefore fires on its second tick rather than its
               // first, unless clearInput has zeroed the timer.
               if(this.attackTimer % 2 == 0) {
                  this.fireBullets(10);
                  this.attackPending = false;
                  this.attackTimer = 0;
                  this.refreshAnimIfAlive();
               }

               ++this.attackTimer;
            }
         } else if(this.attackMode == 2) {
            if(GameScreen.stage != 1 && GameScreen.stage != 3 && GameScreen.stage != 5) {
               if(GameScreen.stage == 2 || GameScreen.stage == 4) {
                  if(this.altAttacking) {
                     // While held, a grenade goes out every third tick. With GameScreen.bonusOn,
                     // startAttack after each throw switches attackMode to 1, so later ticks fire
                     // bullets instead.
                     if(this.attackTick % 3 == 0) {
                        this.throwGrenade();
                        this.attackTick = 0;
                        if(GameScreen.bonusOn) {
                           this.startAttack();
                        }
                     }

                     ++this.attackTick;
                  }

                  if(this.attackPending) {
                     if(this.attackTimer % 2 == 0) {
                        this.throwGrenade();
                        this.attackPending = false;
                        this.attackTimer = 0;
                        if(GameScreen.bonusOn) {
                           this.startAttack();
                        }
                     }

                     ++this.attackTimer;
                  }
               }
            } else {
               if(this.altAttacking) {
                  // In stages 1, 3 and 5, throws are timed to the fourth entry of the throw
                  // animation rather than to a tick count. Once ammo reaches 0, the held throw
                  // ends and the animation is rebuilt.
                  if(this.frameIndex == 3) {
                     this.throwGrenade();
                     this.attackTick = 0;
                     if(GameScreen.bonusOn) {
                        this.startAttack();
                     }

                     if(this.ammo <= 0) {
                        this.altAttacking = false;
                        this.attackTick = 0;
                        this.refreshAnimIfAlive();
                     }
                  }
               }

               if(this.attackPending) {
                  if(this.frameIndex == 3) {
                     this.throwGrenade();
                     this.attackTimer = 0;
                     this.attackPending = false;
                     if(GameScreen.bonusOn) {
                        this.startAttack();
                     }

                     this.refreshAnimIfAlive();
                  }
               }
            }
         }
      } else if(this.state == 1) {
         // Once the dying animation reaches its fourth entry, state 2 starts and reset loads its
         // single frame.
         if(this.frameIndex == 3) {
            this.state = 2;
            this.refreshAnimIfDead();
         }
      }

   }

   private void refreshAnimIfAlive() {
      // The guard stops input events while dead from restarting the dying frames at index 0, which
      // would delay tick's switch from state 1 to 2.
      if(this.alive) {
         this.reset();
      }

   }

   private void refreshAnimIfDead() {
      if(!this.alive) {
         this.reset();
      }

   }

   public final void reset() {
      if(GameScreen.stage == 1 || GameScreen.stage == 3 || GameScreen.stage == 5) {
         if(this.alive) {
            // Idle frame lists cover three cases: firing alone, no attack, or a grenade throw with
            // ammo left. Any other combination, such as both attack flags or a throw with no ammo,
            // leaves the previous frame list in place.
            if(!this.movingDown && !this.movingUp && !this.movingLeft && !this.movingRight) {
               if(this.attacking && !this.altAttacking) {
                  this.frames = new int[]{3, 10};
                  this.frameCount = 2;
                  this.frameIndex = 0;
               } else if(!this.attacking && !this.altAttacking) {
                  this.frames = new int[]{1};
                  this.frameCount = 1;
                  this.frameIndex = 0;
               } else if(!this.attacking && this.altAttacking && this.ammo > 0) {
                  this.frames = new int[]{3, 4, 5, 6};
                  this.frameCount = 4;
                  this.frameIndex = 0;
               }
            } else if(this.attacking) {
               this.frames = new int[]{0, 1, 2, 10};
               this.frameCount = 4;
               this.frameIndex = 0;
            } else {
               this.frames = new int[]{0, 1, 2, 3};
               this.frameCount = 4;
               this.frameIndex = 0;
            }
         } else if(this.state == 1) {
            this.frames = new int[]{3, 7, 8, 9};
            this.frameCount = 4;
            this.frameIndex = 0;
         } else if(this.state == 2) {
            this.frames = new int[]{9};
            this.frameCount = 1;
            this.frameIndex = 0;
         } else if(this.state == 3) {
            this.frames = new int[]{0, 1, 2, 3};
            this.frameCount = 4;
            this.frameIndex = 0;
         } else if(this.state == 4) {
            this.frames = new int[]{1};
            this.frameCount = 1;
            this.frameIndex = 0;
         }
      } else if(GameScreen.stage == 2 || GameScreen.stage == 4) {
         // Stages 2 and 4 always use a single frame, tile 0, because new int[1] holds one zero.
         this.frames = new int[1];
         this.frameCount = 1;
         this.frameIndex = 0;
      }

   }

   /**
    * Clears every input and attack flag and both counters, then rebuilds the animation. Lives,
    * score, ammo and state are left unchanged.
    */
   public final void clearInput() {
      this.movingDown = false;
      this.movingUp = false;
      this.movingLeft = false;
      this.movingRight = false;
      this.attacking = false;
      this.altAttacking = false;
      this.attackMode = 0;
      this.attackTick = 0;
      this.attackPending = false;
      this.attackTimer = 0;
      this.reset();
   }

   public final void startAttack() {
      // Selecting bullets also stops the grenade branch of tick, even if altAttacking stays set.
      // attackTick 1 times the first burst, and the animation is rebuilt only when the current
      // cycle is at its first entry.
      this.attackMode = 1;
      this.attacking = true;
      this.attackTick = 1;
      if(this.frameIndex == 0) {
         this.refreshAnimIfAlive();
      }

   }

   public final void stopAttack() {
      // attackMode stays 1, so tick still fires the pending release shot.
      this.attacking = false;
      this.attackPending = true;
   }

   public final void startAttackAlt() {
      this.attackMode = 2;
      this.altAttacking = true;
      this.attackTick = 1;
      if(this.ammo > 0) {
         this.refreshAnimIfAlive();
      }

   }

   public final void stopAttackAlt() {
      this.altAttacking = false;
      this.attackPending = true;
   }

   public final void startMoveLeft() {
      // Each start and stop handler only sets or clears direction flags and rebuilds the
      // animation, because reset picks walking or idle frames from those flags. applyAiMode
      // performs the actual steps.
      this.movingLeft = true;
      this.refreshAnimIfAlive();
   }

   public final void stopMoveLeft() {
      this.movingLeft = false;
      this.refreshAnimIfAlive();
   }

   public final void startLeftUp() {
      this.movingLeft = true;
      this.movingUp = true;
      this.refreshAnimIfAlive();
   }

   public final void stopLeftUp() {
      this.movingLeft = false;
      this.movingUp = false;
      this.refreshAnimIfAlive();
   }

   public final void startLeftDown() {
      this.movingLeft = true;
      this.movingDown = true;
      this.refreshAnimIfAlive();
   }

   public final void stopLeftDown() {
      this.movingLeft = false;
      this.movingDown = false;
      this.refreshAnimIfAlive();
   }

   public final void startMoveRight() {
      this.movingRight = true;
      this.refreshAnimIfAlive();
   }

   public final void stopMoveRight() {
      this.movingRight = false;
      this.refreshAnimIfAlive();
   }

   public final void startRightUp() {
      this.movingRight = true;
      this.movingUp = true;
      this.refreshAnimIfAlive();
   }

   public final void stopRightUp() {
      this.movingRight = false;
      this.movingUp = false;
      this.refreshAnimIfAlive();
   }

   public final void startRightDown() {
      this.movingRight = true;
      this.movingDown = true;
      this.refreshAnimIfAlive();
   }

   public final void stopRightDown() {
      this.movingRight = false;
      this.movingDown = false;
      this.refreshAnimIfAlive();
   }

   public final void startMoveUp() {
      this.movingUp = true;
      this.refreshAnimIfAlive();
   }

   public final void stopMoveUp() {
      this.movingUp = false;
      this.refreshAnimIfAlive();
   }

   public final void startMoveDown() {
      this.movingDown = true;
      this.refreshAnimIfAlive();
   }

   public final void stopMoveDown() {
      this.movingDown = false;
      this.refreshAnimIfAlive();
   }

   public final void showEffectAbove() {
      if(GameScreen.stage == 1 || GameScreen.stage == 3 || GameScreen.stage == 5) {
         this.setHitBox(10, 35, 12, 5);
      }

   }

   public final void showEffectBelow() {
      if(GameScreen.stage == 1 || GameScreen.stage == 3 || GameScreen.stage == 5) {
         this.setHitBox(10, 8, 12, 24);
      }

   }

   /**
    * Stage 1 checks nothing and returns null. Stages 2 and 4 apply contact effects and also return
    * null. Stages 3 and 5 return the first colliding living enemy of kind 7, 9, 11 or 14, which
    * the step methods then block on.
    */
   public final GameActor findTarget() {
      GameActor target = null;
      int index;
      GameActor actor;
      if(GameScreen.stage == 2 || GameScreen.stage == 4) {
         this.showEffectBelow();

         for(index = 0; index < BattleMap.enemies.size(); ++index) {
            actor = (GameActor)BattleMap.enemies.elementAt(index);
            actor.refreshHitbox();
            if(actor.alive && this.collidesWith(actor, false)) {
               // Kinds 5, 6, 13 and 1 are hit for their full health, and score and
               // GameScreen.kills are added when that takeDamage returns false. Every kind except
               // 1 also costs the player 10 health.
               if((actor.kind == 5 || actor.kind == 6 || actor.kind == 13 || actor.kind == 1) && !actor.takeDamage(actor.health)) {
                  actor.grantScore();
                  ++GameScreen.kills;
               }

               if(actor.kind != 1) {
                  this.takeDamage(10);
               }
            }
         }
      } else if(GameScreen.stage == 3 || GameScreen.stage == 5) {
         this.showEffectAbove();

         for(index = 0; index < BattleMap.enemies.size(); ++index) {
            actor = (GameActor)BattleMap.enemies.elementAt(index);
            if(actor.kind == 7 || actor.kind == 9 || actor.kind == 11 || actor.kind == 14) {
               actor.refreshHitbox();
               if(actor.alive && this.collidesWith(actor, false)) {
                  target = actor;
                  break;
               }
            }
         }
      }

      return target;
   }

   public final void applyAiMode() {
      if(this.alive) {
         this.moveLeft();
         this.moveRight();
         this.moveUp();
         this.moveDown();
         BattleMap.updateProps(this);
         // The result is discarded; the call is made for the contact damage it applies in stages 2
         // and 4.
         this.findTarget();
      } else if(this.state == 3) {
         if(this.lives > 0) {
            // Example: cameraY 0, height 40 and playerBottomMargin 10 give targetY 270. Rising 5
            // px per call from 320, posY reaches 270 after 10 calls, and the 11th call completes
            // the respawn.
            int targetY = GameScreen.cameraY + 320 - (this.height + BattleMap.playerBottomMargin);
            if(this.posY > targetY) {
               this.posY -= 5;
            } else {
               // state 4 is set before refreshAnimIfDead so that reset, still seeing a dead
               // player, loads the state 4 frame list. Setting alive then lets the living frames
               // replace it, and state 5 starts the blink in paint.
               this.state = 4;
               this.refreshAnimIfDead();
               this.posY = targetY;
               // A life is spent only after lives was found above 0, so the respawn that uses the
               // last life leaves lives at 0.
               --this.lives;
               this.setHealth((short)99);
               this.ammo = 6;
               this.spreadPattern = 0;
               this.spreadShotsLeft = 0;
               this.shotType = 0;
               this.powerShotsLeft = 0;
               this.animFrame = 0;
               this.blinkCounter = 0;
               this.alive = true;
               this.refreshAnimIfAlive();
               this.state = 5;
            }
         } else {
            // State 6 lets paint move to -1, and the next call here shows the result screen.
            this.lives = 0;
            this.state = 6;
         }
      } else if(this.state == -1) {
         GameScreen.showResult((short)2);
      }

   }

   private void stepLeft(boolean ignoreCollisions) {
      // The player may go half its width past the left edge: with width 32, posX must be above -16
      // to step.
      if(this.posX > -(this.width / 2)) {
         this.posX -= this.speed;
         if(!ignoreCollisions) {
            // checkBlocked returns -1 when the spot is free. A blocked step is undone by moving
            // back the same speed, as is a step onto a colliding enemy of kind 7, 9, 11 or 14 in
            // stages 3 and 5.
            int blocked = this.checkBlocked();
            if(blocked != -1) {
               this.posX += this.speed;
               return;
            }

            GameActor target = this.findTarget();
            if(target != null) {
               this.posX += this.speed;
               return;
            }
         } else {
            // With collisions ignored, as in stages 2 and 4, onBlocked is called after every step
            // instead.
            this.onBlocked();
         }
      }

   }

   public final void moveLeft() {
      if(this.movingLeft) {
         // Speed is reset to 4 on each call because moveUp and moveDown leave it at 6, 3 or 1 in
         // stages 2 and 4.
         this.setSpeed((short)4);
         if(GameScreen.stage == 1 || GameScreen.stage == 3 || GameScreen.stage == 5) {
            this.stepLeft(false);
         } else if(GameScreen.stage == 2 || GameScreen.stage == 4) {
            this.stepLeft(true);
         }
      }

   }

   private void stepRight(boolean ignoreCollisions) {
      // This mirrors the left bound: with width 32, posX must be below 224 to step.
      if(this.posX < 240 - this.width / 2) {
         this.posX += this.speed;
         if(!ignoreCollisions) {
            int blocked = this.checkBlocked();
            if(blocked != -1) {
               this.posX -= this.speed;
               return;
            }

            GameActor target = this.findTarget();
            if(target != null) {
               this.posX -= this.speed;
               return;
            }
         } else {
            this.onBlocked();
         }
      }

   }

   public final void moveRight() {
      if(this.movingRight) {
         this.setSpeed((short)4);
         if(GameScreen.stage == 1 || GameScreen.stage == 3 || GameScreen.stage == 5) {
            this.stepRight(false);
         } else if(GameScreen.stage == 2 || GameScreen.stage == 4) {
            this.stepRight(true);
         }
      }

   }

   /**
    * Moving up above y 122 also scrolls the view; offsetY and cameraY move together and both clamp
    * at 0. An undone step scrolls back the amount it scrolled.
    */
   private void stepUp(boolean ignoreCollisions) {
      // Example at speed 4 with offsetY 2: offsetY would reach -2, so it and cameraY clamp to 0,
      // scrolled is 2, and an undone step restores 2, not 4. Steps stop once posY is at or below
      // 122.
      if(this.posY > 122) {
         this.posY -= this.speed;
         int scrolled = BattleMap.mapLayer.offsetY;
         if(BattleMap.mapLayer.offsetY > 0) {
            BattleMap.mapLayer.offsetY -= this.speed;
            GameScreen.cameraY -= this.speed;
            if(BattleMap.mapLayer.offsetY < 0) {
               BattleMap.mapLayer.offsetY = 0;
               GameScreen.cameraY = 0;
            }
         }
         scrolled -= BattleMap.mapLayer.offsetY;

         if(!ignoreCollisions) {
            int blocked = this.checkBlocked();
            if(blocked != -1) {
               this.posY += this.speed;
               if(scrolled > 0) {
                  BattleMap.mapLayer.offsetY += scrolled;
                  GameScreen.cameraY += scrolled;
               }

               return;
            }

            GameActor target = this.findTarget();
            if(target != null) {
               this.posY += this.speed;
               if(scrolled > 0) {
                  BattleMap.mapLayer.offsetY += scrolled;
                  GameScreen.cameraY += scrolled;
               }

               // Meeting a kind 11 enemy while moving up or down also costs 10 health.
               if(target.kind == 11) {
                  this.takeDamage(10);
               }
            }
         } else {
            this.onBlocked();
         }
      }

   }

   public final void moveUp() {
      if(GameScreen.stage == 1 || GameScreen.stage == 3 || GameScreen.stage == 5) {
         if(this.movingUp) {
            GameScreen.world.refreshSpawns();
            this.stepUp(false);
         }
      } else if(GameScreen.stage == 2 || GameScreen.stage == 4) {
         // In stages 2 and 4 spawns refresh on every call. At or past posY 320 - (height +
         // playerBottomMargin), the player keeps climbing without collision checks, at speed 6
         // with up held and 3 without. Above that line it moves only with up held, at speed 4 with
         // checks.
         GameScreen.world.refreshSpawns();
         if(this.posY >= 320 - (this.height + BattleMap.playerBottomMargin)) {
            if(this.movingUp) {
               this.setSpeed((short)6);
               this.stepUp(true);
            } else if(!this.movingUp) {
               this.setSpeed((short)3);
               this.stepUp(true);
            }
         } else if(this.movingUp) {
            this.setSpeed((short)4);
            this.stepUp(false);
         }
      }

   }

   private void stepDown(boolean ignoreCollisions) {
      // Steps happen only while the screen y (posY - offsetY) is at or above 320 - (height +
      // playerBottomMargin) and offsetY is below mapHeight - 320. The map scrolls only when
      // offsetY is already above 0; at 0 only posY changes.
      if(this.posY - BattleMap.mapLayer.offsetY <= 320 - (this.height + BattleMap.playerBottomMargin) && BattleMap.mapLayer.offsetY < BattleMap.mapHeight - 320) {
         this.posY += this.speed;
         if(BattleMap.mapLayer.offsetY > 0) {
            BattleMap.mapLayer.offsetY += this.speed;
            GameScreen.cameraY += this.speed;
         }

         if(!ignoreCollisions) {
            int blocked = this.checkBlocked();
            if(blocked != -1) {
               this.posY -= this.speed;
               // The undo scrolls back only when offsetY is at least speed, so a step taken at
               // offsetY 0, which did not scroll, cannot leave a negative offset. At speed 4,
               // offsetY 4 scrolled to 8 returns to 4.
               if(BattleMap.mapLayer.offsetY >= this.speed && BattleMap.mapLayer.offsetY <= BattleMap.mapHeight - 320) {
                  BattleMap.mapLayer.offsetY -= this.speed;
                  GameScreen.cameraY -= this.speed;
               }

               return;
            }

            GameActor target = this.findTarget();
            if(target != null) {
               this.posY -= this.speed;
               if(BattleMap.mapLayer.offsetY >= this.speed && BattleMap.mapLayer.offsetY <= BattleMap.mapHeight - 320) {
                  BattleMap.mapLayer.offsetY -= this.speed;
                  GameScreen.cameraY -= this.speed;
               }

               if(target.kind == 11) {
                  this.takeDamage(10);
               }
            }
         } else {
            this.onBlocked();
         }
      }

   }

   public final void moveDown() {
      if(this.movingDown) {
         if(GameScreen.stage == 1 || GameScreen.stage == 3 || GameScreen.stage == 5) {
            this.stepDown(false);
         } else if(GameScreen.stage == 2 || GameScreen.stage == 4) {
            // Stages 2 and 4 ignore collisions going down, at speed 1 at or past the bottom line
            // and speed 4 above it.
            if(this.posY >= 320 - (this.height + BattleMap.playerBottomMargin)) {
               this.setSpeed((short)1);
               this.stepDown(true);
            } else {
               this.setSpeed((short)4);
               this.stepDown(true);
            }
         }
      }

   }

   /**
    * Health is capped at 99, the most the two-digit health display can show.
    */
   public final void addHealth(int amount) {
      this.health += amount;
      if(this.health > 99) {
         this.health = 99;
      }

   }

   public final void addScore(int amount) {
      this.score += amount;
   }

   public final void addLife(int amount) {
      this.lives += amount;
   }

   public final short getLives() {
      return this.lives;
   }

   public final void addAmmo(int amount) {
      this.ammo += amount;
   }

   /**
    * The clip keeps one 7 by 9 cell, and BattleMap.number is shifted so that glyph d, at image
    * columns 7d+1 to 7d+7, lands in it. Digit 3 draws the image at x - 22.
    */
   private static void drawDigit(Graphics graphics, int x, int y, int digit) {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      graphics.setClip(x, y, 7, 9);
      graphics.drawImage(BattleMap.number, x - (digit * 7 + 1), y, 0);
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public final void setShotType(short shotType) {
      this.shotType = shotType;
   }

   public final void setPowerShots(short powerShotsLeft) {
      this.powerShotsLeft = powerShotsLeft;
   }

   public final void setSpreadShots(short spreadShotsLeft) {
      this.spreadShotsLeft = spreadShotsLeft;
   }

   public final void setSpreadPattern(short spreadPattern) {
      this.spreadPattern = spreadPattern;
   }

   public final int getScore() {
      return this.score;
   }

   public final void setScoreLives(int score, short lives) {
      this.lives = lives;
      this.score = score;
   }

   /**
    * Writes a fixed-order record: posX, posY and score as ints, booleans as one byte each, and the
    * rest as shorts. load must read the same fields in the same order and types. Frame lists are
    * not stored, and after an IOException the remaining fields are not written.
    */
   public final void save(DataOutputStream stream) {
      try {
         stream.writeInt(this.posX);
         stream.writeInt(this.posY);
         stream.writeShort(this.kind);
         stream.writeShort(this.spawnKind);
         stream.writeShort(this.health);
         stream.writeBoolean(this.alive);
         stream.writeShort(this.shootTimer);
         stream.writeShort(this.speed);
         stream.writeBoolean(this.attacking);
         stream.writeBoolean(this.altAttacking);
         stream.writeShort(this.aiMode);
         stream.writeBoolean(this.frozen);
         stream.writeShort(this.animFrame);
         stream.writeShort(this.ammo);
         stream.writeInt(this.score);
         stream.writeShort(this.shotType);
         stream.writeShort(this.powerShotsLeft);
         stream.writeShort(this.spreadPattern);
         stream.writeShort(this.spreadShotsLeft);
         stream.writeBoolean(this.movingUp);
         stream.writeBoolean(this.movingDown);
         stream.writeBoolean(this.movingLeft);
         stream.writeBoolean(this.movingRight);
         stream.writeShort(this.blinkCounter);
         stream.writeBoolean(this.attackPending);
         stream.writeShort(this.attackTimer);
         stream.writeShort(this.attackMode);
         stream.writeShort(this.attackTick);
         stream.writeShort(this.state);
         stream.writeShort(this.lives);
         stream.writeBoolean(this.unusedFlagA);
         stream.writeBoolean(this.unusedFlagB);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads the record that save writes, field for field. On an IOException, the fields read so far
    * keep their new values and the rest keep their old ones.
    */
   public final void load(DataInputStream stream) {
      try {
         this.posX = stream.readInt();
         this.posY = stream.readInt();
         this.kind = stream.readShort();
         this.spawnKind = stream.readShort();
         this.health = stream.readShort();
         this.alive = stream.readBoolean();
         this.shootTimer = stream.readShort();
         this.speed = stream.readShort();
         this.attacking = stream.readBoolean();
         this.altAttacking = stream.readBoolean();
         this.aiMode = stream.readShort();
         this.frozen = stream.readBoolean();
         this.animFrame = stream.readShort();
         this.ammo = stream.readShort();
         this.score = stream.readInt();
         this.shotType = stream.readShort();
         this.powerShotsLeft = stream.readShort();
         this.spreadPattern = stream.readShort();
         this.spreadShotsLeft = stream.readShort();
         this.movingUp = stream.readBoolean();
         this.movingDown = stream.readBoolean();
         this.movingLeft = stream.readBoolean();
         this.movingRight = stream.readBoolean();
         this.blinkCounter = stream.readShort();
         this.attackPending = stream.readBoolean();
         this.attackTimer = stream.readShort();
         this.attackMode = stream.readShort();
         this.attackTick = stream.readShort();
         this.state = stream.readShort();
         this.lives = stream.readShort();
         this.unusedFlagA = stream.readBoolean();
         this.unusedFlagB = stream.readBoolean();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Life cycle: 0 normal, 1 dying, 2 dead blink in stages 1, 3 and 5, 3 rising back into view, 4
    * only during the respawn step, 5 post-respawn blink, 6 out of lives, and -1 waiting for the
    * result screen.
    */
   private short state;
   /**
    * Grenade count: 6 at start and after each respawn. throwGrenade needs it above 0.
    */
   public short ammo;
   private short attackTick;
   private int score;
   private short lives;
   private short shotType;    // bullet type
   private short powerShotsLeft;
   private short spreadPattern;
   private short spreadShotsLeft;
   private short blinkCounter;
   private boolean attackPending;
   private short attackTimer;
   private boolean unusedFlagA = false;
   private boolean unusedFlagB = false;
   /**
    * 0 after clearInput, 1 for bullets via startAttack, and 2 for grenades via startAttackAlt.
    */
   private short attackMode;
   private boolean movingUp;
   private boolean movingDown;
   private boolean movingLeft;
   private boolean movingRight;

}
