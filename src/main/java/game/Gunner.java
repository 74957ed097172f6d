/*
 * Runs a boss boat that waits until the player climbs above y 266, then roams a fixed box while
 * two child guns track the player and fire timed volleys. tick() runs only once the boat has
 * scrolled near the camera, and it advances the body and wave animations before think(). think()
 * uses shootTimer, attacking and phase to alternate volleys with pauses, and it picks a new AI
 * mode on a timer. Edges of the box also pick a new mode. On death, paint() blinks the parts,
 * drops a shot and removes the boat, and onRemoved() switches to stage 1.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

/**
 * A boss boat with two aiming guns (Darts) above its wave.
 */
public final class Gunner extends GameActor {
	/**
	 * Counts first-frame ticks; after 21 increments the boat picks a new AI mode and the count
	 * restarts at 0.
	 */
	int phase;
	private BoatWave wave;
	private Dart mainGun;
	private Dart smallGuns;
	boolean started;
	
	public Gunner(final short kind, final int x, final int y) {
		super(new TileSet(BattleMap.boatBody, 1, 1), kind, x, y);
		this.wave = new BoatWave(this, this.posX - 7, this.posY + 42);
		this.mainGun = new Dart(this, this.posX + 7, this.posY + 25, 1);
		this.smallGuns = new Dart(this, this.posX + 7, this.posY + 53, 0);
		this.setHealth((short) 500);
		this.setSpeed((short) 4);
		this.spawnKind = -1;
		this.setAiMode((short) 0);
		this.frozen = false;
		this.attacking = true;
		this.reset();
	}
	
	@Override
	public final void paint(final Graphics g, final int pass) {
		if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
			int frame = (this.frames == null ? this.frameIndex : this.frames[this.frameIndex]);
			if (this.alive) {
				this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
				// The wave and guns are drawn at the same offsets they were built with, so they
				// follow the body.
				this.wave.render(g, this.posX - 7, this.posY + 42);
				this.mainGun.draw(g, this.posX + 7, this.posY + 25);
				this.smallGuns.draw(g, this.posX + 7, this.posY + 53);
				return;
			} 
			// The death animation covers animFrame 0 to 6, with the boat drawn only on even values
			// so it blinks, and removal comes on the paint after that.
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
				
				if (this.animFrame % 2 == 0) {
					this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
					this.wave.render(g, this.posX - 7, this.posY + 42);
					this.mainGun.draw(g, this.posX + 7, this.posY + 25);
					this.smallGuns.draw(g, this.posX + 7, this.posY + 53);
				} 
				
				this.animFrame += 1;
			} else {
				this.removeSelf();
			} 
		}
	}
	
	@Override
	public final void onRemoved() {
		GameScreen.changeStage((short) 1);
	}
	
	@Override
	public final void applyAiMode() {
		if (!this.started) {
			// The call that sets started does not move the boat; AI movement begins with the next
			// call.
			if (GameScreen.player.posY < 266) {
				this.started = true;
			}
		} else {
			super.applyAiMode();
		}
	}
	
	@Override
	public final void think() {
		if (this.alive) {
			// The guns re-aim on every call, even when the body frame is not at its start.
			this.smallGuns.aimAtPlayer();
			this.mainGun.aimAtPlayer();
			if (this.frameIndex == 0) {
				if (this.phase <= 20) {
					++this.phase;
				} else {
					this.turnAround();
					this.phase = 0;
				}
				
				if (this.attacking) {
					// From 1, both guns fire at 10, 20 and 30, three paired volleys, and then a
					// 30-tick pause follows.
					if (this.shootTimer <= 30) {
						if (this.shootTimer % 10 == 0) {
							this.mainGun.fire(this);
							this.smallGuns.fire(this);
						}
						++this.shootTimer;
					} else {
						this.shootTimer = 1;
						this.attacking = false;
					}
					
				} else if (!this.attacking) {
					if (this.shootTimer <= 30) {
						++this.shootTimer;
					} else {
						this.shootTimer = 1;
						this.attacking = true;
					} 
				}
			}
		}
	}
	
	@Override
	public final void tick() {
		// Updates run only once posY is no more than height+4 above the camera's top edge.
		if (this.posY >= GameScreen.cameraY - (this.height + 4)) {
			this.nextFrame();
			this.wave.nextFrame();
			this.think();
		}
	}
	
	@Override
	public final void moveLeft() {
		// Movement is confined to x 0..207 and y -24..20; at an edge the boat picks a new AI mode
		// instead of moving.
		if (this.posX > 0) {
			super.moveLeft();
		} else {
			this.turnAround();
		}
	}
	
	@Override
	public final void moveRight() {
		if (this.posX < 207) {
			super.moveRight();
		} else {
			this.turnAround();
		}
	}
	
	@Override
	public final void moveUp() {
		if (this.posY > -24) {
			super.moveUp();
		} else {
			this.turnAround();
		}
	}
	
	@Override
	public final void moveDown() {
		if (this.posY < 20) {
			super.moveDown();
		} else {
			this.turnAround();
		}
	}
	
	private void turnAround() {
		this.chooseAiMode();
		this.reset();
	}
	
	@Override
	public final void reset() {
		// While frozen the current frames are kept; otherwise the single frame 0 is used.
		if (!this.frozen) {
			final int[] sequence = new int[1];
			this.frames = sequence;
			this.frameCount = 1;
			this.frameIndex = 0;
		}
	}
}
