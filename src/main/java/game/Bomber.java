/*
 * Drives a small enemy through a loop of walking, winding up and cooling down. think() changes
 * state only at the start of an animation cycle, and it fires one projectile as the wind-up ends.
 * reset() then installs the frame sequence for the new state, or the death frame once the enemy is
 * dead. The constructor starts the enemy in the wind-up state.
 */
package game;

import unnamed.TileSet;

public final class Bomber extends GameActor {
	public Bomber(short kind, int x, int y, short spawnKind) {
		super(new TileSet(BattleMap.grenadierImage, 7, 1), kind, x, y);
		this.setHealth((short) 20);
		this.spawnKind = spawnKind;
		this.setAiMode(spawnKind);
		this.frozen = true;
		this.altAttacking = true;
		reset();
	}
	
	/**
	 * The state lives in frozen and altAttacking. frozen+altAttacking means winding up, frozen
	 * only means cooldown, and neither means walking. Each state has its own frame set in reset().
	 */
	@Override
	public final void think() {
		if (this.alive) {
			// Calls made part way through an animation do nothing, so each state step lasts one
			// full cycle of its frames.
			if (this.frameIndex != 0) {
				return;
			}
			if (!this.frozen) {
				if (!this.frozen && !this.altAttacking) {
					// If shootTimer starts at 1, it increments through 7, and the next check
					// starts a wind-up and reapplies the spawn AI mode.
					if (this.shootTimer <= 6) {
						++this.shootTimer;
					} else {
						this.shootTimer = 1;
						this.altAttacking = true;
						this.frozen = true;
						reset();
						this.setAiMode(this.spawnKind);
					}
				}
				return;
			}
			if (this.altAttacking) {
				final int roll = GameScreen.random.nextInt() & Integer.MAX_VALUE;
				// Masking off the sign bit keeps roll non-negative, so roll % 2 is only 0 or 1,
				// and exactly one of the two projectile calls runs.
				switch (roll % 2) {
					case 0: {
						this.addProjectile(this.posX + 20, this.posY + 50, 0, 0, 0, true);
						break;
					}
					case 1: {
						this.addProjectile(this.posX + 20, this.posY + 50, 0, 1, 0, true);
						break;
					}
				}
				this.frozen = true;
				this.altAttacking = false;
			} else if (this.shootTimer <= 10) {
				++this.shootTimer;
				return;
			} else {
				this.shootTimer = 1;
				this.altAttacking = false;
				this.frozen = false;
			}
		}
		reset();
	}
	
	@Override
	public final void reset() {
		if (this.alive) {
			// Frozen false with altAttacking true matches no branch, so the previous frames stay
			// in place.
			if (this.frozen && this.altAttacking) {
				final int[] sequence = { 4, 5 };
				this.frames = sequence;
				this.frameCount = 2;
				this.frameIndex = 0;
			} else if (this.frozen && !this.altAttacking) {
				final int[] sequence = { 5 };
				this.frames = sequence;
				this.frameCount = 1;
				this.frameIndex = 0;
			} else if (!this.frozen && !this.altAttacking) {
				final int[] sequence = new int[4];
				sequence[1] = 1;
				sequence[2] = 2;
				sequence[3] = 3;
				this.frames = sequence;
				this.frameCount = 4;
				this.frameIndex = 0;
			}
		} else {
			final int[] sequence = { 6 };
			this.frames = sequence;
			this.frameCount = 1;
			this.frameIndex = 0;
		}
	}
	
	@Override
	public final void prepareHitbox() {
		// The first and third arguments match refreshHitbox; only the second and fourth differ.
		this.setHitBox(13, 35, 14, 5);
	}
	
	@Override
	public final void refreshHitbox() {
		this.setHitBox(13, 8, 14, 24);
	}
}
