/*
 * Draws a pair of guns 20 px apart that point at the player and fires bullet pairs through a
 * Bouncer. aim() turns the slope towards the player into a tile and a direction code stored in
 * frame. fire() reads that code to place each bullet at its gun's muzzle, so aim() must run first,
 * as the constructor ensures.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.TileSet;

final class Swarm extends Sprite {
	/**
	 * Direction code: 0 is straight, 1 and 2 are for a negative dx/dy quotient, and -1 and -2 are
	 * for a positive one, with the larger magnitude for a larger |dx/dy|.
	 */
	private int frame;
	
	public Swarm(final Bouncer bouncer2, final int x, final int y) {
		super(new TileSet(BattleMap.towerTrooper, 5, 1));
		this.posX = x;
		this.posY = y;
		this.aim();
	}
	
	@Override
	public final void paint(final Graphics g, final int pass) {
		if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
			int frame = (this.frames == null ? this.frameIndex : this.frames[this.frameIndex]);
			this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
			// The second gun reuses the same tile, drawn 20 px to the right.
			this.imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX + 20, this.posY - GameScreen.cameraY);
		}
	}
	
	public final void fire(final Bouncer bouncer) {
		// Each bullet pair keeps the 20 px spacing of the drawn guns.
		if (this.frame == 0) {
			bouncer.addBullet(this.posX + 5, this.posY + 25, 0, 0, 0);
			bouncer.addBullet(this.posX + 25, this.posY + 25, 0, 0, 0);
		} else if (this.frame == -1) {
			bouncer.addBullet(this.posX + 8, this.posY + 22, 0, 0, 0);
			bouncer.addBullet(this.posX + 28, this.posY + 22, 0, 0, 0);
		} else if (this.frame == -2) {
			bouncer.addBullet(this.posX + 10, this.posY + 20, 0, 0, 0);
			bouncer.addBullet(this.posX + 30, this.posY + 20, 0, 0, 0);
		} else if (this.frame == 1) {
			bouncer.addBullet(this.posX + 2, this.posY + 22, 0, 0, 0);
			bouncer.addBullet(this.posX + 22, this.posY + 22, 0, 0, 0);
		} else if (this.frame == 2) {
			bouncer.addBullet(this.posX, this.posY + 20, 0, 0, 0);
			bouncer.addBullet(this.posX + 20, this.posY + 20, 0, 0, 0);
		}
	}
	
	public final void aim() {
		// The slope towards the player picks one of five gun directions
		final int dx = (GameScreen.player.posX - this.posX) * 1000;
		final int dy = (GameScreen.player.posY - this.posY) * 100;
		final int divisor = ((dy == 0) ? 1 : dy);
		// slope is ten times |dx/dy|, truncated: under 3 means straight, 3 to 10 a slight turn and
		// above 10 a sharp one. For a player 80 px left and 100 px below, -80000/10000 gives -8,
		// so the code is 1 with tile 1.
		final int slope = Math.abs(dx / divisor);
		if (slope < 3) {
			final int[] sequence = { 2 };
			this.frames = sequence;
			this.frameCount = 1;
			this.frameIndex = 0;
			this.frame = 0;
		} else if (dx / divisor < 0) {
			if (slope <= 10) {
				final int[] sequence = { 1 };
				this.frames = sequence;
				this.frameCount = 1;
				this.frameIndex = 0;
				this.frame = 1;
			} else {
				final int[] sequence = new int[1];
				this.frames = sequence;
				this.frameCount = 1;
				this.frameIndex = 0;
				this.frame = 2;
			}
		} else if (slope <= 10) {
			final int[] sequence = { 3 };
			this.frames = sequence;
			this.frameCount = 1;
			this.frameIndex = 0;
			this.frame = -1;
		} else {
			final int[] sequence = { 4 };
			this.frames = sequence;
			this.frameCount = 1;
			this.frameIndex = 0;
			this.frame = -2;
		}
	}
}
