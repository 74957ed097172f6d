/*
 * Runs a boss that waits until the player climbs above y 252, then alternates between roaming and
 * standing to shoot. While walking, think() counts five ticks and then randomly picks either a
 * bullet burst (attacking) or two aimed shots (altAttacking), freezing and turning around. reset()
 * picks walking frames from the AI mode, or aiming frames from the slope towards the player. It
 * also records in shape which of three muzzles fires. The frozen branch calls reset() after every
 * step, so shape follows the player during an attack.
 */
package game;

import unnamed.TileSet;

public final class Hunter extends GameActor {
	/**
	 * The muzzle chosen by reset(): 0 is the centre (x+12), 1 the left (x+5) and 2 the right
	 * (x+25).
	 */
	private int shape;
	boolean started;
	
	public Hunter(final short kind, final int x, final int y) {
		super(new TileSet(BattleMap.bossImage, 11, 3), kind, x, y);
		this.setHealth((short) 400);
		this.setSpeed((short) 4);
		this.spawnKind = -1;
		this.setAiMode((short) 0);
		this.frozen = false;
		this.attacking = false;
		this.reset();
	}
	
	@Override
	public final void onRemoved() {
		GameScreen.changeStage((short) 4);
	}
	
	@Override
	public final void applyAiMode() {
		if (!this.started) {
			if (GameScreen.player.posY < 252) {
				this.started = true;
			}
		} else {
			super.applyAiMode();
		}
	}
	
	@Override
	public final void tick() {
		// Until the player triggers it, the boss neither animates nor thinks.
		if (this.started) {
			super.tick();
		}
	}
	
	@Override
	public final void think() {
		if (this.alive) {
			if (this.frameIndex == 0) {
				// While frozen, attacking alone means a bullet burst. altAttacking alone means
				// aimed projectiles.
				if (this.frozen) {
					if (this.attacking && !this.altAttacking) {
						// Odd timer values 1, 3, 5, 7 and 9 each fire one bullet, five in all, and
						// the boss unfreezes when the timer is reset after 9.
						if (this.shootTimer <= 9) {
							if (this.shootTimer % 2 == 1) {
								if (this.shape == 0) {
									this.addBullet(this.posX + 12, this.posY + 20, 0, 0, 0);
								} else if (this.shape == 1) {
									this.addBullet(this.posX + 5, this.posY + 20, 0, 0, 0);
								} else if (this.shape == 2) {
									this.addBullet(this.posX + 25, this.posY + 20, 0, 0, 0);
								}
							}
							++this.shootTimer;
						} else {
							this.shootTimer = 1;
							this.frozen = false;
							this.attacking = false;
						}
					} else if (!this.attacking && this.altAttacking) {
						// Two shots go out at timer values 1 and 2. The first aims at the player's
						// centre, and the second aims 30 px to the left for shapes 0 and 1 or 30
						// px to the right for shape 2.
						if (this.shootTimer <= 2) {
							if (this.shape == 0) {
								if (this.shootTimer == 1) {
									this.addProjectileAt(this.posX + 12, this.posY + 20, 0, 2, true, GameScreen.player.posX + 12, GameScreen.player.posY + 16);
								} else if (this.shootTimer == 2) {
									this.addProjectileAt(this.posX + 12, this.posY + 20, 0, 2, true, GameScreen.player.posX + 12 - 30, GameScreen.player.posY + 16);
								}
							} else if (this.shape == 1) {
								if (this.shootTimer == 1) {
									this.addProjectileAt(this.posX + 5, this.posY + 20, 0, 2, true, GameScreen.player.posX + 12, GameScreen.player.posY + 16);
								} else if (this.shootTimer == 2) {
									this.addProjectileAt(this.posX + 5, this.posY + 20, 0, 2, true, GameScreen.player.posX + 12 - 30, GameScreen.player.posY + 16);
								}
							} else if (this.shape == 2) {
								if (this.shootTimer == 1) {
									this.addProjectileAt(this.posX + 25, this.posY + 20, 0, 2, true, GameScreen.player.posX + 12, GameScreen.player.posY + 16);
								} else if (this.shootTimer == 2) {
									this.addProjectileAt(this.posX + 25, this.posY + 20, 0, 2, true, GameScreen.player.posX + 12 + 30, GameScreen.player.posY + 16);
								}
							}
							++this.shootTimer;
						} else {
							this.shootTimer = 1;
							this.frozen = false;
							this.altAttacking = false;
						}
					}
					this.reset();
				} else if (!this.frozen) {
					// The boss walks while shootTimer counts from 1 to 5 and chooses an attack on
					// the following check.
					if (this.shootTimer <= 4) {
						++this.shootTimer;
					} else {
						this.shootTimer = 1;
						final int roll = GameScreen.random.nextInt() & Integer.MAX_VALUE;
						switch (roll % 2) {
							case 0: {
								this.attacking = true;
								this.altAttacking = false;
								break;
							}
							case 1: {
								this.attacking = false;
								this.altAttacking = true;
								break;
							}
						}
						this.frozen = true;
						// turnAround() calls reset() after the flags are set, so the aiming frames
						// appear at once.
						this.turnAround();
					}
				}
			}
		} else {
			this.reset();
		}
	}
	
	private void turnAround() {
		this.chooseAiMode();
		this.reset();
	}
	
	@Override
	public final void reset() {
		if (this.alive) {
			// Walking frames by AI mode: modes 2, 4 and 5 use 13-16, modes 3, 6 and 7 use 17-20,
			// mode 0 uses 0-3 and mode 1 uses 9-12; any other mode keeps the previous frames.
			if (!this.attacking && !this.altAttacking) {
				if (this.aiMode == 2 || this.aiMode == 4 || this.aiMode == 5) {
					final int[] sequence = {13, 14, 15, 16};
					this.frames = sequence;
					this.frameCount = 4;
					this.frameIndex = 0;
				} else if (this.aiMode == 3 || this.aiMode == 6 || this.aiMode == 7) {
					final int[] sequence = {17, 18, 19, 20};
					this.frames = sequence;
					this.frameCount = 4;
					this.frameIndex = 0;
				} else if (this.aiMode == 0) {
					final int[] sequence = new int[4];
					sequence[1] = 1;
					sequence[2] = 2;
					sequence[3] = 3;
					this.frames = sequence;
					this.frameCount = 4;
					this.frameIndex = 0;
				} else if (this.aiMode == 1) {
					final int[] sequence = {9, 10, 11, 12};
					this.frames = sequence;
					this.frameCount = 4;
					this.frameIndex = 0;
				}
			} else {
				// Aiming frames are chosen from the slope towards the player
				final int dx = (GameScreen.player.posX - this.posX) * 1000;
				final int dy = (GameScreen.player.posY - this.posY) * 100;
				// A dy of zero is replaced by 1 so the division below cannot divide by zero.
				final int divisor = ((dy == 0) ? 1 : dy);
				// dx*1000/(dy*100) is ten times dx/dy, truncated. For a player 10 px right and 100
				// px below, 10000/10000 gives 1, which is under 3, so shape 0. For 50 px right,
				// 50000/10000 gives 5, and the positive quotient gives shape 2.
				final int slope = Math.abs(dx / divisor);
				if (this.attacking) {
					if (slope < 3) {
						final int[] sequence = {4, 5};
						this.frames = sequence;
						this.frameCount = 2;
						this.frameIndex = 0;
						this.shape = 0;
					} else if (dx / divisor < 0) {
						final int[] sequence = {23, 24};
						this.frames = sequence;
						this.frameCount = 2;
						this.frameIndex = 0;
						this.shape = 1;
					} else {
						final int[] sequence = {21, 22};
						this.frames = sequence;
						this.frameCount = 2;
						this.frameIndex = 0;
						this.shape = 2;
					}
				} else if (this.altAttacking) {
					if (slope < 3) {
						final int[] sequence = {6, 7, 8};
						this.frames = sequence;
						this.frameCount = 3;
						this.frameIndex = 0;
						this.shape = 0;
					} else if (dx / divisor < 0) {
						final int[] sequence = {28, 29, 30};
						this.frames = sequence;
						this.frameCount = 3;
						this.frameIndex = 0;
						this.shape = 1;
					} else {
						final int[] sequence = {25, 26, 27};
						this.frames = sequence;
						this.frameCount = 3;
						this.frameIndex = 0;
						this.shape = 2;
					}
				}
			}
		} else {
			final int[] sequence = {31};
			this.frames = sequence;
			this.frameCount = 1;
			this.frameIndex = 0;
		}
	}
	
	@Override
	public final void moveLeft() {
		// The boss stays within x 0..200 and y 0..60; at an edge it picks a new AI mode instead of
		// moving.
		if (this.posX > 0) {
			super.moveLeft();
		} else {
			this.turnAround();
		}
	}
	
	@Override
	public final void moveRight() {
		if (this.posX < 200) {
			super.moveRight();
		} else {
			this.turnAround();
		}
	}
	
	@Override
	public final void moveUp() {
		if (this.posY > 0) {
			super.moveUp();
		} else {
			this.turnAround();
		}
	}
	
	@Override
	public final void moveDown() {
		if (this.posY < 60) {
			super.moveDown();
		} else {
			this.turnAround();
		}
	}
	
	@Override
	public final void prepareHitbox() {
		// The first and third arguments match refreshHitbox; only the second and fourth differ.
		this.setHitBox(13, 40, 14, 8);
	}
	
	@Override
	public final void refreshHitbox() {
		this.setHitBox(13, 10, 14, 28);
	}
}
