/*
 * Runs a boss tank made of a body, a wheel sprite and two aiming guns, and it starts moving once
 * the player climbs above y 266. While the tank is alive and near the camera, tick() animates the
 * body, runs think() and animates the wheels. think() re-aims both guns, picks a new AI mode on a
 * timer, and uses shootTimer to alternate attacks with pauses. After each pause, mode switches
 * between the bottom gun and the top gun. On death, paint() blinks the parts, drops one shot and
 * removes the tank, and onRemoved() moves to stage 5.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

/**
 * A boss made of a body, wheels and two aiming guns.
 */
public final class Tank extends GameActor {
	private QuadSprite wheels;
	private AimIndicator topGun;
	private AimIndicator bottomGun;
	/**
	 * Mode 0 fires the bottom gun and mode 2 the top gun; the field defaults to 0, so the first
	 * attack uses the bottom gun.
	 */
	short mode;
	boolean started;
	/**
	 * Counts first-frame ticks; after 11 increments the tank picks a new AI mode and the count
	 * restarts at 0.
	 */
	int phase;
	
	public Tank(final short kind, final int x, final int y) {
		super(new TileSet(BattleMap.jeepBody, 1, 1), kind, x, y);
		this.topGun = new AimIndicator(this, this.posX + 12, this.posY + 12, 1);
		this.bottomGun = new AimIndicator(this, this.posX + 10, this.posY + 42, 2);
		this.wheels = new QuadSprite(this, this.posX - 8, this.posY + 42);
		this.setHealth((short) 600);
		this.setSpeed((short) 5);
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
				// The wheels are drawn before the body, so the body covers them where they
				// overlap.
				this.wheels.draw(g, this.posX - 8, this.posY + 42);
				this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
				this.topGun.draw(g, this.posX + 12, this.posY + 12);
				this.bottomGun.draw(g, this.posX + 10, this.posY + 42);
				return;
			} 
			// The death animation covers animFrame 0 to 6, with the tank drawn only on even
			// values, and removal comes on the paint after that.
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
					this.wheels.draw(g, this.posX - 8, this.posY + 42);
					this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
					this.topGun.draw(g, this.posX + 12, this.posY + 12);
					this.bottomGun.draw(g, this.posX + 10, this.posY + 42);
				} 
				
				this.animFrame += 1;
			} else {
				this.removeSelf();
			} 
		}
	}
	
	@Override
	public final void onRemoved() {
		GameScreen.changeStage((short) 5);
	}
	
	@Override
	public final void applyAiMode() {
		if (!this.started) {
			if (GameScreen.player.posY < 266) {
				this.started = true;
			}
		} else {
			super.applyAiMode();
		}
	}
	
	@Override
	public final void think() {
		// There is no alive check here because tick() only calls think() while the tank is alive.
		this.bottomGun.aimAtTarget();
		this.topGun.aimAtTarget();
		this.wheels.updateFrames(this);
		if (this.frameIndex == 0) {
			if (this.phase <= 10) {
				++this.phase;
			} else {
				this.turnAround();
				this.phase = 0;
			}
			
			if (this.attacking) {
				if (this.mode == 0) {
					// Below 150 health the firing window grows from 18 to 30 ticks. The gun fires
					// on every sixth tick.
					if (this.shootTimer <= ((this.health < 150) ? 30 : 18)) {
						// With the limit of 18, shots fall at 6, 12 and 18; with 30, they fall at
						// 6, 12, 18, 24 and 30.
						if (this.shootTimer % 6 == 0) {
							this.bottomGun.fire(this);
						}
						this.shootTimer += 1;
					} else {
						this.shootTimer = 1;
						this.attacking = false;
					} 
				} else {
					if (this.mode != 2) {
						return;
					}
					// The top gun fires once at 6, or twice at 6 and 12 when health is below 150.
					if (this.shootTimer <= ((this.health < 150) ? 12 : 6)) {
						if (this.shootTimer % 6 == 0) {
							this.topGun.fire(this);
						}
						this.shootTimer += 1;
					} else {
						this.shootTimer = 1;
						this.attacking = false;
					} 
				} 
			} else if (!this.attacking) {
				// After a 30-tick pause, the attack switches between the bottom gun (mode 0) and
				// the top gun (mode 2).
				if (this.mode == 2) {
					if (this.shootTimer <= 30) {
						this.shootTimer += 1;
					} else {
						this.attacking = true;
						this.mode = 0;
						this.shootTimer = 1;
					}
				} else if (this.mode == 0) {
					if (this.shootTimer <= 30) {
						this.shootTimer += 1;
					} else {
						this.attacking = true;
						this.mode = 2;
						this.shootTimer = 1;
					}
				}
			}
		}
	}
	
	@Override
	public final void tick() {
		// Because this also requires alive, only paint() keeps running after death.
		if (this.posY >= GameScreen.cameraY - (this.height + 4) && this.alive) {
			this.nextFrame();
			this.think();
			this.wheels.nextFrame();
		}
	}
	
	@Override
	public final void moveLeft() {
		// The tank is confined to x 0..196 and y -20..20; at an edge it picks a new AI mode.
		if (this.posX > 0) {
			super.moveLeft();
		} else {
			this.turnAround();
		}
	}
	
	@Override
	public final void moveRight() {
		if (this.posX < 196) {
			super.moveRight();
		} else {
			this.turnAround();
		}
	}
	
	@Override
	public final void moveUp() {
		if (this.posY > -20) {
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
		if (!this.frozen) {
			final int[] sequence = new int[1];
			this.frames = sequence;
			this.frameCount = 1;
			this.frameIndex = 0;
		}
	}
}
