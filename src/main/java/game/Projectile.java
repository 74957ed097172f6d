/*
 * A moving shot owned by a GameActor (pool), from whose effect list it removes itself once it
 * leaves the play bounds. The constructor sorts the line to the target into one of seven
 * directions, and steer follows that line each step; the move methods give fixed straight or
 * diagonal paths instead. checkHits finds and damages targets in one call, while collectHits and
 * damageAll split finding enemy hits from applying damage. The owner's kind decides the side: kind
 * 0 hits enemies, and any other kind hits the player.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.TileSet;

public class Projectile extends Sprite {
   /**
    * Defaults: 10 damage, and 6 px per step on both axes until setSpeed changes them.
    */
   private int damage = 10;
   protected int speed = 6;
   protected int startX;
   protected int startY;
   protected int kind;
   protected int index;
   protected int direction;
   protected GameActor pool;
   private int stepX = 6;
   private int targetX;
   private int targetY;

   public Projectile(TileSet tiles, int startX, int startY, int kind, GameActor pool, int targetX, int targetY, short mode) {
      super(tiles);
      this.startX = startX;
      this.posX = this.startX;
      this.startY = startY;
      this.posY = this.startY;
      this.kind = kind;
      this.pool = pool;
      this.targetX = targetX;
      this.targetY = targetY;
      // Only kinds below 20 are aimed; other kinds keep the default direction 0, so steer moves
      // them straight down.
      if(this.kind < 20) {
         // dx is positive when the target lies to the left; dy is positive when it lies below.
         int dx = this.posX - this.targetX;
         int dy = this.targetY - this.posY;
         int absDx;
         if((absDx = Math.abs(dx)) != 0) {
            if(dx > 0) {
               // The sign gives the side (positive for left, negative for right) and the magnitude
               // gives the slope. The magnitude is 1 when dy exceeds |dx|, 2 when it is smaller
               // (targets above included) and 3 for an exact diagonal. For a target 30 right and
               // 60 below, dx = -30 and dy = 60 > 30, so the direction is -1.
               if(dy > absDx) {
                  this.direction = 1;
               } else if(dy < absDx) {
                  this.direction = 2;
               } else {
                  this.direction = 3;
               }
            } else if(dx < 0) {
               if(dy > absDx) {
                  this.direction = -1;
                  return;
               }

               if(dy < absDx) {
                  this.direction = -2;
                  return;
               }

               this.direction = -3;
               return;
            }
         } else {
            // A target straight above or below gives direction 0.
            this.direction = 0;
            return;
         }
      }

   }

   public void paint(Graphics g, int layer) {
      if(GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
         int tile = this.frames == null?this.frameIndex:this.frames[this.frameIndex];
         this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
      }

   }

   public void update() {
      this.nextFrame();
   }

   // Moves along the line from the start point towards the target, rounding the offset in tenths.
   protected final void steer() {
      int spanX = Math.abs(this.startX - this.targetX);
      int spanY = this.targetY - this.startY;
      int steps;
      int scaled;
      int offset;
      // Steep paths step y by speed and set x to startX plus the rounded offset; spanY exceeds
      // spanX here, so the division is never by zero. From (100,0) to (130,60) at speed 6, step 1
      // gives scaled 30 and offset 3, moving to (103,6). Step 2 gives scaled 60 and reaches
      // (106,12).
      if(this.direction == -1) {
         steps = (this.posY - this.startY) / this.speed + 1;
         scaled = spanX * (this.speed * steps) * 10 / spanY;
         // Tenths of 5 or more round up: scaled 47 gives offset 5.
         offset = scaled % 10 < 5?scaled / 10:scaled / 10 + 1;
         this.posY += this.speed;
         this.posX += offset - (this.posX - this.startX);
      } else if(this.direction == -2) {
         steps = (this.posX - this.startX) / this.stepX + 1;
         scaled = spanY * (this.stepX * steps) * 10 / spanX;
         offset = Math.abs(scaled) % 10 < 5?scaled / 10:scaled / 10 + (scaled < 0?-1:1);
         this.posY += offset - (this.posY - this.startY);
         this.posX += this.stepX;
      } else if(this.direction == -3) {
         this.posY += this.speed;
         this.posX += this.stepX;
      } else if(this.direction == 1) {
         steps = (this.posY - this.startY) / this.speed + 1;
         scaled = spanX * (this.speed * steps) * 10 / spanY;
         offset = scaled % 10 < 5?scaled / 10:scaled / 10 + 1;
         this.posY += this.speed;
         // Mirror of -1: the offset is measured leftward from startX.
         this.posX -= offset - (this.startX - this.posX);
      } else if(this.direction == 2) {
         steps = (this.startX - this.posX) / this.stepX + 1;
         scaled = spanY * (this.stepX * steps) * 10 / spanX;
         offset = Math.abs(scaled) % 10 < 5?scaled / 10:scaled / 10 + (scaled < 0?-1:1);
         this.posY += offset - (this.posY - this.startY);
         this.posX -= this.stepX;
      } else if(this.direction == 3) {
         this.posY += this.speed;
         this.posX -= this.stepX;
      } else {
         this.posY += this.speed;
      }

   }

   public final void stepOrRemove() {
      // A shot with x outside -8..248, or y 328 or more past cameraY, is handed back to its owner
      // for removal instead of moving.
      if(this.posY - GameScreen.cameraY < 328 && this.posX > -8 && this.posX < 248) {
         this.steer();
      } else {
         this.pool.removeEffect(this);
      }
   }

   /**
    * Each mover tests only the edges its path can cross and moves by speed; otherwise it asks the
    * owner to remove the shot.
    */
   public final void moveDown() {
      if(this.posY - GameScreen.cameraY < 328) {
         this.posY += this.speed;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public final void moveUp() {
      if(this.posY - GameScreen.cameraY > -8) {
         this.posY -= this.speed;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public final void moveUpAgain() {
      if(this.posY - GameScreen.cameraY > -8) {
         this.posY -= this.speed;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public final void moveLeft() {
      if(this.posX > -8) {
         this.posX -= this.speed;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public final void moveRight() {
      if(this.posX < 248) {
         this.posX += this.speed;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public final void moveUpLeft() {
      if(this.posY - GameScreen.cameraY > -8 && this.posX > -8) {
         this.posY -= this.speed;
         this.posX -= this.speed;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public final void moveUpLeftSlow() {
      if(this.posY - GameScreen.cameraY > -8 && this.posX > -8) {
         this.posY -= this.speed;
         // (speed << 1) / 5 is two fifths of speed, rounded down: 2 at the default 6.
         this.posX = this.posX - (this.speed << 1) / 5;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public void moveDownLeft() {
      if(this.posY - GameScreen.cameraY < 328 && this.posX > -8) {
         this.posY += this.speed;
         this.posX -= this.speed;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public final void moveUpRight() {
      if(this.posY - GameScreen.cameraY > -8 && this.posX < 248) {
         this.posY -= this.speed;
         this.posX += this.speed;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public final void moveUpRightSlow() {
      if(this.posY - GameScreen.cameraY > -8 && this.posX < 248) {
         this.posY -= this.speed;
         // A third of speed, rounded down: also 2 at speed 6.
         this.posX += this.speed / 3;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public void moveDownRight() {
      if(this.posY - GameScreen.cameraY < 328 && this.posX < 248) {
         this.posY += this.speed;
         this.posX += this.speed;
      } else {
         this.pool.removeEffect(this);
      }
   }

   public final void checkHits(boolean removeOnHit) {
      int tile;
      // Owner kind 0 tests every enemy, refreshing each hit box first. A false return from
      // takeDamage counts as a kill, granting score and raising GameScreen.kills. Removal goes
      // through the player's list, and the loop keeps testing the remaining enemies.
      if(this.pool.kind == 0) {
         for(int i = 0; i < BattleMap.enemies.size(); ++i) {
            GameActor enemy = (GameActor)BattleMap.enemies.elementAt(i);
            enemy.refreshHitbox();
            if(enemy.alive && this.collidesWith(enemy, false)) {
               if(removeOnHit) {
                  GameScreen.player.removeProjectile(this);
               }

               if(!enemy.takeDamage(this.damage)) {
                  enemy.grantScore();
                  ++GameScreen.kills;
               }
            }
         }
      } else if(this.pool.kind != 0) {
         // Any other owner tests only the player.
         GameScreen.player.showEffectBelow();
         if(this.collidesWith(GameScreen.player, false)) {
            if(removeOnHit) {
               this.pool.removeEffect(this);
            }

            // Shots of kinds 4, 8, 12, 15 and 16 hurt only while their owner is alive.
            if(this.pool.kind == 4 || this.pool.kind == 8 || this.pool.kind == 12 || this.pool.kind == 15 || this.pool.kind == 16) {
               if(this.pool.alive) {
                  GameScreen.player.takeDamage(this.damage);
               }
            } else {
               GameScreen.player.takeDamage(this.damage);
            }
         }
      }

      // Map checks run only when removeOnHit is set and the stage is neither 2 nor 4. Stage 1
      // stops at any map tile, stage 3 passes through tiles 13 and 26, stage 5 through 29 and 32,
      // and other stages never stop here.
      if(removeOnHit && GameScreen.stage != 2 && GameScreen.stage != 4) {
         tile = findHitTile(BattleMap.mapLayer, false);
         if(GameScreen.stage == 1) {
            if(tile != -1) {
               this.pool.removeEffect(this);
               return;
            }
         } else if(GameScreen.stage == 3) {
            if(tile != -1 && tile != 13 && tile != 26) {
               this.pool.removeEffect(this);
               return;
            }
         } else if(GameScreen.stage == 5 && tile != -1 && tile != 29 && tile != 32) {
            this.pool.removeEffect(this);
            return;
         }
      }

   }

   /**
    * Shots from an owner of any kind but 0 damage the player directly and return null. Shots from
    * kind 0 only gather the living enemies they overlap (null when none) for damageAll to hurt in
    * one pass.
    */
   public final Vector collectHits() {
      Vector hits = null;
      if(this.pool.kind != 0) {
         GameScreen.player.showEffectBelow();
         if(this.collidesWith(GameScreen.player, false)) {
            if(this.pool.kind == 4 || this.pool.kind == 8 || this.pool.kind == 12 || this.pool.kind == 15 || this.pool.kind == 16) {
               if(this.pool.alive) {
                  GameScreen.player.takeDamage(this.damage);
               }
            } else {
               GameScreen.player.takeDamage(this.damage);
            }
         }

         return null;
      } else if(this.pool.kind == 0) {
         for(int i = 0; i < BattleMap.enemies.size(); ++i) {
            GameActor enemy = (GameActor)BattleMap.enemies.elementAt(i);
            enemy.refreshHitbox();
            if(enemy.alive && this.collidesWith(enemy, false)) {
               if(hits == null) {
                  hits = new Vector();
               }

               hits.addElement(enemy);
            }
         }

         return hits;
      }

      return hits;
   }

   /**
    * Calls size on the list, so a null result from collectHits must be checked before passing it
    * here.
    */
   public final void damageAll(Vector targets) {
      for(int i = 0; i < targets.size(); ++i) {
         GameActor enemy = (GameActor)targets.elementAt(i);
         if(!enemy.takeDamage(this.damage)) {
            enemy.grantScore();
            ++GameScreen.kills;
         }
      }

   }

   public void onSpawn() {
   }

   public final void setDamage(int damage) {
      this.damage = damage;
   }

   public final void setSpeed(int speed) {
      // Non-positive values are ignored; a positive one sets both speed and stepX.
      if(speed > 0) {
         this.stepX = speed;
         this.speed = speed;
      }

   }
}
