/*
 * A helicopter boss that waits until the player climbs above y 266, then sweeps between x 0 and
 * 176, with its blades drawn 26 pixels to its left. think turns it at each edge through aiMode 3
 * and 2 and counts turns. After the first turn it picks a stop position, and after the second it
 * hovers near that position for one attack, rotating through three attack phases. reset derives
 * the frames from frozen, attacking and aiMode. Once dead, paint spawns explosion shots, blinks
 * and removes the boss, and onRemoved reports result 1.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

public final class BossSprite extends GameActor
{
    private BossPart blades;
    /**
     * Edges reached since the last hover; it is zeroed when an attack starts.
     */
    short turnCount;
    /**
     * Advances 0, 1, 2, then wraps to 0, one step per hover.
     */
    short attackPhase;
    short targetX;
    /**
     * Until set, applyAiMode skips the inherited mode handling.
     */
    boolean entered;
    
    public BossSprite(final short type, final int posX, final int posY) {
        super(new TileSet(BattleMap.helicopterImage, 3, 1), type, posX, posY);
        this.blades = new BossPart(this, this.posX - 26, this.posY);
        this.setSpeed((short)6);
        this.setHealth((short)2000);
        // -1 matches neither turn mode 2 nor 3, so whichever edge is reached first switches mode
        // and counts a turn.
        this.setAiMode((short)(-1));
        this.attacking = false;
        this.frozen = false;
        // With both flags false and aiMode not 2, this selects frame 1.
        this.reset();
    }
    
    @Override
    public final void paint(final Graphics g, final int pass) {
        if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
            final int tile = (this.frames == null) ? this.frameIndex : this.frames[this.frameIndex];
            if (this.alive) {
                this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
                this.blades.draw(g, this.posX - 26, this.posY);
            }
            else if (this.animFrame <= 6) {
                // Death sequence: scatter explosions, then blink before removal
                if (this.animFrame == 0) {
                    // On the first dying frame, seven shots spawn: one at the boss centre and six
                    // at fixed points in columns 44 and 132 and rows 35, 105 and 175.
                    this.addDropShot(this.posX + this.width / 2, this.posY, 0, 20, false, this.posX + this.width / 2, this.posY);
                    this.addDropShot(44, 35, 0, 20, false, 44, 35);
                    this.addDropShot(44 + 88, 35, 0, 20, false, 44, 35);
                    this.addDropShot(44, 105, 0, 20, false, 44, 105);
                    this.addDropShot(44 + 88, 105, 0, 20, false, 44, 105);
                    this.addDropShot(44, 175, 0, 20, false, 44, 175);
                    this.addDropShot(44 + 88, 175, 0, 20, false, 44, 175);
                }
                // animFrame runs 0 to 6, so the wreck is drawn on 4 of 7 paints before removal.
                if (this.animFrame % 2 == 0) {
                    this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
                    this.blades.draw(g, this.posX - 26, this.posY);
                }
                ++this.animFrame;
            }
            else {
                this.removeSelf();
            }
        }
    }
    
    @Override
    public final void onRemoved() {
        GameScreen.showResult((short)1);
    }
    
    @Override
    public final void applyAiMode() {
        if (!this.entered) {
            // Smaller y is higher on the map, so the boss wakes once the player has climbed past
            // 266.
            if (GameScreen.player.posY < 266) {
                this.entered = true;
            }
        }
        else {
            super.applyAiMode();
        }
    }
    
    @Override
    public final void think() {
        // think acts only when the animation sits on its first frame.
        if (this.frameIndex == 0) {
            if (this.posX < 0) {
                // The mode check makes each edge count one turn, even though think keeps running
                // while the boss is past the edge.
                if (this.aiMode != 3) {
                    this.setAiMode((short)3);
                    this.reset();
                    ++this.turnCount;
                }
            }
            else if (this.posX > 176 && this.aiMode != 2) {
                this.setAiMode((short)2);
                this.reset();
                ++this.turnCount;
            }
            // frozen and attacking both true means the boss is hovering in an attack; the attacks
            // cycle through phases 0, 1 and 2.
            if (this.attacking && this.frozen) {
                if (this.attackPhase == 0) {
                    // Shots go out on timer values divisible by 3, up to 18, giving 6 twin
                    // volleys, or up to 27, giving 9 volleys, below 1200 health; below 800 health
                    // the fourth argument changes from 0 to 1.
                    if (this.shootTimer <= ((this.health < 1200) ? 27 : 18)) {
                        if (this.shootTimer % 3 == 0) {
                            if (this.health < 800) {
                                this.addBullet(this.posX, this.posY + 65, 0, 1, 0);
                                this.addBullet(this.posX + 55, this.posY + 65, 0, 1, 0);
                            }
                            else {
                                this.addBullet(this.posX, this.posY + 65, 0, 0, 0);
                                this.addBullet(this.posX + 55, this.posY + 65, 0, 0, 0);
                            }
                        }
                        ++this.shootTimer;
                    }
                    else {
                        // Restarting at 1 and clearing both flags lets the boss travel again until
                        // the next hover.
                        this.shootTimer = 1;
                        ++this.attackPhase;
                        this.frozen = false;
                        this.attacking = false;
                    }
                }
                else if (this.attackPhase == 1) {
                    // Up to 6, or 12 below 1000 health, gives 2 or 4 pairs of effects.
                    if (this.shootTimer <= ((this.health < 1000) ? 12 : 6)) {
                        if (this.shootTimer % 3 == 0) {
                            this.addEffect(this.posX + 5, this.posY + 63, 1, 0, 0);
                            this.addEffect(this.posX + 36, this.posY + 63, 1, 0, 0);
                        }
                        ++this.shootTimer;
                    }
                    else {
                        this.shootTimer = 1;
                        ++this.attackPhase;
                        this.frozen = false;
                        this.attacking = false;
                    }
                }
                else if (this.attackPhase == 2) {
                    // Three shots at timer 10, 20 and 30: one aimed 30 pixels right of the
                    // player's centre, one chosen at random, and one aimed 30 pixels left.
                    if (this.shootTimer <= 30) {
                        if (this.shootTimer % 10 == 0) {
                            if (this.shootTimer == 10) {
                                this.addProjectileAt(this.posX + 32, this.posY + 80, 0, 4, false, GameScreen.player.posX + 12 + 30, GameScreen.player.posY + 16);
                            }
                            else if (this.shootTimer == 20) {
                                // Masking with Integer.MAX_VALUE clears the sign bit, so the
                                // remainder is never negative.
                                final int choice = (GameScreen.random.nextInt() & Integer.MAX_VALUE) % 2;
                                if (choice == 0) {
                                    this.addProjectile(this.posX + 32, this.posY + 80, 0, 4, 0, false);
                                }
                                else {
                                    this.addProjectile(this.posX + 32, this.posY + 80, 0, 0, 0, false);
                                }
                            }
                            else if (this.shootTimer == 30) {
                                this.addProjectileAt(this.posX + 32, this.posY + 80, 0, 4, true, GameScreen.player.posX + 12 - 30, GameScreen.player.posY + 16);
                            }
                        }
                        ++this.shootTimer;
                    }
                    else {
                        this.shootTimer = 1;
                        this.attackPhase = 0;
                        this.frozen = false;
                        this.attacking = false;
                    }
                }
            }
            else if (!this.attacking && !this.frozen) {
                // After the first turn a stop position is chosen; the fourth pick aims at the
                // player, clamped to 10 off the left edge and to 166 past the turnaround at 176.
                if (this.turnCount == 1) {
                    // Pick the x position where the next attack starts
                    final int pick = (GameScreen.random.nextInt() & Integer.MAX_VALUE) % 4;
                    if (pick == 0) {
                        this.targetX = 10;
                    }
                    else if (pick == 1) {
                        this.targetX = 88;
                    }
                    else if (pick == 2) {
                        this.targetX = 166;
                    }
                    else if (GameScreen.player.posX < 0) {
                        this.targetX = 10;
                    }
                    else if (GameScreen.player.posX + 16 > 176) {
                        this.targetX = 166;
                        this.targetX = 166;
                    }
                    else {
                        this.targetX = (short)(GameScreen.player.posX + 16);
                    }
                }
                else if (this.turnCount == 2 && Math.abs(this.posX - this.targetX) < 6) {
                    this.frozen = true;
                    this.attacking = true;
                    // Both flags are now true, so reset switches to the hovering frame 0.
                    this.reset();
                    this.turnCount = 0;
                }
            }
        }
    }
    
    @Override
    public final void reset() {
        // Hovering shows frame 0; travelling shows frame 2 after the right-edge turn (aiMode 2)
        // and frame 1 otherwise; if only one flag is set, the frames are left as they are.
        if (this.frozen && this.attacking) {
            this.frames = new int[] { 0 };
            this.frameCount = 1;
            this.frameIndex = 0;
        }
        else if (!this.frozen && !this.attacking) {
            if (this.aiMode == 2) {
                this.frames = new int[] { 2 };
                this.frameCount = 1;
                this.frameIndex = 0;
            }
            else {
                this.frames = new int[] { 1 };
                this.frameCount = 1;
                this.frameIndex = 0;
            }
        }
    }
}
