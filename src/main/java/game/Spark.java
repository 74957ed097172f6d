/*
 * Builds a beam shot at the player's position, picks its frame and hitbox from a rotation code,
 * and on each spawn step checks hits and then moves it according to its kind.
 */
package game;

import unnamed.TileSet;

public final class Spark extends Projectile {
	public Spark(int type, int sireType, int sireDir, GameActor enemy, int level, int rotation) {
		super(new TileSet(BattleMap.beamShot, 5, 1), type, sireType, sireDir, enemy, GameScreen.player.posX + 12, GameScreen.player.posY + 16, (short)1);
		final int[] sequence = new int[5];
		sequence[1] = 1;
		sequence[2] = 2;
		sequence[3] = 3;
		sequence[4] = 4;
		this.frames = sequence;
		this.index = level;
		this.setDamage(30);
		this.setSpeed(12);
		// Rotation 0 picks frame 2, 1 and -1 pick frames 1 and 3 with the same hitbox, and 2 and
		// -2 pick frames 0 and 4 with rotation 0's hitbox values swapped. Any other value keeps
		// the default frameIndex and sets no hitbox.
		switch (rotation) {
			case 0: {
				this.frameIndex = 2;
				this.setHitBox(6, 2, 8, 16);
				break;
			}
			case 1: {
				this.frameIndex = 1;
				this.setHitBox(4, 4, 12, 12);
				break;
			}
			case 2: {
				this.frameIndex = 0;
				this.setHitBox(2, 6, 16, 8);
				break;
			}
			case -1: {
				this.frameIndex = 3;
				this.setHitBox(4, 4, 12, 12);
				break;
			}
			case -2: {
				this.frameIndex = 4;
				this.setHitBox(2, 6, 16, 8);
				break;
			}
		}
	}
	
	@Override
	public final void update() {
	}
	
	@Override
	public final void onSpawn() {
		// Hits are checked before the move; kinds 0x29 and 0x2B travel diagonally.
		this.checkHits(true);
		if (this.kind == 0) {
			this.stepOrRemove();
		} else if (this.kind == 1) {
			this.moveDown();
		} else if (this.kind == 0x29) {
			this.moveDownLeft();
		} else if (this.kind == 0x2B) {
			this.moveDownRight();
		}
	}
	
	public final void moveDownLeft() {
		// Moves 9 px on each axis per call and removes itself once it is 328 px below the camera's
		// top edge or past x -8.
		if (this.posY - GameScreen.cameraY < 328 && this.posX > -8) {
			this.posY += 9;
			this.posX -= 9;
		} else {
			this.pool.removeEffect(this);
		}
	}
	
	public final void moveDownRight() {
		// Works like moveDownLeft, with the side limit at x 248.
		if (this.posY - GameScreen.cameraY < 328 && this.posX < 248) {
			this.posY += 9;
			this.posX += 9;
		} else {
			this.pool.removeEffect(this);
		}
	}
}
