/*
 * Runs a heavy boss on animated wheels that waits until the player climbs above y 266, then moves
 * sideways between two bounds. think() alternates an attack with a 30-tick pause. After each pause
 * it switches between twin bullet volleys (mode 0) and effects (mode 1), and it emits more effects
 * below 300 health. On death, paint() drops a shot, blinks the body and wheels and removes the
 * boss, and onRemoved() switches to stage 2.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

/**
 * A boss on animated wheels that alternates between bullet volleys and effects.
 */
public final class Walker extends GameActor {
	private Flame wheels;
	short mode;
	boolean started;
	
	public Walker(final short kind, final int x, final int y) {
		super(new TileSet(BattleMap.tankBody, 1, 1), kind, x, y);
		// This offset matches the one paint() uses, so the wheels stay under the body.
		this.wheels = new Flame(this, x + 5, y + 58);
		this.setHealth((short) 1000);
		this.spawnKind = -1;
		this.setAiMode((short) 2);
		this.frozen = false;
		this.attacking = true;
		this.reset();
	}
	
	@Override
	public final void paint(final Graphics g, final int pass) {
		if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
			int frame = (this.frames == null ? this.frameIndex : this.frames[this.frameIndex]);
			if (this.alive) {
				this.wheels.render(g, this.posX + 5, this.posY + 58);
				this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
			} else {
				if (this.animFrame <= 6) {
					if (this.animFrame == 0) {
						// animFrame 0 only drops the shot; even values 2, 4 and 6 draw the parts,
						// and odd values leave them hidden.
						this.addDropShot(this.posX + this.width / 2,
										 this.posY,
										 0,
										 20,
										 false,
										 this.posX + this.width / 2,
										 this.posY);
					} else if (this.animFrame % 2 == 0) {
						this.wheels.render(g, this.posX + 5, this.posY + 58);
						this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
					}
					
					++this.animFrame;
					return;
				}
				
				this.removeSelf();
			}
		}
	}
	
	@Override
	public final void onRemoved() {
		GameScreen.changeStage((short) 2);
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
		if (this.alive && this.frameIndex == 0) {
			if (this.attacking) {
				if (this.mode == 0) {
					// From 1, volleys fire at 4, 8 and so on up to 32, eight pairs of bullets from
					// x+9 and x+77.
					if (this.shootTimer <= 32) {
						if (this.shootTimer % 4 == 0) {
							this.addBullet(this.posX + 9, this.posY + 45, 0, 0, 0);
							this.addBullet(this.posX + 77, this.posY + 45, 0, 0, 0);
						}
						++this.shootTimer;
					} else {
						this.shootTimer = 1;
						this.attacking = false;
					}
				} else if (this.mode == 1) {
					// Effects fire at 3 and 6, or at 3, 6, 9 and 12 when health is below 300.
					if (this.shootTimer <= ((this.health < 300) ? 12 : 6)) {
						if (this.shootTimer % 3 == 0) {
							this.addEffect(this.posX + 38, this.posY + 50, 1, 0, 0);
						}
						++this.shootTimer;
					} else {
						this.shootTimer = 1;
						this.attacking = false;
					}
				}
			} else if (!this.attacking) {
				if (this.mode == 1) {
					if (this.shootTimer <= 30) {
						++this.shootTimer;
					} else {
						this.attacking = true;
						this.mode = 0;
						this.shootTimer = 1;
					}
					
				} else if (this.mode == 0) {
					if (this.shootTimer <= 30) {
						++this.shootTimer;
					} else {
						this.attacking = true;
						this.mode = 1;
						this.shootTimer = 1;
					}
				}
			}
		}
	}
	
	@Override
	public final void tick() {
		if (this.posY >= GameScreen.cameraY - (this.height + 4)) {
			this.nextFrame();
			this.wheels.nextFrame();
			this.think();
		}
	}
	
	@Override
	public final void moveLeft() {
		// Only horizontal bounds exist: at x -10 the boss switches to AI mode 3, and at x 154 it
		// switches to mode 2, the mode it starts in.
		if (this.posX > -10) {
			super.moveLeft();
		} else {
			this.setAiMode((short) 3);
		}
	}
	
	@Override
	public final void moveRight() {
		if (this.posX < 154) {
			super.moveRight();
		} else {
			this.setAiMode((short) 2);
		}
	}
	
	@Override
	public final void reset() {
		// Always sets the single frame 0, whether the boss is alive or dead.
		final int[] sequence = new int[1];
		this.frames = sequence;
		this.frameCount = 1;
		this.frameIndex = 0;
	}
}
