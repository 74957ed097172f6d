/*
 * A collectible item whose kind, fixed at construction, picks both its tile and its effect on the
 * player. Kinds 0 to 10 take the matching tile of an 11-tile sheet, while 11 to 13 use tiles 0 to
 * 2 of a separate 3-tile sheet. collect tests the player's overlap and, on a hit, applies the
 * kind's reward and returns true. It does not remove the pickup itself. paint draws it relative to
 * the camera only while playing or paused.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.TileSet;

public final class Pickup extends Sprite {
   protected short kind;

   public Pickup(short kind, int x, int y) {
      // The sheet must be chosen inside the super call, so the kind is tested there before the
      // field is set.
      super(kind <= 10?new TileSet(BattleMap.daoju, 11, 1):new TileSet(BattleMap.guns, 3, 1));
      this.kind = kind;
      // Each branch installs a one-frame table; new int[1] holds 0, so kinds 0 and 11 show tile 0
      // of their sheets.
      if(this.kind == 0) {
         this.frames = new int[1];
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 1) {
         this.frames = new int[]{1};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 2) {
         this.frames = new int[]{2};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 3) {
         this.frames = new int[]{3};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 4) {
         this.frames = new int[]{4};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 5) {
         this.frames = new int[]{5};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 6) {
         this.frames = new int[]{6};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 7) {
         this.frames = new int[]{7};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 8) {
         this.frames = new int[]{8};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 9) {
         this.frames = new int[]{9};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 10) {
         this.frames = new int[]{10};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 11) {
         this.frames = new int[1];
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 12) {
         this.frames = new int[]{1};
         this.frameCount = 1;
         this.frameIndex = 0;
      } else if(this.kind == 13) {
         this.frames = new int[]{2};
         this.frameCount = 1;
         this.frameIndex = 0;
      }

      this.posX = x;
      this.posY = y;
   }

   public final void paint(Graphics g, int layer) {
      if(GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
         int tile = this.frames == null?this.frameIndex:this.frames[this.frameIndex];
         this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
      }

   }

   public final boolean collect(Player player) {
      boolean hit;
      // A miss returns false and leaves the player unchanged.
      if(!(hit = player.collidesWith(this, false))) {
         return false;
      } else {
         // Kinds 0 and 1 restore health, 2, 3, 6 and 7 add score, 4 and 5 add ammo, and 8 adds a
         // life.
         if(this.kind == 0) {
            player.addHealth(40);
         } else if(this.kind == 1) {
            player.addHealth(99);
         } else if(this.kind == 2) {
            player.addScore(2000);
         } else if(this.kind == 3) {
            player.addScore(5000);
         } else if(this.kind == 4) {
            player.addAmmo(2);
         } else if(this.kind == 5) {
            player.addAmmo(6);
         } else if(this.kind == 6) {
            player.addScore(500);
         } else if(this.kind == 7) {
            player.addScore(1500);
         } else if(this.kind == 8) {
            player.addLife(1);
         } else if(this.kind == 9) {
            // kind 9 has no effect
         } else if(this.kind == 10) {
            // Kinds 10 to 13 change the shot setup. Kind 10 sets shot type 1 with 30 power shots.
            // Kinds 11 and 12 set type 0 with spread pattern 1 or 2. Kind 13 sets both the power
            // and the spread values.
            player.setShotType((short)1);
            player.setPowerShots((short)30);
         } else if(this.kind == 11) {
            player.setShotType((short)0);
            player.setSpreadPattern((short)1);
            player.setSpreadShots((short)30);
         } else if(this.kind == 12) {
            player.setShotType((short)0);
            player.setSpreadPattern((short)2);
            player.setSpreadShots((short)90);
         } else if(this.kind == 13) {
            player.setShotType((short)1);
            player.setPowerShots((short)30);
            player.setSpreadPattern((short)2);
            player.setSpreadShots((short)90);
         }
      }
      return hit;
   }
}
