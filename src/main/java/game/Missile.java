/*
 * Enemy shot that flies toward the player. The constructor picks the image and damage from flag: 0
 * gives normalShot with damage 10, 3 gives normalShot1 with damage 10, and any other value gives
 * blobShot with damage 20. The shot aims at the player position plus (12, 16), and the last
 * argument becomes its speed. Each step, onSpawn tests for hits and then moves by the kind code: 0
 * steps toward the target or is removed, 1 and 20 go down, and the codes from 21 upward pick up,
 * left, right, diagonal or slow diagonal motion.
 */
package game;

import unnamed.TileSet;

public final class Missile extends Projectile {
  public Missile(int xPos, int yPos, int dmg, GameActor enemy, int flag, int aiMode) {
    super(new TileSet(flag == 0?BattleMap.normalShot:(flag == 3?BattleMap.normalShot1: BattleMap.blobShot), 2, 1), xPos, yPos, dmg, enemy, GameScreen.player.posX + 12, GameScreen.player.posY + 16, (short)0);
    this.frames = new int[]{0, 1};
    this.frameCount = 2;
    this.frameIndex = 0;
    this.index = flag;
    if(flag == 0) {
      this.setDamage(10);
    } else if(flag == 3){
      this.setDamage(10);
    }else {
      this.setDamage(20);
    }
  
    this.setSpeed(aiMode);
  }
  
  public final void onSpawn() {
    this.checkHits(true);
    // Kind codes not listed in these branches, such as 2 or 50, only run the hit test and never
    // move.
    if(this.kind >= 0 && this.kind < 20) {
      if(this.kind == 0) {
        this.stepOrRemove();
      } else if(this.kind == 1) {
        this.moveDown();
      }
    } else if(this.kind >= 20 && this.kind < 60) {
      if(this.kind == 20) {
        this.moveDown();
      } else if(this.kind == 21) {
        this.moveUp();
      } else if(this.kind == 22) {
        this.moveLeft();
      } else if(this.kind == 23) {
        this.moveRight();
      } else if(this.kind == 40) {
        this.moveUpLeft();
      } else if(this.kind == 41) {
        this.moveDownLeft();
      } else if(this.kind == 42) {
        this.moveUpRight();
      } else if(this.kind == 43) {
        this.moveDownRight();
      }
    } else if(this.kind >= 60) {
      if(this.kind == 60) {
        this.moveUp();
      } else if(this.kind == 70) {
        this.moveUpLeft();
      } else if(this.kind == 71) {
        this.moveUpLeftSlow();
      } else if(this.kind == 80) {
        this.moveUpRight();
      } else if(this.kind == 81) {
        this.moveUpRightSlow();
      } else if(this.kind == 90) {
        this.moveUpAgain();
      }
    }

  }
}
