/*
 * A looping six-tile sprite cut from a 2×3 tile sheet. The caller passes its position on each
 * render call, and it draws relative to the camera only while playing or paused.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.TileSet;

final class Flame extends Sprite {
   public Flame(Walker owner, int x, int y) {
      super(new TileSet(BattleMap.tankWheel, 2, 3));
      this.posX = x;
      this.posY = y;
      // Frames 0 to 5 step through every tile of the 2×3 sheet in order.
      this.frames = new int[]{0, 1, 2, 3, 4, 5};
      this.frameCount = 6;
      this.frameIndex = 0;
   }

   public final void render(Graphics g, int x, int y) {
      this.posX = x;
      this.posY = y;
      if(GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
         int tile = this.frames == null?this.frameIndex:this.frames[this.frameIndex];
         this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
      }

   }
}
