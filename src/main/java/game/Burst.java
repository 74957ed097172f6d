package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.Sprite;
import unnamed.TileSet;

/**
 * A short-lived explosion sprite whose behaviour depends on shell.index: it either spawns more
 * bursts around itself or sprays bullets through the shooter and then removes itself.
 */
final class Burst extends Sprite {

    private int startFrame;

    private ApproachShooter shell;

    private ApproachShooter owner;

    public Burst(ApproachShooter owner, Image image, ApproachShooter shell, int x, int y) {
        super(new TileSet(image, 4, 1));
        this.owner = owner;
        // Masking the sign bit keeps the value non-negative before the modulo, so startFrame is
        // always 0 to 3 and is a valid frame index.
        startFrame = (GameScreen.random.nextInt() & Integer.MAX_VALUE) % 4;
        final int sequence[] = {
            0, 1, 2, 3
        };
        this.frames = sequence;
        frameCount = 4;
        // Starting on a random frame staggers bursts so they do not all animate, and finish, in
        // lockstep.
        frameIndex = startFrame;
        this.shell = shell;
        posX = x;
        posY = y;
    }

    public final void paint(Graphics g, int pass) {
        // Bursts are drawn only while GameScreen.playState is 1 or 2; in other states they stay in
        // the list but are invisible.
        if ((GameScreen.playState != GameScreen.GAME) && (GameScreen.playState != GameScreen.PAUSED)) {
            return;
        }
        int f = frames == null ? frameIndex : frames[frameIndex];
        imageSet.drawTile(g, f, posX - GameScreen.cameraX, posY - GameScreen.cameraY);
    }

    /**
     * Runs once per tick; nextFrame comes first, so the frame checks below see the frame after the
     * advance.
     */
    public final void update(GameActor shooter) {
        nextFrame();
        if (shell.index == 0) {
            // True only when the animation has wrapped back to its random start, that is after one
            // full cycle of four frames.
            if (frameIndex == startFrame) {
                // The check happens before adding 4, so burstCount can reach 29 at most; after
                // that, bursts just remove themselves without spawning.
                if (shell.burstCount <= 25) {
                    shell.bursts.addElement(new Burst(owner, BattleMap.expSmall, shell, posX - 24, posY));
                    shell.bursts.addElement(new Burst(owner, BattleMap.expSmall, shell, posX + 24, posY));
                    shell.bursts.addElement(new Burst(owner, BattleMap.expSmall, shell, posX, posY + 24));
                    shell.bursts.addElement(new Burst(owner, BattleMap.expSmall, shell, posX, posY - 24));
                    shell.burstCount += 4;
                    // The trail is applied on every chain step after burstCount passes 10, not just
                    // once.
                    if (shell.burstCount > 10) {
                        if (ApproachShooter.getTrail(shell) != null) {
                            shell.damageAll(ApproachShooter.getTrail(shell));
                        }
                    }
                }
                // Removal happens even when the spawn cap is reached, so each burst lives for
                // exactly one animation cycle in this state.
                shell.bursts.removeElement(this);
            }
        } else if (shell.index <= 4) {
            // States 1 to 4 fire once, when frame 0 comes up.
            if (frameIndex == 0) {
                // shift to the burst centre before spraying bullets
                // This shift is permanent, so each later pass through frame 0 adds another 13 and
                // 12 to the position.
                posX += 13;
                posY += 12;
                if (shell.index == 1) {
                    shooter.addBullet(posX, posY + 2, 20, 0, 0);
                    shooter.addBullet(posX, posY - 2, 21, 0, 0);
                    shooter.addBullet(posX - 2, posY, 22, 0, 0);
                    shooter.addBullet(posX + 2, posY, 23, 0, 0);
                } else if (shell.index == 2) {
                    shooter.addBullet(posX, posY + 2, 20, 0, 0);
                    shooter.addBullet(posX - 1, posY - 1, 40, 0, 4);
                    shooter.addBullet(posX, posY - 2, 21, 0, 0);
                    shooter.addBullet(posX - 1, posY + 1, 41, 0, 4);
                    shooter.addBullet(posX - 2, posY, 22, 0, 0);
                    shooter.addBullet(posX + 1, posY - 1, 42, 0, 4);
                    shooter.addBullet(posX + 2, posY, 23, 0, 0);
                    shooter.addBullet(posX + 1, posY + 1, 43, 0, 4);
                } else if (shell.index == 3) {
                    // States 3 and 4 match states 1 and 2 except that the fourth argument is 1
                    // instead of 0.
                    shooter.addBullet(posX, posY + 2, 20, 1, 0);
                    shooter.addBullet(posX, posY - 2, 21, 1, 0);
                    shooter.addBullet(posX - 2, posY, 22, 1, 0);
                    shooter.addBullet(posX + 2, posY, 23, 1, 0);
                } else if (shell.index == 4) {
                    shooter.addBullet(posX, posY + 2, 20, 1, 0);
                    shooter.addBullet(posX - 1, posY - 1, 40, 1, 4);
                    shooter.addBullet(posX, posY - 2, 21, 1, 0);
                    shooter.addBullet(posX - 1, posY + 1, 41, 1, 4);
                    shooter.addBullet(posX - 2, posY, 22, 1, 0);
                    shooter.addBullet(posX + 1, posY - 1, 42, 1, 4);
                    shooter.addBullet(posX + 2, posY, 23, 1, 0);
                    shooter.addBullet(posX + 1, posY + 1, 43, 1, 4);
                }
                // The projectile is removed through the shooter, keyed by shell, instead of taking
                // the burst out of shell.bursts.
                shooter.removeProjectile(shell);
            }
        } else if (shell.index == 20) {
            if (frameIndex == startFrame) {
                if (shell.burstCount <= 25) {
                    // The big variant uses a 30 pixel spacing and never applies a trail.
                    shell.bursts.addElement(new Burst(owner, BattleMap.expBig, shell, posX - 30, posY));
                    shell.bursts.addElement(new Burst(owner, BattleMap.expBig, shell, posX + 30, posY));
                    shell.bursts.addElement(new Burst(owner, BattleMap.expBig, shell, posX, posY + 30));
                    shell.bursts.addElement(new Burst(owner, BattleMap.expBig, shell, posX, posY - 30));
                    shell.burstCount += 4;
                }
                shell.bursts.removeElement(this);
            }
        }
    }
}
