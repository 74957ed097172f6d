/*
 * A looping three-tile sprite that takes its position from the caller on each render call. It
 * draws relative to the camera, and only while the game is playing or paused.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.TileSet;

final class BoatWave extends Sprite {
   public BoatWave(Gunner owner, int x, int y) {
      super(new TileSet(BattleMap.boatWave, 3, 1));
      this.posX = x;
      this.posY = y;
      this.frames = new int[]{0, 1, 2};
      this.frameCount = 3;
      this.frameIndex = 0;
   }

   public final void render(Graphics g, int x, int y) {
      this.posX = x;
      this.posY = y;
      if(GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
         // With no frame table, the frame index is itself the tile number.
         int tile = this.frames == null?this.frameIndex:this.frames[this.frameIndex];
         this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
      }

   }
}
