/*
 * A turret gun sprite picks one of five gun frames from the direction to the player, then spawns
 * shots from offsets that match that frame. aimAtTarget stores both the frame and a slope code,
 * and fire reads the slope, so aiming must happen before firing for the shots to leave the drawn
 * barrel. draw only moves the sprite and renders it. Mode 1 uses the top gun image and emits one
 * projectile per call; every other mode uses the jeep gun image and emits a pair of bullets.
 */
package game;

import javax.microedition.lcdui.Graphics;

final class AimIndicator extends unnamed.Sprite
{

    public AimIndicator(Tank tank, int x, int y, int mode)
    {
        // The tile set is cut as five tiles in one row, one for each aim frame 0 to 4 chosen in
        // aimAtTarget.
        super(new unnamed.TileSet(mode != 1 ? BattleMap.jeepGun : BattleMap.jeepTopGun, 5, 1));
        this.posX = x;
        this.posY = y;
        this.mode = mode;
        // Aiming here sets frames and slope before the first draw or fire; later re-aiming relies
        // on callers invoking aimAtTarget.
        aimAtTarget();
    }

    public void draw(Graphics g, int x, int y)
    {
        this.posX = x;
        this.posY = y;
        if(GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED)
        {
            // With frames set, frameIndex indexes into it; otherwise frameIndex is used directly
            // as the tile number.
            int frame = frames != null ? frames[frameIndex] : frameIndex;
            imageSet.drawTile(g, frame, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
        }
    }

    public void fire(Tank tank)
    {
        if(mode == 1)
        {
            // Masking off the sign bit keeps the random value non-negative, so the remainder is 0
            // or 1. That coin flip chooses between two projectile variants that differ only in the
            // fourth argument, 0 or 2.
            int i = (GameScreen.random.nextInt() & Integer.MAX_VALUE) % 2;
            if(i == 0)
            {
                if(slope == 0)
                {
                    tank.addProjectile(posX + 5, posY + 15, 0, 0, 0, false);
                    return;
                }
                if(slope == -1)
                {
                    tank.addProjectile(posX + 5, posY + 15, 0, 0, 0, false);
                    return;
                }
                if(slope == -2)
                {
                    tank.addProjectile(posX + 4, posY + 17, 0, 0, 0, false);
                    return;
                }
                if(slope == 1)
                {
                    tank.addProjectile(posX + 5, posY + 17, 0, 0, 0, false);
                    return;
                }
                if(slope == 2)
                    tank.addProjectile(posX + 5, posY + 13, 0, 0, 0, false);
            } else
            if(i == 1)
            {
                if(slope == 0)
                {
                    tank.addProjectile(posX + 5, posY + 15, 0, 2, 0, false);
                    return;
                }
                if(slope == -1)
                {
                    tank.addProjectile(posX + 5, posY + 15, 0, 2, 0, false);
                    return;
                }
                if(slope == -2)
                {
                    tank.addProjectile(posX + 4, posY + 17, 0, 2, 0, false);
                    return;
                }
                if(slope == 1)
                {
                    tank.addProjectile(posX + 5, posY + 17, 0, 2, 0, false);
                    return;
                }
                if(slope == 2)
                    tank.addProjectile(posX + 5, posY + 13, 0, 2, 0, false);
            }
            return;
        }
        // Other modes fire two bullets, one from each side of the barrel, and the offsets shift
        // with slope to follow the drawn muzzles.
        if(slope == 0)
        {
            tank.addBullet(posX + 1, posY + 15, 0, 0, 0);
            tank.addBullet(posX + 10, posY + 15, 0, 0, 0);
            return;
        }
        if(slope == -1)
        {
            tank.addBullet(posX + 3, posY + 15, 0, 0, 0);
            tank.addBullet(posX + 13, posY + 15, 0, 0, 0);
            return;
        }
        if(slope == -2)
        {
            tank.addBullet(posX + 2, posY + 18, 0, 0, 0);
            tank.addBullet(posX + 10, posY + 15, 0, 0, 0);
            return;
        }
        if(slope == 1)
        {
            tank.addBullet(posX, posY + 15, 0, 0, 0);
            tank.addBullet(posX + 10, posY + 18, 0, 0, 0);
            return;
        }
        if(slope == 2)
        {
            tank.addBullet(posX + 3, posY + 10, 0, 0, 0);
            tank.addBullet(posX + 12, posY + 15, 0, 0, 0);
        }
    }

    // Picks the gun frame from the ratio of horizontal to vertical distance to the player.
    public void aimAtTarget()
    {
        // Scaling dx by 1000 and dy by 100 makes ratio ten times dx/dy in integer division. For
        // example, dx 20 and dy 40 give 20000/4000 = 5, which is positive and at most 10, so frame
        // 3 and slope -1 are chosen.
        int ratio = (GameScreen.player.posX - posX) * 1000;
        int dy = (GameScreen.player.posY - posY) * 100;
        // A zero vertical distance becomes 1 to avoid division by zero, so any nonzero horizontal
        // offset then yields a large ratio and a steep frame.
        if(dy == 0)
            dy = 1;
        ratio /= dy;
        int absRatio = Math.abs(ratio);
        // A value below 3 means the player is nearly in line vertically, so the centre frame 2
        // with slope 0 is used.
        if(absRatio < 3)
        {
            frames = new int[1];
            frames[0] = 2;
            frameCount = 1;
            frameIndex = 0;
            slope = 0;
        } else
        if(ratio < 0)
        {
            if(absRatio <= 10)
            {
                frames = new int[1];
                frames[0] = 1;
                frameCount = 1;
                frameIndex = 0;
                slope = 1;
            } else
            {
                // frames[0] keeps the array's default 0, so this steepest negative case shows tile
                // 0.
                frames = new int[1];
                frameCount = 1;
                frameIndex = 0;
                slope = 2;
            }
        } else
        if(absRatio <= 10)
        {
            frames = new int[1];
            frames[0] = 3;
            frameCount = 1;
            frameIndex = 0;
            slope = -1;
        } else
        {
            frames = new int[1];
            frames[0] = 4;
            frameCount = 1;
            frameIndex = 0;
            slope = -2;
        }
    }

    private int mode;
    /**
     * slope encodes the chosen frame as -2 to 2 so that fire can pick the matching muzzle offsets.
     */
    private int slope;
}
