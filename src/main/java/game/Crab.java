/*
 * Stationary enemy that alternates between a one-frame firing pose and a four-frame idle loop.
 * think fires a single bullet while the pose is shown, then counts shootTimer in the idle loop
 * before returning to the pose. reset picks frames from the frozen/attacking pair, or the death
 * frame once dead.
 */
package game;

import unnamed.TileSet;

public final class Crab extends GameActor{

	public Crab(short type,int px, int py,short ai) {
		super(new TileSet(BattleMap.infantryImage,6,1),type,px,py);
		this.setHealth((short) 20); 
		this.spawnKind = ai;
		this.setAiMode(spawnKind);
		this.frozen = true;
		this.attacking = true;
		this.reset();
	}

	public final void think() {
		if (!alive) {
			reset();
			return;
		}
		if (frameIndex != 0) {
			return;
		}
		// Fires only when frameIndex is 0, so each entry into the pose gives one bullet before the
		// idle loop starts.
		if (frozen && attacking) { 
			addBullet(posX+18,posY+20,0,0,0);
			
			frozen = false;
			attacking = false;
			reset();
		} else if (!frozen && !attacking) {
			// shootTimer restarts at 1, so four idle calls at frame 0 raise it to 5, and the fifth
			// switches back to the firing pose.
			if (shootTimer > 4) {
				shootTimer = 1;
				attacking = true;
				frozen = true;
				reset();
				setAiMode(spawnKind);
				return;
			}
			shootTimer++;
		}
	}
	 
	/**
	 * Combined frozen/attacking state chooses the frames; mixed states leave the current frames
	 * unchanged.
	 */
	public final void reset() {
		if(alive){
			if (frozen && attacking) {
				frames = new int[]{4};
				frameCount = 1;
				frameIndex = 0;
			} else if (!frozen && !attacking) {
				frames = new int[]{0,1,2,3};
				frameCount = 4;
				frameIndex = 0;
			}
		}else{
			frames = new int[]{5};
			frameCount = 1;
			frameIndex = 0;
		}
	}
	
	public final void prepareHitbox(){
		this.setHitBox(13,35,14,5);
	}
	
	public final void refreshHitbox(){
		this.setHitBox(13,8,14,24);
	}
}
