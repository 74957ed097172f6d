package game;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

/**
 * A rifle boat that fires in pairs when the player is below it.
 */
public final class RifleBoat extends GameActor {
	public RifleBoat(short kind, int x, int y, short spawnKind){
		// Four tiles in one row; reset() cycles through frames 0 to 3.
		super(new TileSet(BattleMap.gunBoatRifle, 4 , 1), kind, x, y);
		this.spawnKind = spawnKind;
		this.setAiMode(spawnKind);
		this.setHealth((short) 20);
		// A random starting phase, so boats spawned together do not fire in step.
		this.attacking = (GameScreen.random.nextInt() & Integer.MAX_VALUE) % 2 == 0;
		reset();
	}
	
	@Override
	public final void paint(final Graphics g, final int pass) {
		if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
			// With no frame list, frameIndex is used directly as the tile number.
			int frame = (this.frames == null ? this.frameIndex : this.frames[this.frameIndex]);
			if (this.alive) {
				this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
				return;
			} 
			// The death animation runs for seven paints (animFrame 0 to 6) and drops a shot on the
			// first. The boat is removed on the eighth paint.
			if (this.animFrame <= 6) {
				if (this.animFrame == 0) {
					this.addDropShot(this.posX + this.width / 2,
									 this.posY,
									 0,
									 20,
									 false,
									 this.posX + this.width / 2,
									 this.posY);
				}
				
				this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
				this.animFrame += 1;
			} else {
				this.removeSelf();
			} 
		}
	}
	
	@Override
	public final void think() {
		if (this.alive && this.frameIndex == 0) {
			if (this.attacking) {
				// Only fires when the player is more than 20 px below the boat's y.
				if (GameScreen.player.posY - (this.posY + 20) > 0) {
					// The pair leaves from 13 and 30 px right of the boat's x, both 40 px below
					// its y.
					this.addBullet(this.posX + 30, this.posY + 40, 1, 0, 0);
					this.addBullet(this.posX + 13, this.posY + 40, 1, 0, 0);
				} 
				
				// Cleared even when the player was not below, so a missed chance still costs a
				// full wait.
				this.attacking = false;
			} else if (!this.attacking) {
				// Waits four ticks (shootTimer 1 to 4) between volleys.
				if (this.shootTimer <= 3) {
					this.shootTimer++;
				} else {
					this.shootTimer = 1;
					this.attacking = true;
				} 
			} 
		}
	}
	
	@Override
	public final void reset() {
		// The frame cycle is not rebuilt while frozen.
		if (!this.frozen) {
			final int[] sequence = new int[4];
			sequence[1] = 1;
			sequence[2] = 2;
			sequence[3] = 3;
			this.frames = sequence;
			this.frameCount = 4;
			this.frameIndex = 0;
		}
	}
	
	@Override
	public final void prepareHitbox() {
		// Box 28 by 50 at offset 10,7 inside the sprite; refreshHitbox sets the same one.
		this.setHitBox(10, 7, 28, 50);
	}
	
	@Override
	public final void refreshHitbox() {
		this.setHitBox(10, 7, 28, 50);
	}
}
