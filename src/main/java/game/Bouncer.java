/*
 * An enemy tower stays idle until the camera comes near it, then alternates between a firing phase
 * and a rest phase driven by one timer, while its trooper swarm aims every tick. When killed, it
 * keeps drawing for nine more paints, drops a shot from its top centre on the first of them, and
 * then removes itself.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Bouncer extends GameActor
{

    public Bouncer(short actorType, int x, int y, short kind)
    {
        // The sprite sits 12 pixels below the given y, while the swarm gets the unshifted
        // coordinates.
        super(new unnamed.TileSet(BattleMap.tower, 2, 1), actorType, x, y + 12);
        if(troopers == null)
            troopers = new Swarm(this, x, y);
        setHealth((short)90);
        spawnKind = kind;
        setAiMode(kind);
        frozen = true;
        attacking = true;
        // reset sets the single frame 0, which think requires before it runs the firing cycle.
        reset();
    }

    public void paint(Graphics g, int pass)
    {
        if(GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED)
        {
            int frame = frames != null ? frames[frameIndex] : frameIndex;
            if(alive)
            {
                imageSet.drawTile(g, frame, posX - GameScreen.cameraX, posY - GameScreen.cameraY);
                troopers.paint(g, pass);
            } else
            if(animFrame <= 8)
            {
                // The drop shot happens only on the first death paint; animFrame then climbs to 9,
                // where removeSelf runs.
                if(animFrame == 0)
                    addDropShot(posX + width / 2, posY, 0, 20, false, posX + width / 2, posY);
                imageSet.drawTile(g, frame, posX - GameScreen.cameraX, posY - GameScreen.cameraY);
                troopers.paint(g, pass);
                animFrame++;
            } else
            {
                removeSelf();
            }
        }
    }

    public void tick()
    {
        // Only updated once it has come near the visible area.
        if(posY < GameScreen.cameraY - (height - 50))
        {
            return;
        } else
        {
            nextFrame();
            think();
            return;
        }
    }

    public void think()
    {
        if(!alive)
            return;
        troopers.aim();
        if(frameIndex == 0)
            if(attacking)
            {
                // Starting from 1, shootTimer runs to 32 and fires at 6, 12, 18, 24 and 30, giving
                // five volleys, then resets to 1 and switches to rest.
                if(shootTimer <= 32)
                {
                    if(shootTimer % 6 == 0)
                        troopers.fire(this);
                    shootTimer++;
                } else
                {
                    shootTimer = 1;
                    attacking = false;
                }
            } else
            if(!attacking)
                if(shootTimer < 10)
                    shootTimer++;
                else
                {
                    // The rest phase counts from 1 up to 10, nine ticks, before attacking resumes.
                    shootTimer = 1;
                    attacking = true;
                }
    }

    public void reset()
    {
        frames = new int[1];
        frames[0] = 0;
        frameCount = 1;
        frameIndex = 0;
    }

    /**
     * troopers is created in the constructor when null and is shared by paint and think for
     * aiming, firing and drawing.
     */
    private Swarm troopers;
}
