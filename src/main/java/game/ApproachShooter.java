/*
 * A grenade-style projectile that flies until it has covered triggerDistance pixels and then
 * bursts. updateAi moves it and switches phase 0 (flight) to phase 1 once the distance is reached.
 * In phase 1, paint optionally blinks, then spawns Burst objects with a hit box sized by index and
 * moves to phase 2. In phase 2, paint draws the bursts and update advances them, removing the
 * projectile from its pool once the burst list is empty. Phase 1 work happens only when paint runs
 * in the GAME or PAUSED state.
 */
package game;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.TileSet;

public final class ApproachShooter extends Projectile
{
    // Distance the shell travels before it bursts
    private static int triggerDistance;
    /**
     * Filled only by the index 0 burst, from collectHits over its 120x120 box, and read through
     * getTrail; otherwise it stays null.
     */
    private Vector trail;
    private boolean blinking;
    /**
     * Created lazily in phase 1 before phase is set to 2, so the phase 2 code in update can call
     * size() on it without a null check.
     */
    Vector bursts;
    /**
     * Counts paint calls while blinking in phase 1; the tile shows when the count is 0, 3, 6, 9,
     * 12 or 15, so 6 of 16 calls, and the burst comes on the 17th call.
     */
    private int blinkTimer;
    /**
     * 0 while flying, 1 once the trigger distance is reached, 2 after the bursts are spawned.
     */
    private int phase;
    protected int burstCount;
    
    static {
        // updateAi compares against its square, 4900, so no square root is needed.
        ApproachShooter.triggerDistance = 70;
    }
    
    public ApproachShooter(final int x, final int y, final int startY, final GameActor gameActor, final int index, final int speed, final boolean blinking) {
        // Aims at the player's position offset by 12 and 16 pixels; unlike the other constructor,
        // it also applies the given speed.
        super(new TileSet(BattleMap.grenade, 3, 1), x, y, startY, gameActor, GameScreen.player.posX + 12, GameScreen.player.posY + 16, (short)2);
        // phase is still 0 here, so this installs the three-frame flight cycle.
        this.setupFrames();
        this.index = index;
        this.blinking = blinking;
        this.setDamage(30);
        this.setSpeed(speed);
    }
    
    public ApproachShooter(final int x, final int y, final int startY, final GameActor gameActor, final int index, final boolean blinking, final int targetX, final int targetY) {
        super(new TileSet(BattleMap.grenade, 3, 1), x, y, startY, gameActor, targetX, targetY, (short)2);
        this.setupFrames();
        this.index = index;
        this.blinking = blinking;
        this.setDamage(30);
    }
    
    @Override
    public final void paint(final Graphics g, final int pass) {
        if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
            // With no frames array, frameIndex is used directly as the tile number.
            final int tile = (this.frames == null) ? this.frameIndex : this.frames[this.frameIndex];
            if (this.phase == 0) {
                if (this.index == 20) {
                    return;
                }
                this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
            }
            else if (this.phase == 1) {
                // Optionally blink for a while before bursting
                if (this.blinking && this.blinkTimer <= 15) {
                    if (this.blinkTimer % 3 == 0) {
                        this.imageSet.drawTile(g, tile, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
                    }
                    ++this.blinkTimer;
                    return;
                }
                if (this.bursts == null) {
                    this.bursts = new Vector();
                }
                // Index 0 moves 5 left and 4 up, then takes a wide box from posX-57 to posX+63 and
                // records what it touches in trail.
                if (this.index == 0) {
                    this.posX -= 5;
                    this.posY -= 4;
                    this.setHitBox(-57, -56, 120, 120);
                    this.trail = this.collectHits();
                    this.bursts.addElement(new Burst(this, BattleMap.expSmall, this, this.posX, this.posY));
                    ++this.burstCount;
                }
                else if (this.index <= 4) {
                    this.posX -= 13;
                    this.posY -= 12;
                    this.setHitBox(-13, -12, 32, 32);
                    this.bursts.addElement(new Burst(this, BattleMap.expBig, this, this.posX, this.posY));
                    if (this.index != 20) {
                        this.checkHits(false);
                    }
                }
                else if (this.index == 20) {
                    this.posX -= 13;
                    this.posY -= 12;
                    this.setHitBox(-13, -12, 32, 32);
                    this.bursts.addElement(new Burst(this, BattleMap.expBig, this, this.posX, this.posY));
                }
                this.phase = 2;
            }
            else if (this.phase == 2) {
                this.drawBullets(g, pass);
            }
        }
    }
    
    private void drawBullets(final Graphics g, final int tick) {
        if (this.bursts != null) {
            final Enumeration elements = this.bursts.elements();
            while (elements.hasMoreElements()) {
                ((Burst)elements.nextElement()).paint(g, tick);
            }
        }
    }
    
    @Override
    public final void update() {
        // Animation advances every update, whatever the phase.
        this.nextFrame();
        if (this.phase == 2) {
            if (this.bursts != null) {
                final Enumeration elements = this.bursts.elements();
                while (elements.hasMoreElements()) {
                    ((Burst)elements.nextElement()).update(this.pool);
                }
            }
            if (this.bursts.size() == 0) {
                this.pool.removeProjectile(this);
            }
        }
    }
    
    /**
     * The phase 1 case collapses the animation to the single frame 0 shown while blinking.
     */
    private void setupFrames() {
        if (this.phase == 0) {
            this.frames = new int[] { 0, 1, 2 };
            this.frameCount = 3;
            this.frameIndex = 0;
        }
        else if (this.phase == 1) {
            this.frames = new int[] { 0 };
            this.frameCount = 1;
            this.frameIndex = 0;
        }
    }
    
    /**
     * kind 0 with nonzero direction uses straight-line distance from the start, e.g. dx 42 and dy
     * 56 give 1764+3136 = 4900, which is not below 4900, so it triggers; direction 0 counts only
     * downward travel, and kind 1 climbs by speed and counts upward travel.
     */
    public final void updateAi() {
        if (this.kind == 0) {
            if (this.direction != 0) {
                final int dx = Math.abs(this.posX - this.startX);
                final int dy = Math.abs(this.posY - this.startY);
                if (dx * dx + dy * dy < ApproachShooter.triggerDistance * ApproachShooter.triggerDistance) {
                    super.steer();
                }
                else if (this.phase == 0) {
                    // The phase check makes the switch happen once; after it, steering stops
                    // because the distance stays past the limit.
                    this.phase = 1;
                    this.setupFrames();
                }
            }
            else if (this.posY - this.startY < ApproachShooter.triggerDistance) {
                super.steer();
            }
            else if (this.phase == 0) {
                this.phase = 1;
                this.setupFrames();
            }
        }
        else if (this.kind == 1) {
            if (this.startY - this.posY < ApproachShooter.triggerDistance) {
                this.posY -= this.speed;
            }
            else if (this.phase == 0) {
                this.phase = 1;
                this.setupFrames();
            }
        }
    }
    
    /**
     * Returns null unless an index 0 burst has happened.
     */
    static Vector getTrail(final ApproachShooter approachShooter) {
        return approachShooter.trail;
    }
}
