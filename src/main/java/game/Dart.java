/*
 * Turret sprite with five aim frames, picked from the slope between it and the player. Kind 1
 * draws one big-gun tile; any other kind draws the small-gun tile twice, 8 pixels apart. draw
 * moves the sprite to the passed position on each call. fire spawns two bullets through the given
 * Gunner at offsets picked by the current aim. Kind 1 fires on only about half the calls; other
 * kinds fire every call and also bump the gunner's shootTimer.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.TileSet;

final class Dart extends Sprite{
	/**
	 * Aim bucket set by aimAtPlayer: 0 for |slope| under 3, ±1 up to 10, ±2 beyond. fire reads it
	 * to pick the bullet offsets.
	 */
	private int aim;
	private int kind;
	
	public Dart(Gunner gunner,int px,int py, int k){
		super(new TileSet(k==1?BattleMap.boatGun:BattleMap.boatSmallGun,5,1));
		posX = px;
		posY = py;
		kind = k;
		aimAtPlayer();
	}
	
	public final void draw(Graphics g,int targetX,int targetY) {
		posX = targetX;
		posY = targetY;
		if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
			int frameIdx = frames == null ? frameIndex : frames[frameIndex];
			if(kind==1){
				imageSet.drawTile(g, frameIdx, posX - GameScreen.cameraX,
						posY - GameScreen.cameraY);
			}else{
				imageSet.drawTile(g, frameIdx,
						posX - GameScreen.cameraX, posY - GameScreen.cameraY);
				imageSet.drawTile(g, frameIdx, 
					posX - GameScreen.cameraX+8, posY - GameScreen.cameraY);
			}
		}
	}
	
	public final void fire(Gunner g){
		if(kind==1){
		// Masking the sign bit keeps the random value non-negative, so %2 gives 0 or 1 and kind 1
		// fires on roughly half the calls.
		if((GameScreen.random.nextInt() & Integer.MAX_VALUE)%2==0){
			if(aim==0){
			g.addBullet(posX +1, posY + 15,0,1,0);
			g.addBullet(posX +10, posY+ 15,0,1,0);
			}else if(aim==-1){
				g.addBullet(posX +3, posY + 15,0,1,0);
				g.addBullet(posX +13,posY + 15,0,1,0);
			}else if(aim==-2){
				g.addBullet(posX +2, posY + 18,0,1,0);
				g.addBullet(posX +10,posY + 15,0,1,0);
			}else if(aim==1){
				g.addBullet(posX, posY + 15,0,1,0);
				g.addBullet(posX +10,posY + 18,0,1,0);
			}else if(aim==2){
				g.addBullet(posX+3, posY + 10,0,1,0);
				g.addBullet(posX+12, posY+15,0,1,0);
			}
		}
		}else{
			if(aim==0){
				g.addBullet(posX +3, posY + 5,0,0,0);
				g.addBullet(posX +13, posY+ 5,0,0,0);
			}else if(aim==-1){
				g.addBullet(posX +3, posY + 2,0,0,0);
				g.addBullet(posX +13,posY + 2,0,0,0);
			}else if(aim==-2){
				g.addBullet(posX , posY ,0,0,0);
				g.addBullet(posX +10,posY,0,0,0);  
			}else if(aim==1){
				g.addBullet(posX+2, posY +2,0,0,0);
				g.addBullet(posX+12, posY+2,0,0,0);
			}else if(aim==2){
				g.addBullet(posX+2, posY ,0,0,0);
				g.addBullet(posX+13, posY+2,0,0,0);
			} 
			g.shootTimer ++ ;
		}
	}
	
	public final void aimAtPlayer(){
		// frame and aim follow the slope towards the player
		int dx =GameScreen.player.posX- posX;
		// dy is scaled by 100 and dx by 1000, so slope is ten times dx/dy in integer math. For
		// example, dx 20 and dy 40 give 20000 / 4000 = 5, which falls in the ±1 bucket.
		int dy =(GameScreen.player.posY- posY)*100;
        // Avoids division by zero when the player is level with the turret.
        if (dy == 0) dy = 1; 
        int slope = dx*1000 / dy;
        if(Math.abs(slope)<3){         
        	frames = new int[]{2};
    		frameCount = 1;
    		frameIndex = 0;
    		aim = 0;
        } else{
        	// Sign of slope picks the side: negative maps to frames 1 or 0 (aim 1, 2), positive to
        	// frames 3 or 4 (aim -1, -2).
        	if (Math.abs(slope)<=10) {
        		if(slope<0){
        		frames = new int[]{1};
        		frameCount = 1;
        		frameIndex = 0;
        		aim = 1;
        		}else{
        		frames = new int[]{3};
        		frameCount = 1;
        		frameIndex = 0;
        		aim = -1;
        		}
            }
        	else {
        		if(slope<0){
        		frames = new int[]{0};
        		frameCount = 1;
        		frameIndex = 0;
        		aim = 2;
        		}else{
        		frames = new int[]{4};
        		frameCount = 1;
        		frameIndex = 0;
        		aim = -2;
        		}
            }
       }
	}

		
}
