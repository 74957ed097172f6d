/*
 * Boat enemy that crosses the screen, reverses past x -20 or 214, and alternates between moving
 * and a frozen three-frame attack. Each reversal increments phase. While phase is 1, targetX is
 * re-picked on every think. In phase 2 the ferry stops to fire once it is within 6 pixels of
 * targetX. In stages 1, 3 and 5, moving into the player pushes the player back, deals 10 damage,
 * undoes the step and starts firing. Once dead, paint draws seven more frames, adding a drop shot
 * on the first, then removes the ferry.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

public final class Ferry extends GameActor{
	/**
	 * X position chosen while phase is 1; in phase 2 the ferry halts to fire when within 6 pixels
	 * of it.
	 */
	private short targetX;
	private short phase;
	
	public Ferry(short type,int px,int py) {
		super(new TileSet(BattleMap.tankImage,3,1),type,px,py);
		this.setHealth((short) 100);
		this.setSpeed((short) 6);
		this.setAiMode((short) 2);
		this.attacking = true;
		this.frozen = true;
		this.reset();
	}
	
	public final void paint(Graphics g,int pass) {
		if (GameScreen.playState != GameScreen.GAME) {
			if (GameScreen.playState != GameScreen.PAUSED) {
				return;
			}
		}
		int frameIdx = frames == null ? frameIndex : frames[frameIndex];
		if(alive) imageSet.drawTile(g, frameIdx,
				posX - GameScreen.cameraX, posY - GameScreen.cameraY);
		else{
			// animFrame 0 to 6 gives seven death frames; the first also spawns the drop shot,
			// centred 20 pixels above the hull.
			if(animFrame<=6){
				if(animFrame==0)
					addDropShot(posX+width/2,posY-20,0,20,false,posX+width/2,posY-20);
				imageSet.drawTile(g, frameIdx, posX - GameScreen.cameraX, posY
						- GameScreen.cameraY);
				animFrame++;
				return;
			}
			removeSelf();
			return;
		}
	}
	
	private void stopToFire(){
		frozen = true;
		attacking = true;
		reset();
		phase=0;
	}
	
	public final GameActor findTarget() {
		GameActor tar = null;
		// Hitbox modes are switched on both actors before collidesWith so the overlap test uses the
		// ferry's high box against the player's low box.
		refreshHitbox();
		GameScreen.player.showEffectAbove();
		if(GameScreen.player.alive && collidesWith(GameScreen.player,false)){
			tar = GameScreen.player; 
		}
		return tar;   
	}
	
	public final void moveLeft(){
		if (frozen) {
			return;
		}
		if(posX>-(width+8)){
			posX -= speed;
			if((GameScreen.stage==1 || GameScreen.stage==3
					|| GameScreen.stage==5) && findTarget()!=null){
					GameScreen.player.posX-=GameScreen.player.speed<<1;
					GameScreen.player.takeDamage(10);
					// Undoing the step keeps the ferry from staying inside the player after the
					// push and the switch to firing.
					posX+=speed;
					this.stopToFire();
			}
		} else
			removeSelf();
	}
	
	public final void moveRight(){
		if (frozen) {
			return;
		}
		if (posX<248) {
			posX += speed;
			if(( GameScreen.stage==1 || GameScreen.stage==3
					|| GameScreen.stage==5) && findTarget()!=null){
					GameScreen.player.posX+=GameScreen.player.speed<<1;
					GameScreen.player.takeDamage(10);
					posX-=speed;
					this.stopToFire();
			}
		} else {
			removeSelf();
		}
	}
	
	public final void think() {
		if (!alive) {
			return;
		}
		if(posX<-20){
			if(aiMode != 3){
				setAiMode((short) 3);
				phase++;
			}
		} else if(posX>214){ 
			if(aiMode != 2){
				setAiMode((short) 2);
				phase++;
			}
		}
		if (attacking && frozen && frameIndex == 0) {
			// From a reset value of 1, shootTimer goes 1 to 2 and then 2 to 3, giving two volleys
			// of two sparks. At 3 the ferry resumes moving.
			if (shootTimer > 2) {
				shootTimer = 1;
				attacking = false;
				frozen = false;
				reset();
				return;
			}
			shootTimer++;
			if (effects == null) {
				effects = new Vector();
			}
			effects
					.addElement(new Spark(posX+10,posY+20, 1,
							this, GameScreen.player.posX,0));
			effects
					.addElement(new Spark(posX+20,posY+20, 1,
							this, GameScreen.player.posX,0));
		}else if(!attacking && !frozen){
			if(phase==1){
				// The masked value is 0 to 3. Values 0 to 2 choose a fixed lane; 3 tracks the
				// player, clamped to 10 or 184 near the edges.
				int b = (GameScreen.random.nextInt() & Integer.MAX_VALUE) % 4;
				if(b==0) targetX = 10;
				else if(b==1) targetX = 97;
				else if(b==2) {
					targetX = 184;
				}else{
					if(GameScreen.player.posX<0)
						targetX = 10;
					else if(GameScreen.player.posX>194){
						targetX = 184;
						targetX = 184;
					}else{
						targetX = (short) (GameScreen.player.posX+16);
					}
				}
			}else if(phase==2){
				if(Math.abs(posX-targetX)<6){
					frozen = true;
					attacking = true;
					reset();
					phase=0;
				}
			}
		}
	}
	
	public final void reset(){
		if(!attacking){
			frames = new int[]{0,1};
			frameCount = 2;
			frameIndex = 0;
		}else{
			frames = new int[]{0,1,2};
			frameCount = 3;
			frameIndex = 0;
		}
	}
}
