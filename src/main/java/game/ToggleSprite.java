/*
 * A stronghold turret with 90 health. While alive, think alternates a firing burst and a pause on
 * shootTimer. After death, think steps state from 0 to 1 to 2 to play the collapse, and paint
 * removes the turret once state reaches 2. reset picks the frames from alive, attacking and state.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

public final class ToggleSprite extends GameActor
{
    /**
     * 0 while alive or just killed, 1 while the collapse plays, 2 when it has finished.
     */
    short state;
    
    public ToggleSprite(final short type, final int posX, final int posY, final short kind) {
        super(new TileSet(BattleMap.strongholdImage, 7, 1), type, posX, posY);
        // The spawn kind also serves as the AI mode.
        this.spawnKind = kind;
        this.setAiMode(kind);
        this.setHealth((short)90);
        this.frozen = true;
        // Starting with attacking set makes the first cycle a burst, so reset loads the
        // three-frame firing animation.
        this.attacking = true;
        this.reset();
    }
    
    @Override
    public final void paint(final Graphics g, final int pass) {
        if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
            final int tile = (this.frames == null) ? this.frameIndex : this.frames[this.frameIndex];
            if (this.state != 2) {
                this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
            }
            else {
                this.removeSelf();
            }
        }
    }
    
    public final void onHit() {
    }
    
    @Override
    public final void refreshHitbox() {
        // The hit box is 40 wide and 24 tall, starting 8 pixels below the sprite's top.
        super.setHitBox(0, 8, 40, 24);
    }
    
    @Override
    public final void think() {
        if (this.alive) {
            if (this.frameIndex == 0) {
                // Alternate between a firing burst and a pause
                if (this.attacking) {
                    if (this.shootTimer <= 15) {
                        // Firing on odd timer values from 1 to 15 gives 8 bullets per burst.
                        if (this.shootTimer % 2 == 1) {
                            this.addBullet(this.posX + 15, this.posY + 25, 0, 0, 0);
                        }
                        ++this.shootTimer;
                    }
                    else {
                        this.shootTimer = 1;
                        this.attacking = false;
                        this.reset();
                    }
                }
                else if (!this.attacking) {
                    // The pause lasts 25 think calls before the next burst.
                    if (this.shootTimer <= 25) {
                        ++this.shootTimer;
                    }
                    else {
                        this.shootTimer = 1;
                        this.attacking = true;
                        this.reset();
                    }
                }
            }
        }
        else if (this.state == 0) {
            // On the first call after death, state is still 0, so reset loads the four-frame
            // collapse, tiles 3 to 6.
            this.reset();
            this.state = 1;
        }
        else if (this.state == 1) {
            // frameIndex 3 is the last frame, tile 6; switching to state 2 loops tiles 5 and 6
            // until paint removes the turret.
            if (this.frameIndex == 3) {
                this.state = 2;
                this.reset();
            }
        }
    }
    
    @Override
    public final void reset() {
        if (this.alive) {
            if (!this.attacking) {
                this.frames = new int[] { 0 };
                this.frameCount = 1;
                this.frameIndex = 0;
            }
            else if (this.attacking) {
                this.frames = new int[] { 0, 1, 2 };
                this.frameCount = 3;
                this.frameIndex = 0;
            }
        }
        else if (this.state == 0) {
            this.frames = new int[] { 3, 4, 5, 6 };
            this.frameCount = 4;
            this.frameIndex = 0;
        }
        else if (this.state == 2) {
            this.frames = new int[] { 5, 6 };
            this.frameCount = 2;
            this.frameIndex = 0;
        }
    }
}
