/*
 * Base class for everything placed on the battle map, the player (kind 0) and the enemies, built
 * on Sprite. It holds the shared state: kind, health, the alive flag, step speed, AI direction and
 * a freeze flag. tick advances the animation and calls the think hook, and applyAiMode turns the
 * AI direction into move calls whose collision response depends on GameScreen.stage. Each actor
 * owns two lazily created lists, effects (Projectile) and projectiles (ApproachShooter), and stays
 * in BattleMap.enemies until both are empty. The static saveState and loadState write and read the
 * props and enemies in one fixed field order, so the two must change together.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.TileSet;

public class GameActor extends Sprite {
    protected short kind; //角色种类
    protected short health; //生命值

    protected boolean alive;

    /**
     * Holds Projectile objects (Spark or Missile) and stays null until addEffect or addBullet
     * first adds one; every use checks for null first.
     */
    protected Vector effects;
    /**
     * Holds ApproachShooter objects and stays null until one of the addProjectile variants first
     * adds one.
     */
    private Vector projectiles;

    /**
     * Cooldown counter that subclasses step; Turret counts it from 1 up to 4 between volleys.
     */
    protected short shootTimer = 1;
    /**
     * Pixels moved per move call; a blocked move is undone by the same amount.
     */
    protected short speed = 2;
    protected boolean attacking;
    protected boolean altAttacking;

    protected short spawnKind;
    /**
     * Direction code used by applyAiMode: 0 to 7 select a direction and -1 means stand still.
     */
    protected short aiMode;

    protected boolean frozen;
    /**
     * Counts paint calls after death and drives the death blink; it is saved and restored with the
     * actor.
     */
    protected short animFrame;

    public GameActor(TileSet tiles, short kind, int xPos, int yPos) {
        super(tiles);

        this.kind = kind;
        this.posX = xPos;
        this.posY = yPos;


        this.alive = true;

    }

    /**
     * Draws only while the game is running or paused. A dead actor is drawn on every fourth of its
     * first 20 paint calls (animFrame 0, 4, 8, 12 and 16), which makes it blink. After that every
     * paint call tries removeSelf, which succeeds only once the actor's shots are gone.
     */
    public void paint(Graphics g, int pass) {
        if (GameScreen.playState == GameScreen.GAME || GameScreen.playState == GameScreen.PAUSED) {
            // When a frame table is set, frameIndex is a position in that table; otherwise it is
            // the tile number itself.
            int frameIndex = this.frames == null ? this.frameIndex : this.frames[this.frameIndex];
            if (this.alive) {
                // World coordinates become screen coordinates by subtracting the camera offset.
                this.imageSet.drawTile(g, frameIndex, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
                return;
            }
            if (this.animFrame < 20) {
                if (this.animFrame % 4 == 0) {
                    this.imageSet.drawTile(g, frameIndex, this.posX - GameScreen.cameraX, this.posY - GameScreen.cameraY);
                }
                this.animFrame++;
                return;
            }
            removeSelf();
        }
    }

    /**
     * Animates and thinks only once the actor is no more than height+4 pixels above the camera
     * top. For example, with cameraY 100 and height 30 this starts at posY 66.
     */
    public void tick() {

        if (this.posY >= GameScreen.cameraY - (this.height + 4)) {
            nextFrame();
            think();
        }
    }

    public void think() {

    }

    public void reset() {

    }

    public final void addEffect(int x, int y, int kind, int unused, int rotation) {

        // Shots are spawned only while the actor is less than 10 pixels below the player in y, or
        // anywhere above.
        if (this.posY - GameScreen.player.posY < 10) {
            if (this.effects == null) {
                this.effects = new Vector();
            }

            // The fourth argument is not passed on; the Spark always gets 0 in that slot.
            this.effects.addElement(new Spark(x, y, kind, this, 0, rotation));

        }
    }

    public final void addBullet(int x, int y, int kind, int shotType, int speed) {
        if (this.posY - GameScreen.player.posY < 10) {
            if (this.effects == null) {
                this.effects = new Vector();
            }

            // For any kind other than 0 the caller's shotType is ignored and chosen by
            // difficulty: 2 on difficulty 3, otherwise 3. Only kind 0 uses shotType as passed.
            if (GameScreen.difficulty == 3 && this.kind != 0) {

                // The passed kind goes into the Missile's dmg slot and speed into its last slot.
                // Missile flag 2 draws blobShot with damage 20, and flag 3 draws normalShot1 with
                // damage 10.
                this.effects.addElement(new Missile(x, y, kind, this, 2, speed));
            } else if (this.kind != 0) {
                this.effects.addElement(new Missile(x, y, kind, this, 3, speed));
            } else
                this.effects.addElement(new Missile(x, y, kind, this, shotType, speed));


        }
    }

    public final void removeEffect(Object obj) {
        if (this.effects != null) {
            this.effects.removeElement(obj);
        }
    }

    /**
     * drawEffects, updateEffects and stepEffects each walk the same effects list. They call paint,
     * update and onSpawn respectively; in Missile, onSpawn is the per-step hit test and move.
     */
    public final void drawEffects(Graphics g, int ts) {
        if (this.effects != null) {
            Enumeration enumer = this.effects.elements();
            while (enumer.hasMoreElements()) {
                Projectile spark;
                spark = (Projectile) enumer.nextElement();
                spark.paint(g, ts);
            }
        }
    }

    public final void updateEffects() {
        if (this.effects != null) {
            Enumeration enumer = this.effects.elements();
            while (enumer.hasMoreElements()) {
                Projectile spark;
                spark = (Projectile) enumer.nextElement();
                spark.update();
            }
        }
    }

    public final void stepEffects() {
        if (this.effects != null) {
            Enumeration enumer = this.effects.elements();
            while (enumer.hasMoreElements()) {
                Projectile spark;
                spark = (Projectile) enumer.nextElement();
                spark.onSpawn();
            }
        }
    }

    public final void addProjectile(int x, int y, int kind, int variant, int speed, boolean blinking) {
        // Same distance gate as addBullet. In addition the actor must still be alive, so a dying
        // actor spawns nothing here.
        if (this.alive && this.posY - GameScreen.player.posY < 10) {
            if (this.projectiles == null) {
                this.projectiles = new Vector();
            }
            this.projectiles.addElement(new ApproachShooter(x, y, kind, this, variant, speed, blinking));
        }
    }

    public final void addProjectileAt(int x, int y, int kind, int variant, boolean blinking, int targetX, int targetY) {
        if (this.alive && this.posY - GameScreen.player.posY < 10) {
            if (this.projectiles == null) {
                this.projectiles = new Vector();
            }
            // This uses the targeted ApproachShooter constructor and always passes 0 in the kind
            // slot, whatever kind the caller gave.
            this.projectiles.addElement(new ApproachShooter(x, y, 0, this, variant, blinking, targetX, targetY));
        }
    }

    /**
     * Unlike addProjectile, this adds even when the actor is dead or far below the player, and the
     * passed kind, variant and blinking are ignored in favour of 0, 20 and false.
     */
    public final void addDropShot(int x, int y, int kind, int variant, boolean blinking, int targetX, int targetY) {
        if (this.projectiles == null) {
            this.projectiles = new Vector();
        }
        this.projectiles.addElement(new ApproachShooter(x, y, 0, this, 20, false, targetX, targetY));
    }

    public final void removeProjectile(Object obj) {
        if (this.projectiles != null) {
            this.projectiles.removeElement(obj);
        }
    }

    public final void drawProjectiles(Graphics g, int ts) {
        if (this.projectiles != null) {
            Enumeration enumer = this.projectiles.elements();
            while (enumer.hasMoreElements()) {
                ApproachShooter projectile;
                projectile = (ApproachShooter) enumer.nextElement();
                projectile.paint(g, ts);
            }
        }
    }

    /**
     * updateProjectiles calls update and moveProjectiles calls updateAi on each ApproachShooter;
     * the owner subclass decides when each pass runs.
     */
    public final void updateProjectiles() {
        if (this.projectiles != null) {
            Enumeration enumer = this.projectiles.elements();
            while (enumer.hasMoreElements()) {
                ApproachShooter projectile;
                projectile = (ApproachShooter) enumer.nextElement();
                projectile.update();
            }
        }
    }

    public final void moveProjectiles() {
        if (this.projectiles != null) {
            Enumeration enumer = this.projectiles.elements();
            while (enumer.hasMoreElements()) {
                ApproachShooter projectile;
                projectile = (ApproachShooter) enumer.nextElement();
                projectile.updateAi();
            }
        }
    }

    public final void chooseAiMode() {
        // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is always 0 to 7.
        // For example, nextInt -5 becomes 2147483643, which mod 8 is 3, and 3 means move right.
        setAiMode((short) ((GameScreen.random.nextInt() & Integer.MAX_VALUE) % 8));
    }

    protected final void setAiMode(short mode) {
        // Any value outside -1..7 becomes -1, so applyAiMode then does nothing.
        if (mode >= -1 && mode <= 7) {
            this.aiMode = mode;
        } else {
            this.aiMode = -1;
        }
    }

    /**
     * Only in stages 3 and 5, and only for actors of kind 1, 2, 3 or 10, the method returns the
     * first alive enemy of kind 7, 9, 11 or 14 whose hit box overlaps this one. Otherwise it
     * returns null. The move methods treat a non-null result like a blocking tile.
     */
    public GameActor findTarget() {
        if (GameScreen.stage == 3 || GameScreen.stage == 5) {

            if (this.kind == 1 || this.kind == 2 || this.kind == 3 || this.kind == 10) {
                prepareHitbox();
                GameActor spr;
                for (int i = 0; i < BattleMap.enemies.size(); i++) {
                    spr = (GameActor) BattleMap.enemies.elementAt(i);
                    if (spr.kind == 7 || spr.kind == 9 || spr.kind == 11 || spr.kind == 14) {
                        // The other actor's hit box is refreshed before each test so the overlap
                        // check uses its current box.
                        spr.refreshHitbox();
                        if (spr.alive && this.collidesWith(spr, false)) {
                            return spr;
                        }
                    }
                }


            }
        }
        return null;
    }

    public void applyAiMode() {

        // Uses the same visibility gate as tick and also skips dead actors. The modes map as
        // follows: 0 down, 1 up, 2 left, 3 right, 4 up-left, 5 down-left, 6 up-right, 7
        // down-right.
        if (this.alive && this.posY >= GameScreen.cameraY - (this.height + 4)) {
            if (this.aiMode == 0) {
                this.moveDown();
            } else if (this.aiMode == 1) {
                this.moveUp();
            } else if (this.aiMode == 2) {
                this.moveLeft();
            } else if (this.aiMode == 3) {
                this.moveRight();
            } else if (this.aiMode == 4) {
                this.moveLeft();
                this.moveUp();
            } else if (this.aiMode == 5) {
                this.moveLeft();
                this.moveDown();
            } else if (this.aiMode == 6) {
                this.moveRight();
                this.moveUp();
            } else if (this.aiMode == 7) {
                this.moveRight();
                this.moveDown();
            }

        }
    }

    /**
     * Hook that subclasses override to set their hit box before this actor is tested. The base
     * version leaves the box as it is.
     */
    public void prepareHitbox() {


    }

    /**
     * Hook that sets the hit box when another actor tests against this one; Turret uses the same
     * box for both hooks.
     */
    public void refreshHitbox() {

    }

    /**
     * Tests the hit box against the map layer; callers treat any result other than -1 as touching
     * a blocking tile.
     */
    public final int checkBlocked() {
        prepareHitbox();
        return findHitTile(BattleMap.mapLayer, false);
    }

    /**
     * Used in stage 2. A move onto a blocking tile is not undone there; instead it costs 2 health
     * each time.
     */
    protected final void onBlocked() {
        int tile = checkBlocked();
        if (tile != -1) {
            takeDamage(2);
        }
    }

    /**
     * The actor moves first and is checked afterwards. In stage 4 a blocked move is undone. In
     * stages 1, 3 and 5 a move blocked by a tile or by findTarget is undone and a new random AI
     * mode is chosen. Other stages do no collision check.
     */
    public void moveLeft() {
        if (!this.frozen) {
            // Past the left edge by width+8 the actor is removed instead of moved; with width 30
            // that happens at posX -38 or less.
            if (this.posX > -(this.width + 8)) {
                this.posX -= speed;
                if (GameScreen.stage != 1 && GameScreen.stage != 3 && GameScreen.stage != 5) {
                    if (GameScreen.stage == 2) {


                        onBlocked();


                    } else if (GameScreen.stage == 4) {
                        int tile = checkBlocked();
                        if (tile != -1) {
                            this.posX += speed;
                        }
                    }
                } else {
                    int tile = checkBlocked();
                    if (tile != -1 || findTarget() != null) {
                        this.posX += speed;
                        chooseAiMode();
                    }
                }
            } else {
                removeSelf();
            }
        }
    }

    public void moveRight() {
        if (!this.frozen) {
            // At posX 248 or more the actor is removed instead of moved.
            if (this.posX < 248) {

                this.posX += speed;

                if (GameScreen.stage != 1 && GameScreen.stage != 3 && GameScreen.stage != 5) {
                    if (GameScreen.stage == 2) {


                        onBlocked();


                    } else if (GameScreen.stage == 4) {
                        int i = checkBlocked();
                        if (i != -1) {
                            this.posX -= speed;
                        }
                    }
                } else {
                    int i = checkBlocked();
                    if (i != -1 || findTarget() != null) {
                        this.posX -= speed;
                        chooseAiMode();
                    }
                }
            } else {
                removeSelf();
            }
        }
    }

    /**
     * Unlike the other three directions, moving up has no edge check and never calls removeSelf.
     */
    public void moveUp() {
        if (!this.frozen) {

            this.posY -= speed;
            if (GameScreen.stage != 1 && GameScreen.stage != 3 && GameScreen.stage != 5) {
                if (GameScreen.stage == 2) {


                    onBlocked();

                } else if (GameScreen.stage == 4) {
                    int tile = checkBlocked();
                    if (tile != -1) {

                        this.posY += speed;

                    }
                }
            } else {
                int tile = checkBlocked();

                if (tile != -1 || findTarget() != null) {

                    this.posY += speed;
                    chooseAiMode();

                }
            }

        }


    }

    public void moveDown() {
        if (!this.frozen) {
            // Removal happens once the actor reaches 328 pixels below the camera top; with cameraY
            // 100 that is posY 428.
            if (this.posY < GameScreen.cameraY + 320 + 8) {
                this.posY += speed;
                if (GameScreen.stage != 1 && GameScreen.stage != 3 && GameScreen.stage != 5) {
                    if (GameScreen.stage == 2) {



                        onBlocked();


                    } else if (GameScreen.stage == 4) {


                        int tile = checkBlocked();
                        if (tile != -1) {
                            this.posY -= speed;
                        }
                    }
                } else {
                    int tile = checkBlocked();
                    if (tile != -1 || findTarget() != null) {
                        this.posY -= speed;
                        chooseAiMode();

                    }
                }
            } else {
                removeSelf();
            }
        }
    }

    public final void setSpeed(short speed) {
        this.speed = speed;
    }

    public final int getHealth() {
        return this.health;
    }

    public final void setHealth(short amt) {
        // Player and difficulty 2 keep the given health; difficulty 1 halves it (30 becomes 15) and
        // difficulty 3 adds half (30 becomes 45). For any other value health is left unchanged.
        if (this.kind == 0 || GameScreen.difficulty == 2) {
            this.health = amt;
        } else if (GameScreen.difficulty == 1) {

            this.health = (short) (amt / 2);
        } else if (GameScreen.difficulty == 3) {
            this.health = (short) (amt + amt / 2);
        }
    }

    /**
     * Subtracts the damage, clamps health at 0 and clears alive when health reaches 0. The return
     * value is the alive flag after the hit. Nothing here sets alive back to true.
     */
    public boolean takeDamage(int amount) {

        this.health -= amount;


        if (this.health <= 0) {
            this.alive = false;

            this.health = 0;
        }
        return this.alive;
    }

    /**
     * Adds the score for this actor's kind to the player; for example kind 4 gives 10000. Kind 0
     * and kinds above 16 give nothing.
     */
    public final void grantScore() {
        if (this.kind == 1) {
            GameScreen.player.addScore(200);
        } else if (this.kind == 2) {
            GameScreen.player.addScore(300);
        } else if (this.kind == 3) {
            GameScreen.player.addScore(500);
        } else if (this.kind == 4) {
            GameScreen.player.addScore(10000);
        } else if (this.kind == 5) {
            GameScreen.player.addScore(500);
        } else if (this.kind == 6) {
            GameScreen.player.addScore(1000);
        } else if (this.kind == 7) {
            GameScreen.player.addScore(2000);
        } else if (this.kind == 8) {
            GameScreen.player.addScore(20000);
        } else if (this.kind == 9) {
            GameScreen.player.addScore(2000);
        } else if (this.kind == 10) {
            GameScreen.player.addScore(500);
        } else if (this.kind == 11) {
            GameScreen.player.addScore(3000);
        } else if (this.kind == 12) {
            GameScreen.player.addScore(30000);
        } else if (this.kind == 13) {
            GameScreen.player.addScore(1000);
        } else if (this.kind == 14) {
            GameScreen.player.addScore(2000);
        } else if (this.kind == 15) {
            GameScreen.player.addScore(40000);
        } else if (this.kind == 16) {
            GameScreen.player.addScore(50000);
        }
    }

    /**
     * The actor leaves BattleMap.enemies, and onRemoved runs, only when it owns no effects and no
     * projectiles. Otherwise the call does nothing, and a dead actor's paint keeps retrying on
     * every frame.
     */
    public final void removeSelf() {
        boolean noShots = this.effects == null || this.effects.isEmpty();


        boolean noShells = this.projectiles == null || this.projectiles.isEmpty();


        if (noShots && noShells) {

            BattleMap.enemies.removeElement(this);

            onRemoved();
        }
    }

    public void onRemoved() {

    }

    /**
     * Record layout: an int prop count, then per prop the int x, int y and short kind. Then an int
     * enemy count, then per enemy the int x and y, short kind and spawnKind, and the common fields
     * in the order below, followed by extra fields for kinds 0, 4, 8, 9, 10, 12, 15 and 16.
     * loadState must read the same order.
     */
    public static void saveState(DataOutputStream out) {
        try {

            int size = BattleMap.props.size();

            out.writeInt(size);

            for (int i = 0; i < size; i++) {
                Pickup pickup = (Pickup) BattleMap.props.elementAt(i);

                out.writeInt(pickup.posX);
                out.writeInt(pickup.posY);
                out.writeShort(pickup.kind);
            }


            size = BattleMap.enemies.size();
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                GameActor actor = (GameActor) BattleMap.enemies.elementAt(i);

                out.writeInt(actor.posX);
                out.writeInt(actor.posY);
                out.writeShort(actor.kind);
                out.writeShort(actor.spawnKind);

                // Debug trace of each saved actor.
                System.out.println("写入角色类型是： " + actor.kind + " " + actor.posX + " " + actor.posY);
                out.writeShort(actor.health);
                out.writeBoolean(actor.alive);
                out.writeShort(actor.shootTimer);
                out.writeShort(actor.speed);
                out.writeBoolean(actor.attacking);
                out.writeBoolean(actor.altAttacking);
                out.writeShort(actor.aiMode);
                out.writeBoolean(actor.frozen);
                out.writeShort(actor.animFrame);


                // Each case casts on the assumption that an actor's kind matches its subclass; the
                // extras here must be read back in the same order by the matching case in
                // loadState.
                switch (actor.kind) {

                    case 0:
                        Player player = (Player) actor;
                        player.save(out);
                        break;
                    case 4:
                        Hunter hunter = (Hunter) actor;
                        out.writeBoolean(hunter.started);

                        break;
                    case 8:
                        Gunner gun = (Gunner) actor;
                        out.writeBoolean(gun.started);
                        out.writeInt(gun.phase);


                        break;

                    case 9:
                        ToggleSprite toggle = (ToggleSprite) actor;
                        // 保存状态值给档存使用用
                        out.writeShort(toggle.state);


                        break;

                    case 10:
                    	
                        // 保存状态值给档存使用用
                    	ChaserEnemy chaser = (ChaserEnemy) actor;   
                    	  out.writeBoolean(chaser.retreating);                 
                        break;

                    case 12:
                        // 保存状态值给档存使用用
                    	Walker walker = (Walker) actor; 
                    	 out.writeShort(walker.mode);
                         out.writeBoolean(walker.started);
                        
                        break;

                    case 15:
                    	// 保存状态值给档存使用用
                    	Tank tank = (Tank) actor; 
                    	 out.writeInt(tank.phase);   
                         out.writeShort(tank.mode);
                        out.writeBoolean(tank.started);
                        break;

                    case 16:
                        // 保存状态值给档存使用用
                        BossSprite bossSprite = (BossSprite) actor;
                        out.writeShort(bossSprite.turnCount);
                        out.writeShort(bossSprite.attackPhase);
                        out.writeShort(bossSprite.targetX);
                        out.writeBoolean(bossSprite.entered);
                        break;
                }
            }


        } catch (IOException e) {
            // A write failure stops the save partway and is only printed; the caller gets no
            // signal that the data is incomplete.
            e.printStackTrace();
        }
    }


    /**
     * Before reading, spawn rows whose column 2 is at least offsetY-50 (props) or at least
     * offsetY-150 (enemies) get their flag column set to 1. For example, with offsetY 1000 the
     * prop rows with a value of 950 or more are flagged. The saved lists then replace the current
     * ones.
     */
    public static void loadState(DataInputStream in) {
        short stageKind;
        int posX;
        int posY;
        int count;
        int size;
        try {


            for (int i = 0; i < BattleMap.propSpawns.length; i++) {
                if (BattleMap.mapLayer.offsetY - BattleMap.propSpawns[i][2] <= 50) {
                    BattleMap.propSpawns[i][3] = 1;
                }
            }

            count = in.readInt();

            // The current props are cleared first, so the loaded list replaces them rather than
            // being added to them.
            BattleMap.props.removeAllElements();
            for (int i = 0; i < count; i++) {
                posX = in.readInt();
                posY = in.readInt();
                stageKind = in.readShort();

                Pickup pickup = new Pickup(stageKind, posX, posY);
                BattleMap.props.addElement(pickup);
            }

            size = in.readInt();
            // The enemy list is cleared before the spawn rows are flagged and before any actor is
            // read.
            BattleMap.enemies.removeAllElements();
            for (int i = 0; i < BattleMap.enemySpawns.length; i++) {
                if (BattleMap.mapLayer.offsetY - BattleMap.enemySpawns[i][2] <= 150) {
                    BattleMap.enemySpawns[i][4] = 1;
                }
            }

            for (int i = 0; i < size; i++) {

                posX = in.readInt();
                posY = in.readInt();
                stageKind = in.readShort();
                short spawnKind = in.readShort();

                // createEnemy rebuilds the right subclass from the saved kind and spawnKind. The
                // fields read next then overwrite whatever its constructor set.
                GameActor actor = BattleMap.createEnemy(stageKind, posX, posY, spawnKind);

                BattleMap.enemies.addElement(actor);

                System.out.println("读取角色类型是： " + actor.kind + "  " + posX + " " + posY);
                actor.health = in.readShort();
                actor.alive = in.readBoolean();
                actor.shootTimer = in.readShort();
                actor.speed = in.readShort();
                actor.attacking = in.readBoolean();
                actor.altAttacking = in.readBoolean();
                actor.aiMode = in.readShort();
                actor.frozen = in.readBoolean();
                actor.animFrame = in.readShort();
                // The switch uses the kind that createEnemy gave the actor. If that differs from
                // the saved kind, the extra fields would be read by the wrong case.
                switch (actor.kind) {
                    case 0:
                        Player player = (Player) actor;
                        player.load(in);
                        // The player's position is set again after load, from the coordinates
                        // stored in this record.
                        player.setPosition(posX, posY);
                        actor.kind = 0;
                        actor.spawnKind = spawnKind;
                        System.out.println("存档 设置主角位置");
                        break;
                    case 4:
                        Hunter hunter = (Hunter) actor;
                        hunter.started = in.readBoolean();
                        break;
                    case 8:

                        Gunner gun = (Gunner) actor;
                        gun.started = in.readBoolean();
                        gun.phase = in.readInt();
                        break;

                    case 9:
                        ToggleSprite toggle = (ToggleSprite) actor;
                        toggle.state = in.readShort();

                        break;

                    case 10:
                        ChaserEnemy chaser = (ChaserEnemy) actor;
                        chaser.retreating = in.readBoolean();
                        break;

                    case 12:
                        Walker walker = (Walker) actor;

                        walker.mode = in.readShort();
                        walker.started = in.readBoolean();

                        break;

                    case 15:
                        Tank tank = (Tank) actor;
                        tank.phase = in.readInt();
                        tank.mode = in.readShort();
                        tank.started = in.readBoolean();

                        break;

                    case 16:
                        BossSprite bossSprite = (BossSprite) actor;
                        bossSprite.turnCount = in.readShort();
                        bossSprite.attackPhase = in.readShort();
                        bossSprite.targetX = in.readShort();
                        bossSprite.entered = in.readBoolean();
                        break;
                }

                // Debug trace comparing the expected count with the list size so far.
                System.out.println("size  size " + size + "  " + BattleMap.enemies.size());
            }
        } catch (IOException e) {
            // A read failure stops loading partway, leaving whatever props and enemies were
            // already added.
            e.printStackTrace();
        }
    }
}
