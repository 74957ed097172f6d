/*
 * Drives an enemy that alternates two phases: it fires from a fixed aiming pose, then plays a walk
 * animation, and its phase counter advances only on ticks where the frame index is back at 0.
 * think() counts shootTimer through each phase and flips frozen and attacking together. reset()
 * picks the frame sequence for the current phase, aiming at GameScreen.player during the firing
 * phase. The pose it picks is stored in angle, which sets where think() spawns bullets. A dead
 * Hawk keeps calling reset() and shows a single frame.
 */
package game;

import unnamed.TileSet;

/**
 * Alternates between a frozen firing phase and a moving phase; frozen and attacking are always
 * switched together.
 */
public final class Hawk extends GameActor {

    /**
     * Aiming pose set by reset(), one of 0, 1 or 2; each value has its own bullet origin offset in
     * think().
     */
    private int angle;

    public Hawk(short aiMode, int x, int y) {
        super(new TileSet(BattleMap.eliteInfantryImage, 12, 2), aiMode, x, y);
        setHealth((short) 30);
        spawnKind = -1;
        chooseAiMode();
        // The constructor enters the firing phase, and reset() runs after both flags are set, so
        // the first frames are an aiming pose rather than a walk cycle.
        frozen = true;
        attacking = true;
        reset();
    }

    public final void think() {
        if (!alive) {
            reset();
            return;
        }
        // Phases advance only when the animation is at index 0, so one step of shootTimer spans a
        // full pass of the current frame sequence.
        if (frameIndex != 0) {
            return;
        }
        if (frozen == true && attacking == true) {
            // Starting from 1, the firing phase shoots on timer values 1, 3 and 5, giving three
            // bullets. On the seventh step (timer 6) it sets the timer back to 1 and enters the
            // moving phase.
            if (shootTimer <= 5) {
                if (shootTimer % 2 == 1) {
                    if (angle == 0) {
                        addBullet(posX + 20, posY + 20, 0, 0, 0);
                    } else if (angle == 1) {
                        addBullet(posX, posY + 15, 0, 0, 0);
                    } else if (angle == 2) {
                        addBullet(posX + 25, posY + 15, 0, 0, 0);
                    }
                }
                shootTimer++;
            } else {
                shootTimer = 1;
                frozen = false;
                attacking = false;
            }
            // reset() re-aims on every firing step, so the pose and angle follow the player
            // between shots.
            reset();
        } else if (frozen == false && attacking == false) {
            // Starting from 1, the moving phase counts 2, 3, 4, 5 and switches back on the fifth
            // step. chooseAiMode() runs after reset() there, so the mode it picks is first used by
            // the next walk-phase reset().
            if (shootTimer <= 4) {
                shootTimer++;
                return;
            } else {
                shootTimer = 1;
                attacking = true;
                frozen = true;
                reset();
                chooseAiMode();
                return;
            }
        }
    }

    public final void reset() {
        if (alive) {
            if (attacking == false) {
                // Walk frames depend on aiMode: 2, 4 or 5 use tiles 0-3; 3, 6 or 7 use tiles 8-11;
                // any other mode uses 4-7.
                if (aiMode == 2 || aiMode == 4 || aiMode == 5) {
                    frames = (new int[]{
                        0, 1, 2, 3
                    });
                    frameCount = 4;
                    frameIndex = 0;
                } else if (aiMode == 3 || aiMode == 6 || aiMode == 7) {
                    frames = (new int[]{
                        8, 9, 10, 11
                    });
                    frameCount = 4;
                    frameIndex = 0;
                } else {
                    frames = (new int[]{
                        4, 5, 6, 7
                    });
                    frameCount = 4;
                    frameIndex = 0;
                }
            } else if (attacking) {
                int distX = GameScreen.player.posX - posX;
                int distY = GameScreen.player.posY - posY;
                // The ratio is distX*1000/(distY*100), i.e. ten times distX/distY, truncated, with
                // a zero divisor replaced by 1. For distY 50: distX 0 gives 0, pose 0 (tiles 16,
                // 17); distX -40 gives -8, pose 1 (tiles 14, 15); distX 40 gives 8, pose 2 (tiles
                // 12, 13). A negative distY flips the sign as well.
                int absAngle;
                // pick the aiming pose from the slope towards the player
                if ((absAngle = Math.abs(distX * 1000 / (distY * 100 == 0 ? 1 : distY * 100))) < 3) {
                    frames = (new int[]{
                        16, 17
                    });
                    frameCount = 2;
                    frameIndex = 0;
                    angle = 0;
                } else if (distX * 1000 / (distY * 100 == 0 ? 1 : distY * 100) < 0) {
                    frames = (new int[]{
                        14, 15
                    });
                    frameCount = 2;
                    frameIndex = 0;
                    angle = 1;
                } else {
                    frames = (new int[]{
                        12, 13
                    });
                    frameCount = 2;
                    frameIndex = 0;
                    angle = 2;
                }
            }
        } else {
            // A dead actor gets a single frame, 18, which stays because think() calls reset() on
            // every tick while not alive.
            frames = (new int[]{
                18
            });
            frameCount = 1;
            frameIndex = 0;
        }
    }

    public final void prepareHitbox() {
        setHitBox(13, 35, 14, 5);
    }

    public final void refreshHitbox() {
        setHitBox(13, 8, 14, 24);
    }
}
