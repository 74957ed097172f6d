/*
 * Runs one enemy's attack cycle against GameScreen.player. think is called once per update and
 * moves between walking, attacking and retreating through the attacking, frozen and retreating
 * flags. reset rebuilds the frame list whenever those flags change and, while attacking, sets
 * facing from the player's offset; think then uses facing to place each shot. shootTimer serves
 * two purposes: it counts shots during an attack and counts frame-0 passes otherwise.
 */
package game;

import unnamed.TileSet;

public final class ChaserEnemy extends GameActor {

   public ChaserEnemy(short kind, int x, int y, short spawnKind) {
      super(new TileSet(BattleMap.cannonInfantryImage, 11, 1), kind, x, y);
      this.setHealth((short)30);
      this.spawnKind = spawnKind;
      this.setAiMode(spawnKind);
      // Both flags are cleared before reset so that, for a living actor, it picks the four-frame
      // walk cycle rather than a firing pose.
      this.frozen = false;
      this.attacking = false;
      this.reset();
   }

   /**
    * The enemy walks until the player is below it on a near-diagonal or near-vertical line, then
    * stops and fires two shots at frame 0 before retreating for a few cycles.
    */
   public final void think() {
      if(this.alive) {
         if(this.frozen && this.attacking) {
            if(this.frameIndex == 0) {
               if(this.shootTimer <= 2) {
                  if(this.facing == 0) {
                     this.addEffect(this.posX + 5, this.posY + 20, 1, 0, 0);
                  } else if(this.facing == 1) {
                     this.addEffect(this.posX - 5, this.posY + 5, 41, 0, 1);
                  } else if(this.facing == 2) {
                     this.addEffect(this.posX + 18, this.posY + 5, 43, 0, -1);
                  }

                  ++this.shootTimer;
               } else {
                  this.shootTimer = 1;
                  this.frozen = false;
                  this.attacking = false;
                  this.reset();
                  this.retreating = true;
               }
            }
         } else if(!this.frozen && !this.attacking) {
            int dx;
            int dy;
            if(!this.retreating) {
               // Both offsets are measured from a point 20 px right of and 10 px above the enemy
               // to a point 16 px right of the player. Example: dx 30 and dy 33 differ by 3,
               // within the 4 allowed, so the enemy attacks. Any dx of 10 or less with a positive
               // dy also attacks.
               dx = GameScreen.player.posX + 16 - (this.posX + 20);
               dy = GameScreen.player.posY - (this.posY - 10);
               if(dy > 0 && (Math.abs(Math.abs(dx) - Math.abs(dy)) <= 4 || Math.abs(dx) <= 10)) {
                  // attacking must be true before reset runs, because reset only picks a firing
                  // pose and a facing when it is set.
                  this.attacking = true;
                  this.frozen = true;
                  this.reset();
                  this.shootTimer = 1;
                  this.setAiMode(this.spawnKind);
               } else if(this.frameIndex == 0) {
                  if(this.shootTimer < 5) {
                     ++this.shootTimer;
                  } else {
                     this.shootTimer = 1;
                     this.setAiMode(this.spawnKind);
                  }
               }
            } else if(this.frameIndex == 0) {
               if(this.shootTimer < 5) {
                  ++this.shootTimer;
               } else {
                  this.shootTimer = 1;
                  this.retreating = false;
                  this.setAiMode(this.spawnKind);
               }
            }
         }
      } else {
         this.reset();
      }

   }

   public final void reset() {
      if(this.alive) {
         if(!this.attacking) {
            this.frames = new int[]{0, 1, 2, 3};
            this.frameCount = 4;
            this.frameIndex = 0;
         } else {
            // The horizontal offset is scaled by 1000 and the vertical by 100, so ratio is ten
            // times dx/dy, and a zero vertical offset becomes 1 to avoid a division by zero.
            // Example: a player 20 right and 50 below gives 20000 / 5000 = 4, which is positive
            // and not under 3, so facing is 2. Directly below gives 0, so facing is 0. 20 left
            // gives -4, so facing is 1.
            int dx = (GameScreen.player.posX - this.posX) * 1000;
            int dy = (GameScreen.player.posY - this.posY) * 100 == 0?1:(GameScreen.player.posY - this.posY) * 100;
            int ratio = dx / dy;
            if(Math.abs(ratio) < 3) {
               this.frames = new int[]{6, 7};
               this.frameCount = 2;
               this.frameIndex = 0;
               this.facing = 0;
            } else if(dx / dy < 0) {
               this.frames = new int[]{4, 5};
               this.frameCount = 2;
               this.frameIndex = 0;
               this.facing = 1;
            } else {
               this.frames = new int[]{8, 9};
               this.frameCount = 2;
               this.frameIndex = 0;
               this.facing = 2;
            }
         }
      } else {
         this.frames = new int[]{10};
         this.frameCount = 1;
         this.frameIndex = 0;
      }

   }

   public final void prepareHitbox() {
      this.setHitBox(13, 35, 14, 5);
   }

   public final void refreshHitbox() {
      this.setHitBox(13, 8, 14, 24);
   }

   boolean retreating;
   private int facing;
}
