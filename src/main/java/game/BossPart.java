/*
 * A two-frame blade sprite that the boss repositions on every paint through draw. draw stores the
 * position, draws in camera space while GAME or PAUSED, and advances the frame even when nothing
 * is drawn.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.TileSet;

final class BossPart extends Sprite
{
    /**
     * The owner argument is not kept, and the position is overwritten by each draw.
     */
    public BossPart(final BossSprite bossSprite, final int x, final int y) {
        super(new TileSet(BattleMap.bladesImage, 2, 1));
        this.posX = x;
        this.posY = y;
        this.frames = new int[] { 0, 1 };
        this.frameCount = 2;
        this.frameIndex = 0;
    }
    
    public final void draw(final Graphics g, final int x, final int y) {
        this.posX = x;
        this.posY = y;
        if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
            final int tile = (this.frames == null) ? this.frameIndex : this.frames[this.frameIndex];
            this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
        }
        this.nextFrame();
    }
}
