/*
 * A stationary enemy with 150 health that alternates between a short volley and a long pause, and
 * plays a brief end sequence on death before removing itself. think runs the firing cycle only
 * while alive. paint both draws and advances the death sequence, so that sequence is paced by
 * paint calls.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

public final class Bunker extends GameActor {
   public Bunker(short type, int x, int y) {
      super(new TileSet(BattleMap.bunkerImage, 2, 1), type, x, y);
      this.setHealth((short)150);
      this.attacking = true;
      this.frozen = true;
      this.reset();
   }

   public final void paint(Graphics g, int layer) {
      if(GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
         int tile = this.frames == null?this.frameIndex:this.frames[this.frameIndex];
         if(this.alive) {
            this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
         } else if(this.animFrame <= 8) {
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
         if(this.frameIndex == 0) {
            if(this.attacking) {
               // Volley: with shootTimer at 1, one call fires three effects from fixed offsets and
               // bumps the timer to 2; the next call resets it to 1 and ends the attack.
               if(this.shootTimer <= 1) {
                  ++this.shootTimer;
                  this.addEffect(this.posX + 13, this.posY + 20, 1, 0, 0);
                  this.addEffect(this.posX - 5, this.posY + 12, 41, 0, 1);
                  this.addEffect(this.posX + 32, this.posY + 12, 43, 0, -1);
               } else {
                  this.shootTimer = 1;
                  this.attacking = false;
               }
            } else if(!this.attacking) {
               // Pause: the timer climbs from 1 to 41, one step per call, and the following call
               // restarts the volley.
               if(this.shootTimer <= 40) {
                  ++this.shootTimer;
               } else {
                  this.shootTimer = 1;
                  this.attacking = true;
               }
            }
         }

      }
   }

   public final void reset() {
      this.frames = new int[1];
      this.frameCount = 1;
      this.frameIndex = 0;
   }

   /**
    * The empty overrides leave the hit box at whatever GameActor sets.
    */
   public final void prepareHitbox() {
   }

   public final void refreshHitbox() {
   }
}
