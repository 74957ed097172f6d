/*
 * Stationary enemy drawn from a five-tile strip that fires pairs of downward bullets at a player
 * below it. It starts with 30 health before the difficulty scaling in setHealth. Volleys alternate
 * with a cooldown counted in shootTimer, and both only advance when the animation is on frame 0.
 * On death it drops one shot and stays visible for seven paint calls before trying to remove
 * itself.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.TileSet;

public final class Turret extends GameActor {
  public Turret(short kind, int posX, int posY, short aiMode) {
    super(new TileSet(BattleMap.sidecarImage, 5, 1), kind, posX, posY);
    setHealth((short) 30);
    setAiMode(aiMode);
    // nextInt()%2 can be -1, 0 or 1, so the turret starts ready to fire only for even random
    // values.
    this.attacking = GameScreen.random.nextInt() % 2 == 0;
    this.frozen = false;
    reset();
  }
  
  public final void paint(Graphics g, int pass) {
    if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
      int frame = this.frames == null?this.frameIndex:this.frames[this.frameIndex];
      if(this.alive) {
        this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
      } else if(this.animFrame <= 6) {
        if(this.animFrame == 0) {
          // The target equals the start point, 30 pixels above the turret's horizontal centre.
          this.addDropShot(this.posX + this.width / 2, this.posY - 30, 0, 20, false, this.posX + this.width / 2, this.posY - 30);
        }
  
        this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
        this.animFrame++;
      } else {
        this.removeSelf();
      }
    }
  }
  
  public final void think() {
    if(this.alive) {
      if(this.frameIndex == 0) {
        // After a volley, shootTimer counts 1, 2, 3, 4 over three frame-0 calls. The fourth call
        // resets it to 1 and arms the turret, so a volley comes at most every fifth frame-0 call.
        if(this.attacking) {
          // Bullets are spawned only while the player is more than 20 pixels below the turret's
          // top.
          if(GameScreen.player.posY - (this.posY + 20) > 0) {
            this.addBullet(this.posX + 5, this.posY + 20, 1, 0, 3);
            this.addBullet(this.posX + 5, this.posY + 23, 1, 0, 3);
          }
  
          this.attacking = false;
        }else if(!this.attacking) {
          if(this.shootTimer <= 3) {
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
    // A frozen turret keeps its current frame table.
    if(!this.frozen) {
      this.frames = new int[]{0, 1, 2, 3, 4};
      this.frameCount = 5;
      this.frameIndex = 0;
    }
  }
  
  public final void prepareHitbox() {
    this.setHitBox(2, 4, 28, 30);
  }

  public final void refreshHitbox() {
    this.setHitBox(2, 4, 28, 30);
  }
}
