/*
 * Jeep wheels for a Tank, drawing one wheel tile at four offsets. The tank's aiMode, passed to
 * updateFrames, picks a two-frame wheel animation. draw positions and paints the wheels but does
 * not advance the animation.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.TileSet;

final class QuadSprite extends Sprite
{
    /**
     * The tank and coordinates are not used; the position comes from each draw call.
     */
    public QuadSprite(final Tank tank, final int x, final int y) {
        super(new TileSet(BattleMap.jeepWheel, 6, 1));
        this.frames = new int[] { 0, 1, 2, 3, 4, 5 };
    }
    
    public final void draw(final Graphics g, final int x, final int y) {
        this.posX = x;
        this.posY = y;
        // Drawn only while playState is 1 or 2, the states in which every actor here paints.
        if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
            final int tile = (this.frames == null) ? this.frameIndex : this.frames[this.frameIndex];
            // Four wheels arranged in a 2x2 grid
            this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
            // The other three copies sit 44 pixels right and/or 40 pixels higher on screen.
            this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX + 44, this.posY - GameScreen.cameraY);
            this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY - 40);
            this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX + 44, this.posY - GameScreen.cameraY - 40);
        }
    }
    
    /**
     * Modes 2, 4 and 5 use tiles 4 and 5; modes 3, 6 and 7 use tiles 0 and 1; any other mode uses
     * 2 and 3. Every call restarts at frame 0.
     */
    public final void updateFrames(final Tank tank) {
        if (tank.aiMode == 2 || tank.aiMode == 4 || tank.aiMode == 5) {
            this.frames = new int[] { 4, 5 };
            this.frameCount = 2;
            this.frameIndex = 0;
        }
        else if (tank.aiMode == 3 || tank.aiMode == 6 || tank.aiMode == 7) {
            this.frames = new int[] { 0, 1 };
            this.frameCount = 2;
            this.frameIndex = 0;
        }
        else {
            this.frames = new int[] { 2, 3 };
            this.frameCount = 2;
            this.frameIndex = 0;
        }
    }
}
