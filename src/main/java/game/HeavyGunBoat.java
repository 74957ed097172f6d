/*
 * A boat enemy with 30 health that chooses an ai mode from its horizontal gap to the player and,
 * between pauses, launches a missile when the player is below it. think toggles the attacking flag
 * and then calls reset, which swaps between the idle frame table and the attack frame table to
 * match. Firing decisions happen only when the animation stands at frame 0. As with the bunker,
 * the death sequence is drawn and paced by paint.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

public final class HeavyGunBoat extends GameActor {
   public HeavyGunBoat(short type, int x, int y) {
      super(new TileSet(BattleMap.gunBoatHeavyGun, 5, 1), type, x, y);
      this.setHealth((short)30);
      this.setAiMode((short)-1);
      // Masking off the sign bit keeps the value non-negative, so the starting state is an even
      // coin flip.
      this.attacking = (GameScreen.random.nextInt() & Integer.MAX_VALUE) % 2 == 0;
      this.reset();
   }

   public final void paint(Graphics g, int layer) {
      if(GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
         int tile = this.frames == null?this.frameIndex:this.frames[this.frameIndex];
         if(this.alive) {
            this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
         } else if(this.animFrame <= 6) {
            if(this.animFrame == 0) {
               this.addDropShot(this.posX + this.width / 2, this.posY, 0, 20, false, this.posX + this.width / 2, this.posY);
            }

            this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
            ++this.animFrame;
         } else {
            this.removeSelf();
         }

      }
   }

   public final void think() {
      if(this.alive) {
         // Compares the boat's point 28 px in with the player's point 12 px in. With the boat at
         // 100 and the player at 100 the gap is 16, beyond the ±5 dead zone, so mode 2 is chosen.
         if(this.posX + 28 - (GameScreen.player.posX + 12) > 5) {
            this.setAiMode((short)2);
         } else if(this.posX + 28 - (GameScreen.player.posX + 12) < -5) {
            this.setAiMode((short)3);
         } else {
            this.setAiMode((short)-1);
         }

         if(this.frameIndex == 0) {
            if(this.attacking) {
               // The missile is added only when the player's y exceeds the boat's y plus 20;
               // either way the attack ends here.
               if(GameScreen.player.posY - (this.posY + 20) > 0) {
                  if(this.effects == null) {
                     this.effects = new Vector();
                  }

                  this.effects.addElement(new Missile(this.posX + 20, this.posY + 60, 1, this, 0, 0));
               }

               this.attacking = false;
               this.reset();
            } else if(this.shootTimer < 4) {
               ++this.shootTimer;
            } else {
               this.shootTimer = 1;
               this.attacking = true;
               this.reset();
            }
         }

      }
   }

   public final void reset() {
      // A frozen boat keeps whatever frames it already has.
      if(!this.frozen) {
         if(!this.attacking) {
            this.frames = new int[]{0, 1, 2};
            this.frameCount = 3;
            this.frameIndex = 0;
         } else {
            this.frames = new int[]{3, 4};
            this.frameCount = 2;
            this.frameIndex = 0;
         }

      }
   }

   public final void prepareHitbox() {
      this.setHitBox(10, 7, 28, 50);
   }

   public final void refreshHitbox() {
      this.setHitBox(10, 7, 28, 50);
   }
}
