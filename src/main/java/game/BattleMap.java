/*
 * Holds the current level's map, enemy and pickup spawn tables and the shared sprite images as
 * static state, and builds them from a stage data file. loadMap releases the previous images and
 * loads the common ones. It then parses the file section by section into a tile layer, hit boxes
 * and two spawn tables, places the camera and player at the bottom of the map, and spawns whatever
 * is already in range. After that, refreshSpawns adds enemies and pickups as the layer's vertical
 * offset reaches them, while the render and update methods walk the live lists. saveState and
 * loadState persist only the two spawn cursors, in a fixed order.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.ResourceLoader;
import unnamed.TileLayer;
import unnamed.TileSet;

/**
 * Almost all state is static, so one level is live at a time. Only mapImage and mapTiles belong to
 * an instance, so unloadImages and loadMap need an instance while the spawn and render helpers do
 * not.
 */
public final class BattleMap {

    /**
     * One row per enemy spawn from the data file. Column 0 is the type code, 1 and 2 are x and y,
     * 3 is a direction used by some types, and column 4 is set to 1 once the row has spawned. It
     * starts empty, so spawnEnemies does nothing before a map is loaded.
     */
    public static short enemySpawns[][] = new short[0][];

    /**
     * Pickup spawn rows. Columns 0 to 2 go to the Pickup constructor, column 2 is also the y
     * compared against the layer offset, and column 3 marks the row as spawned.
     */
    static short propSpawns[][] = new short[0][];

    /**
     * Live enemies as GameActor objects. This is null until the first loadMap creates it, and
     * later loads empty it rather than replace it.
     */
    public static Vector enemies;

    /**
     * Live pickups as Pickup objects, created and emptied by loadMap the same way as enemies.
     */
    public static Vector props;

    /**
     * Shared images read by other classes through these static fields; unloadImages releases each
     * one through ResourceLoader and sets it to null.
     */
    public static Image normalShot; // 普通子弹
    public static Image blobShot;
    public static Image normalShot1;
    public static Image beamShot;
    public static Image grenade;
    public static Image expBig; // 爆炸动画
    public static Image expSmall; // 爆炸动画
    public static Image hpColour; // 血条颜色
    public static Image hpCounter; // 血条
    public static Image lifeGrenade; // 生命,炸弹图片
    public static Image score; // 分数
    public static Image daoju; // 道具图片
    public static Image guns;
    public static Image number; // 屏幕上的数字字符
    /**
     * loadMap does not load the enemy images from here down. createEnemy and spawnEnemies load
     * each one the first time its type is needed, and it stays loaded until the next unloadImages.
     */
    public static Image infantryImage; // 普通兵
    public static Image eliteInfantryImage; // 高级兵
    public static Image grenadierImage; // 手雷兵
    public static Image bossImage;
    public static Image gunBoatRifle;
    public static Image gunBoatHeavyGun;
    public static Image tower;
    public static Image towerTrooper;
    public static Image strongholdImage;
    public static Image boatBody;
    public static Image boatWave;
    public static Image boatGun;
    public static Image boatSmallGun;
    public static Image cannonInfantryImage; // 火炮兵
    public static Image tankImage;
    public static Image tankBody;
    public static Image tankWheel;
    public static Image bunkerImage;
    public static Image sidecarImage;
    public static Image jeepBody;
    public static Image jeepWheel;
    public static Image jeepTopGun;
    public static Image jeepGun;
    public static Image helicopterImage;
    public static Image bladesImage;
    /**
     * Loaded together with the common images near the start of loadMap.
     */
    public static Image panelImage;
    /**
     * Tile sheet named by the sixth header token of the map file. unloadImages sets it and
     * mapTiles to null but leaves the static mapLayer in place.
     */
    public Image mapImage; // 地图图片
    /**
     * Third header value of the map file: the gap in pixels between the player's bottom edge and
     * offsetY + 320 when the stage starts.
     */
    public static short playerBottomMargin;
    /**
     * First header value times 16, for example 100 gives 1600.
     */
    public static int mapHeight; // 地图像素高度
    /**
     * Built by loadMap. Its offsetY is the value every spawn range check compares against.
     */
    public static TileLayer mapLayer;
    /**
     * First enemy spawn row the next scan looks at; spawnEnemies moves it past each row it spawns.
     * loadMap resets it to 0 and loadState overwrites it.
     */
    private static int enemySpawnIndex;
    /**
     * Same cursor for pickup rows, moved by spawnProps.
     */
    private static int propSpawnIndex;
    public TileSet mapTiles;

    /**
     * Releases every image path this class loads and sets the matching field to null, so the next
     * load fetches a fresh copy. Enemy images are cleared here too, which is why createEnemy and
     * spawnEnemies check for null before each use.
     */
    public final void unloadImages() { // 清空图片还有平铺图层
        ResourceLoader.releaseImage("/res/images/normalshot.png");
        normalShot = null;
        ResourceLoader.releaseImage("/res/images/normalshot1.png");
        normalShot1 = null;
        ResourceLoader.releaseImage("/res/images/blobshot.png");
        blobShot = null;
        ResourceLoader.releaseImage("/res/images/beamshot.png");
        beamShot = null;
        ResourceLoader.releaseImage("/res/images/grenade.png");
        grenade = null;
        ResourceLoader.releaseImage("/res/images/expbig.png");
        expBig = null;
        ResourceLoader.releaseImage("/res/images/expsmall.png");
        expSmall = null;
        ResourceLoader.releaseImage("/res/images/hpcolour.png");
        hpColour = null;
        ResourceLoader.releaseImage("/res/images/hpcounter.png");
        hpCounter = null;
        ResourceLoader.releaseImage("/res/images/lifegrenade.png");
        lifeGrenade = null;
        ResourceLoader.releaseImage("/res/images/score.png");
        score = null;
        ResourceLoader.releaseImage("/res/images/daoju.png");
        daoju = null;
        ResourceLoader.releaseImage("/res/images/guns.png");
        guns = null;
        ResourceLoader.releaseImage("/res/images/number.png");
        number = null;
        ResourceLoader.releaseImage("/res/images/putongbing.png");
        infantryImage = null;
        ResourceLoader.releaseImage("/res/images/gaojibing.png");
        eliteInfantryImage = null;
        ResourceLoader.releaseImage("/res/images/shouleibing.png");
        grenadierImage = null;
        ResourceLoader.releaseImage("/res/images/boss_1.png");
        bossImage = null;
        ResourceLoader.releaseImage("/res/images/boatrifle.png");
        gunBoatRifle = null;
        ResourceLoader.releaseImage("/res/images/boatheavygun.png");
        gunBoatHeavyGun = null;
        ResourceLoader.releaseImage("/res/images/tower.png");
        tower = null;
        ResourceLoader.releaseImage("/res/images/towertrooper.png");
        towerTrooper = null;
        ResourceLoader.releaseImage("/res/images/stronghold.png");
        strongholdImage = null;
        ResourceLoader.releaseImage("/res/images/boatbody.png");
        boatBody = null;
        ResourceLoader.releaseImage("/res/images/boatwave.png");
        boatWave = null;
        ResourceLoader.releaseImage("/res/images/boatgun.png");
        boatGun = null;
        ResourceLoader.releaseImage("/res/images/boatsmallgun.png");
        boatSmallGun = null;
        ResourceLoader.releaseImage("/res/images/huopaobing.png");
        cannonInfantryImage = null;
        ResourceLoader.releaseImage("/res/images/tank.png");
        tankImage = null;
        ResourceLoader.releaseImage("/res/images/tankbody.png");
        tankBody = null;
        ResourceLoader.releaseImage("/res/images/tankwheel.png");
        tankWheel = null;
        ResourceLoader.releaseImage("/res/images/bunker.png");
        bunkerImage = null;
        ResourceLoader.releaseImage("/res/images/sidecar.png");
        sidecarImage = null;
        ResourceLoader.releaseImage("/res/images/jeepbody.png");
        jeepBody = null;
        ResourceLoader.releaseImage("/res/images/jeepwheel.png");
        jeepWheel = null;
        ResourceLoader.releaseImage("/res/images/jeeptopgun.png");
        jeepTopGun = null;
        ResourceLoader.releaseImage("/res/images/jeepgun.png");
        jeepGun = null;
        ResourceLoader.releaseImage("/res/images/helicopter.png");
        helicopterImage = null;
        ResourceLoader.releaseImage("/res/images/blades.png");
        bladesImage = null;
        ResourceLoader.releaseImage("/res/images/tishi.png");
        panelImage = null;
        // These five map sheets are released whether or not they were used; a sheet named in the
        // data file is released here only if its name is one of these five.
        ResourceLoader.releaseImage("/res/images/map/land.png");
        ResourceLoader.releaseImage("/res/images/map/river.png");
        ResourceLoader.releaseImage("/res/images/map/jungle.png");
        ResourceLoader.releaseImage("/res/images/map/road.png");
        ResourceLoader.releaseImage("/res/images/map/base.png");
        mapImage = null;
        mapTiles = null;
    }

    /**
     * Rebuilds all level state for the given stage from /res/data/map<stage>.dat, for example
     * map3.dat for stage 3. Each byte is read as one char, and tokens end at a comma. Seven
     * sections, each ended by '$', hold in order: the header, tile cells, hit boxes, enemy table
     * size, enemy rows, pickup table size and pickup rows. An IOException, including running out
     * of bytes before a '$', stops parsing where it is.
     */
    protected final void loadMap(short stage) {
        // Runs first so the previous stage's images are released before the common set is reloaded
        // below.
        unloadImages(); // 清空图片

        normalShot = ResourceLoader.loadImage("/res/images/normalshot.png");
        normalShot1 = ResourceLoader.loadImage("/res/images/normalshot1.png");
        blobShot = ResourceLoader.loadImage("/res/images/blobshot.png");
        beamShot = ResourceLoader.loadImage("/res/images/beamshot.png");
        grenade = ResourceLoader.loadImage("/res/images/grenade.png");
        expBig = ResourceLoader.loadImage("/res/images/expbig.png");
        expSmall = ResourceLoader.loadImage("/res/images/expsmall.png");
        hpColour = ResourceLoader.loadImage("/res/images/hpcolour.png");
        hpCounter = ResourceLoader.loadImage("/res/images/hpcounter.png");
        lifeGrenade = ResourceLoader.loadImage("/res/images/lifegrenade.png");
        score = ResourceLoader.loadImage("/res/images/score.png");
        daoju = ResourceLoader.loadImage("/res/images/daoju.png");
        guns = ResourceLoader.loadImage("/res/images/guns.png");
        number = ResourceLoader.loadImage("/res/images/number.png");
        panelImage = ResourceLoader.loadImage("/res/images/tishi.png");

        // Both cursors restart at row 0, because the tables they index are replaced further down.
        enemySpawnIndex = propSpawnIndex = 0;
        int dataBuf[] = null;
        InputStream is = null;
        DataInputStream dis = null;
        // Token accumulator shared by every section. It is cleared only at a comma, so any bytes
        // between a section's last comma and its '$' carry over as the start of the next section's
        // first token.
        String tempStr = "";
        String mapName = null;

        is = getClass().getResourceAsStream(new StringBuffer("/res/data/map").append(stage).append(".dat").toString());
        dis = new DataInputStream(is);
        try { // Map.dat with image.
            char letter;
            int index = -1;
            dataBuf = new int[5];
            // Header section: the first five tokens are parsed as integers into dataBuf, and every
            // later token before '$' overwrites mapName, so with extra tokens the last one wins.
            // For example, 100,15,20,16,16,land.png,$ stores 100, 15, 20, 16 and 16 and names the
            // sheet land.png.
            while ((letter = (char) dis.readByte()) != '$') {
                if (letter != ',') {
                    tempStr = new StringBuffer(String.valueOf(tempStr)).append(letter).toString();

                } else {

                    // index counts the commas in this section, so the sixth comma is the first one
                    // that fills mapName instead of dataBuf.
                    index++;
                    if (index < 5) {
                        dataBuf[index] = Integer.parseInt(tempStr);

                    } else {
                        mapName = tempStr;
                    }
                    tempStr = "";

                }
            }
            // The sheet path is /res/images/map/ plus the sixth token, for example
            // /res/images/map/land.png.
            mapImage = ResourceLoader.loadImage(new StringBuffer("/res/images/map/")
                    .append(mapName).toString());
            // Header values 3 and 4 go to TileSet with the sheet, and values 1 and 0, in that
            // order, go to TileLayer.
            mapTiles = new TileSet(mapImage, dataBuf[3], dataBuf[4]);

            // The line after this sets offsetY to header value 0 times 16, minus 320, so the view
            // starts at the bottom of the map. For example, 100 gives 1600 - 320 = 1280, and a
            // value under 20 gives a negative offset.
            mapLayer = new TileLayer(mapTiles, dataBuf[1], dataBuf[0]);
            // 配置图层的初始偏移位置为满屏
            mapLayer.offsetY = (dataBuf[0] << 4) - 320;
            System.out.println("配置高度是  " + mapLayer.offsetY);

            // 设置摄像机的位置
            GameScreen.cameraX = mapLayer.offsetX;
            // The camera starts at the same offsets as the layer.
            GameScreen.cameraY = mapLayer.offsetY;

            playerBottomMargin = (short) dataBuf[2];

            mapHeight = dataBuf[0] << 4;
            // Puts the player's centre 120 pixels right of offsetX, with its bottom edge the
            // margin above offsetY + 320. With offsetY 1280, a player height of 30 and a margin of
            // 20, y is 1280 + 320 - 50 = 1550.
            GameScreen.player.setPosition(
                    mapLayer.offsetX + (120 - GameScreen.player.width / 2),
                    mapLayer.offsetY + 320 - (GameScreen.player.height + dataBuf[2]));


            System.out.println("游戏 设置主角位置");

            // Both start at -1. A token containing a newline moves to the next row and resets the
            // column, and every other token fills the next column. The section must therefore open
            // with a newline token before any cell value, or the first write goes to row -1.
            int tileCol = -1;
            int tileRow = -1;

            while ((letter = (char) dis.readByte()) != '$') {
                if (letter != ',') {
                    tempStr = new StringBuffer(String.valueOf(tempStr)).append(letter).toString();

                } else {

                    if (tempStr.indexOf("\n") != -1) { // 返回第一次出现的指定子字符串在此字符串中的索引。
                        tileRow++;
                        tileCol = -1;

                    } else {

                        tileCol++;
                        // The value is narrowed to byte, so numbers outside -128 to 127 wrap
                        // around.
                        mapLayer.cells[tileRow][tileCol] = (byte) Integer.parseInt(tempStr);

                    }
                    tempStr = "";

                }
            }

            // -------------------------------读取动画帧-------------------------------

            int frameIndex = -1;
            // animationIndex only switches between -1 and 0. At -1 the next token is a frame id;
            // at 0 the tokens are '*', '#' or box numbers.
            int animationIndex = -1;
            int frameId = 0;
            Vector frameList = null;
            int frameData[] = null;

            // Hit-box section, token by token: a newline token, then the frame id, then for each
            // box a '*' followed by four integers, then a '#' that passes the collected boxes to
            // mapLayer.setHitBoxes. For example, newline, 7, *, 0, 0, 16, 8, *, 2, 8, 12, 8, #
            // gives frame 7 two boxes. The branch order matters: a token is checked for a newline
            // first, then treated as a frame id if one is expected.
            while ((letter = (char) dis.readByte()) != '$') {
                if (letter != ',') {
                    tempStr = new StringBuffer(String.valueOf(tempStr)).append(letter).toString();
                } else {
                    if (tempStr.indexOf("\n") != -1) {
                        animationIndex = -1;
                        frameList = new Vector();
                    } else if (animationIndex == -1) {
                        // The token right after a newline is the frame id. Raising animationIndex
                        // to 0 sends the following tokens to the box branches.
                        frameId = Integer.parseInt(tempStr);
                        animationIndex++;

                    } else if (tempStr.indexOf("*") != -1) {

                        // Each '*' starts a fresh array, so every stored box keeps its own four
                        // values. A box with fewer than four numbers before the next '*' or '#' is
                        // never stored.
                        frameIndex = -1;
                        frameData = new int[4];
                    } else if (tempStr.indexOf("#") != -1) {
                        // Copies the boxes collected since the last newline token into an int[][]
                        // in the order they were read.
                        int frames[][] = new int[frameList.size()][];
                        for (int i = 0; i < frameList.size(); i++) {
                            frames[i] = (int[]) frameList.elementAt(i);
                        }
                        mapLayer.setHitBoxes(frameId, frames);
                    } else {
                        frameIndex++;
                        frameData[frameIndex] = Integer.parseInt(tempStr);
                        // The box joins the list only once its fourth number is in place.
                        if (frameIndex == 3) {
                            frameList.addElement(frameData);
                        }
                    }
                    tempStr = "";
                }
            }
            // --------------敌人数据---------------------------------
            int dataIndex = -1;
            // Enemy size section: the first two tokens without a newline give the row count and
            // then the column count; newline tokens are skipped here.
            dataBuf = new int[2];
            while ((letter = (char) dis.readByte()) != '$') {
                if (letter != ',') {
                    tempStr = new StringBuffer(String.valueOf(tempStr)).append(letter).toString();

                } else {
                    if (tempStr.indexOf("\n") == -1) {
                        dataIndex++;
                        dataBuf[dataIndex] = Integer.parseInt(tempStr);
                    }
                    tempStr = "";
                }
            }
            // One column more than the file's count is allocated. spawnEnemies reads column 4 as
            // the spawned flag, so a column count of 4 puts the flag in the added column. For
            // example, 12,4 gives a 12 by 5 table with every flag 0.
            enemySpawns = new short[dataBuf[0]][dataBuf[1] + 1];

            int enemyRow = -1;
            int enemyCol = -1;
            // Same row and column scheme as the tile section, so this section must also open with
            // a newline token. Rows must be listed in the order the layer offset reaches them,
            // because spawnEnemies stops at the first row still out of range.
            while ((letter = (char) dis.readByte()) != '$') {
                if (letter != ',') {
                    tempStr = new StringBuffer(String.valueOf(tempStr)).append(letter).toString();
                } else {
                    if (tempStr.indexOf("\n") != -1) {
                        enemyRow++;
                        enemyCol = -1;
                    } else {
                        enemyCol++;
                        enemySpawns[enemyRow][enemyCol] = (short) Integer.parseInt(tempStr);
                    }
                    tempStr = "";

                }
            }
            // Reusing the existing Vector keeps references held elsewhere pointing at the live
            // list, while the previous stage's enemies are dropped.
            if (enemies == null) {
                enemies = new Vector();
            } else {
                enemies.removeAllElements();
            }
            // Spawns every row already within range of the starting offset before play begins.
            spawnEnemies();
            // --------------道具数据---------------------------------
            dataIndex = -1;
            // Pickup size section, read the same way as the enemy one: a row count, then a column
            // count.
            dataBuf = new int[2];
            while ((letter = (char) dis.readByte()) != '$') {
                if (letter != ',') {
                    tempStr = new StringBuffer(String.valueOf(tempStr)).append(letter).toString();

                } else {

                    if (tempStr.indexOf("\n") == -1) {
                        dataIndex++;
                        dataBuf[dataIndex] = Integer.parseInt(tempStr);

                    }
                    tempStr = "";

                }
            }
            // The added column holds the flag that spawnProps reads at index 3, so a column count
            // of 3 puts the flag in it.
            propSpawns = new short[dataBuf[0]][dataBuf[1] + 1];


            int propRow = -1;
            int propCol = -1;
            // Pickup rows use the same newline-then-values scheme and must also be ordered by when
            // the offset reaches them.
            while ((letter = (char) dis.readByte()) != '$') {
                if (letter != ',') {
                    tempStr = new StringBuffer(String.valueOf(tempStr)).append(letter).toString();
                } else {
                    if (tempStr.indexOf("\n") != -1) {
                        propRow++;
                        propCol = -1;
                    } else {
                        propCol++;
                        propSpawns[propRow][propCol] = (short) Integer.parseInt(tempStr);
                    }
                    tempStr = "";
                }
            }


            if (props == null) {
                props = new Vector();
            } else {
                props.removeAllElements();
            }
            // Adds the pickups already within range of the starting offset.
            spawnProps();

        } catch (IOException ex) {
            // Parsing stops at the failing section. Tables and lists not yet rebuilt keep the
            // previous stage's contents, although the images and cursors were already reset above.
            ex.printStackTrace();
            return;

        } finally {
            // Closing the DataInputStream also closes the resource stream under it, and any
            // failure on close is ignored.
            try {
                dis.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Runs both spawn scans against the current mapLayer.offsetY. Spawned rows are flagged and the
     * scans start at the cursors, so repeated calls add each row at most once per load.
     */
    public final void refreshSpawns() {
        spawnEnemies();
        spawnProps();
    }

    /**
     * Walks pickup rows from propSpawnIndex in table order and adds a Pickup for each row whose y
     * in column 2 is no more than 50 pixels above offsetY. The scan stops at the first row that is
     * farther away. For example, with offsetY 900, a row at y 860 spawns (900 - 860 = 40), while
     * one at y 840 stops the scan (60 > 50). Rows below the offset give a negative difference and
     * always spawn.
     */
    private static void spawnProps() {
        for (int i = propSpawnIndex; i < propSpawns.length; i++) {
            // 已经刷新
            if (propSpawns[i][3] != 0) {
                continue;
            }
            // 还未进入刷新范围则停止
            if (mapLayer.offsetY - propSpawns[i][2] > 50) {
                break;
            }
            props.addElement(new Pickup(propSpawns[i][0], propSpawns[i][1], propSpawns[i][2]));
            // The flag stops the row from being added again if a scan later starts before it, for
            // example after loadState moves the cursor back.
            propSpawns[i][3] = 1;
            // The cursor only moves past rows that were added, so the next scan begins right after
            // the last one.
            propSpawnIndex = i + 1;
        }
    }

    /**
     * Builds one enemy for a type code at (x, y) and returns it without adding it to enemies. That
     * type's images are loaded first if they are null. Codes match column 0 of enemySpawns, and
     * any code outside 1 to 16 returns null. direction is passed only for types 1, 2, 5, 7, 9, 10
     * and 13.
     */
    public static GameActor createEnemy(short type, int x, int y, short direction) {
        GameActor enemy = null;
        if (type == 1) {
            if (infantryImage == null) {
                infantryImage = ResourceLoader.loadImage("/res/images/putongbing.png");
            }
            enemy = new Crab(type, x, y, direction);
        } else if (type == 2) {
            if (grenadierImage == null) {
                grenadierImage = ResourceLoader.loadImage("/res/images/shouleibing.png");
            }
            enemy = new Bomber(type, x, y, direction);
        } else if (type == 3) {
            if (eliteInfantryImage == null) {
                eliteInfantryImage = ResourceLoader.loadImage("/res/images/gaojibing.png");
            }
            enemy = new Hawk(type, x, y);
        } else if (type == 4) {
            if (bossImage == null) {
                bossImage = ResourceLoader.loadImage("/res/images/boss_1.png");
            }
            enemy = new Hunter(type, x, y);
        } else if (type == 5) {
            if (gunBoatRifle == null) {
                gunBoatRifle = ResourceLoader.loadImage("/res/images/boatrifle.png");
            }
            enemy = new RifleBoat(type, x, y, direction);
        } else if (type == 6) {
            if (gunBoatHeavyGun == null) {
                gunBoatHeavyGun = ResourceLoader.loadImage("/res/images/boatheavygun.png");
            }
            enemy = new HeavyGunBoat(type, x, y);
        } else if (type == 7) {
            // Types 7, 8, 12, 15 and 16 each need more than one image, and each image is checked
            // and loaded on its own.
            if (tower == null) {
                tower = ResourceLoader.loadImage("/res/images/tower.png");
            }
            if (towerTrooper == null) {
                towerTrooper = ResourceLoader.loadImage("/res/images/towertrooper.png");
            }
            enemy = new Bouncer(type, x, y, direction);
        } else if (type == 8) {
            if (boatBody == null) {
                boatBody = ResourceLoader.loadImage("/res/images/boatbody.png");
            }
            if (boatWave == null) {
                boatWave = ResourceLoader.loadImage("/res/images/boatwave.png");
            }
            if (boatGun == null) {
                boatGun = ResourceLoader.loadImage("/res/images/boatgun.png");
            }
            if (boatSmallGun == null) {
                boatSmallGun = ResourceLoader.loadImage("/res/images/boatsmallgun.png");
            }
            enemy = new Gunner(type, x, y);
        } else if (type == 9) {
            if (strongholdImage == null) {
                strongholdImage = ResourceLoader.loadImage("/res/images/stronghold.png");
            }
            enemy = new ToggleSprite(type, x, y, direction);
        } else if (type == 10) {
            if (cannonInfantryImage == null) {
                cannonInfantryImage = ResourceLoader.loadImage("/res/images/huopaobing.png");
            }
            enemy = new ChaserEnemy(type, x, y, direction);
        } else if (type == 11) {
            if (tankImage == null) {
                tankImage = ResourceLoader.loadImage("/res/images/tank.png");
            }
            enemy = new Ferry(type, x, y);
        } else if (type == 12) {
            if (tankBody == null) {
                tankBody = ResourceLoader.loadImage("/res/images/tankbody.png");
            }
            if (tankWheel == null) {
                tankWheel = ResourceLoader.loadImage("/res/images/tankwheel.png");
            }
            enemy = new Walker(type, x, y);
        } else if (type == 13) {
            if (sidecarImage == null) {
                sidecarImage = ResourceLoader.loadImage("/res/images/sidecar.png");
            }
            enemy = new Turret(type, x, y, direction);
        } else if (type == 14) {
            if (bunkerImage == null) {
                bunkerImage = ResourceLoader.loadImage("/res/images/bunker.png");
            }
            enemy = new Bunker(type, x, y);
        } else if (type == 15) {
            if (jeepBody == null) {
                jeepBody = ResourceLoader.loadImage("/res/images/jeepbody.png");
            }
            if (jeepWheel == null) {
                jeepWheel = ResourceLoader.loadImage("/res/images/jeepwheel.png");
            }
            if (jeepTopGun == null) {
                jeepTopGun = ResourceLoader.loadImage("/res/images/jeeptopgun.png");
            }
            if (jeepGun == null) {
                jeepGun = ResourceLoader.loadImage("/res/images/jeepgun.png");
            }
            enemy = new Tank(type, x, y);
        } else if (type == 16) {
            if (helicopterImage == null) {
                helicopterImage = ResourceLoader.loadImage("/res/images/helicopter.png");
            }
            if (bladesImage == null) {
                bladesImage = ResourceLoader.loadImage("/res/images/blades.png");
            }
            enemy = new BossSprite(type, x, y);
        }
        return enemy;
    }

    /**
     * Same scan as spawnProps, but with a 150-pixel range and the flag in column 4. With offsetY
     * 1280, a row at y 1140 spawns (140), while one at y 1120 stops the scan (160). Column 0 picks
     * the class and the images to load, the same way as createEnemy, with columns 1 to 3 as x, y
     * and direction.
     */
    private static void spawnEnemies() {
        for (int spawnIndex = enemySpawnIndex; spawnIndex < enemySpawns.length; spawnIndex++) {

            // Rows already spawned are skipped without ending the scan.
            if (enemySpawns[spawnIndex][4] != 0) {
                continue;
            }

            if (mapLayer.offsetY - enemySpawns[spawnIndex][2] > 150) {
                break;
            }
            if (enemySpawns[spawnIndex][0] == 1) {

                if (infantryImage == null) {
                    infantryImage = ResourceLoader.loadImage("/res/images/putongbing.png");
                }
                enemies.addElement(new Crab(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2], enemySpawns[spawnIndex][3]));
            } else if (enemySpawns[spawnIndex][0] == 2) {
                if (grenadierImage == null) {
                    grenadierImage = ResourceLoader.loadImage("/res/images/shouleibing.png");
                }
                enemies.addElement(new Bomber(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2], enemySpawns[spawnIndex][3]));
            } else if (enemySpawns[spawnIndex][0] == 3) {

                if (eliteInfantryImage == null) {
                    eliteInfantryImage = ResourceLoader.loadImage("/res/images/gaojibing.png");
                }
                enemies.addElement(new Hawk(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2]));
            } else if (enemySpawns[spawnIndex][0] == 4) {

                if (bossImage == null) {
                    bossImage = ResourceLoader.loadImage("/res/images/boss_1.png");
                }
                enemies.addElement(new Hunter(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2]));
            } else if (enemySpawns[spawnIndex][0] == 5) {

                if (gunBoatRifle == null) {
                    gunBoatRifle = ResourceLoader.loadImage("/res/images/boatrifle.png");
                }
                enemies.addElement(new RifleBoat(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2], enemySpawns[spawnIndex][3]));
            } else if (enemySpawns[spawnIndex][0] == 6) {
                if (gunBoatHeavyGun == null) {
                    gunBoatHeavyGun = ResourceLoader.loadImage("/res/images/boatheavygun.png");
                }
                enemies.addElement(new HeavyGunBoat(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2]));
            } else if (enemySpawns[spawnIndex][0] == 7) {
                if (tower == null) {
                    tower = ResourceLoader.loadImage("/res/images/tower.png");
                }
                if (towerTrooper == null) {
                    towerTrooper = ResourceLoader.loadImage("/res/images/towertrooper.png");
                }
                enemies.addElement(new Bouncer(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2], enemySpawns[spawnIndex][3]));
            } else if (enemySpawns[spawnIndex][0] == 8) {
                if (boatBody == null) {
                    boatBody = ResourceLoader.loadImage("/res/images/boatbody.png");
                }
                if (boatWave == null) {
                    boatWave = ResourceLoader.loadImage("/res/images/boatwave.png");
                }
                if (boatGun == null) {
                    boatGun = ResourceLoader.loadImage("/res/images/boatgun.png");
                }
                if (boatSmallGun == null) {
                    boatSmallGun = ResourceLoader.loadImage("/res/images/boatsmallgun.png");
                }
                enemies.addElement(new Gunner(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2]));
            } else if (enemySpawns[spawnIndex][0] == 9) {
                if (strongholdImage == null) {
                    strongholdImage = ResourceLoader.loadImage("/res/images/stronghold.png");
                }
                enemies.addElement(new ToggleSprite(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2], enemySpawns[spawnIndex][3]));
            } else if (enemySpawns[spawnIndex][0] == 10) {
                if (cannonInfantryImage == null) {
                    cannonInfantryImage = ResourceLoader.loadImage("/res/images/huopaobing.png");
                }
                enemies.addElement(new ChaserEnemy(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2], enemySpawns[spawnIndex][3]));
            } else if (enemySpawns[spawnIndex][0] == 11) {
                if (tankImage == null) {
                    tankImage = ResourceLoader.loadImage("/res/images/tank.png");
                }
                enemies.addElement(new Ferry(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2]));
            } else if (enemySpawns[spawnIndex][0] == 12) {
                if (tankBody == null) {
                    tankBody = ResourceLoader.loadImage("/res/images/tankbody.png");
                }
                if (tankWheel == null) {
                    tankWheel = ResourceLoader.loadImage("/res/images/tankwheel.png");
                }
                enemies.addElement(new Walker(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2]));
            } else if (enemySpawns[spawnIndex][0] == 13) {
                if (sidecarImage == null) {
                    sidecarImage = ResourceLoader.loadImage("/res/images/sidecar.png");
                }
                enemies.addElement(new Turret(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2], enemySpawns[spawnIndex][3]));
            } else if (enemySpawns[spawnIndex][0] == 14) {
                if (bunkerImage == null) {
                    bunkerImage = ResourceLoader.loadImage("/res/images/bunker.png");
                }
                enemies.addElement(new Bunker(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2]));
            } else if (enemySpawns[spawnIndex][0] == 15) {
                if (jeepBody == null) {
                    jeepBody = ResourceLoader.loadImage("/res/images/jeepbody.png");
                }
                if (jeepWheel == null) {
                    jeepWheel = ResourceLoader.loadImage("/res/images/jeepwheel.png");
                }
                if (jeepTopGun == null) {
                    jeepTopGun = ResourceLoader.loadImage("/res/images/jeeptopgun.png");
                }
                if (jeepGun == null) {
                    jeepGun = ResourceLoader.loadImage("/res/images/jeepgun.png");
                }
                enemies.addElement(new Tank(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2]));
            } else if (enemySpawns[spawnIndex][0] == 16) {
                if (helicopterImage == null) {
                    helicopterImage = ResourceLoader.loadImage("/res/images/helicopter.png");
                }
                if (bladesImage == null) {
                    bladesImage = ResourceLoader.loadImage("/res/images/blades.png");
                }
                enemies.addElement(new BossSprite(enemySpawns[spawnIndex][0], enemySpawns[spawnIndex][1], enemySpawns[spawnIndex][2]));
            }
            // The flag and cursor advance even when column 0 matches no branch, so an unknown type
            // code is used up without adding an enemy.
            enemySpawns[spawnIndex][4] = 1;
            enemySpawnIndex = spawnIndex + 1;

        }
    }

    /**
     * Draws the tile layer, passing pass through unchanged.
     */
    public static void renderLevel(Graphics graphics, int pass) {
        mapLayer.paint(graphics, pass);
    }

    /**
     * Draws pickups in list order, so ones added later are painted over earlier ones.
     */
    public static void renderProps(Graphics graphics, int pass) {
        for (int propIndex = 0; propIndex < props.size(); propIndex++) {
            Pickup p = (Pickup) props.elementAt(propIndex);
            p.paint(graphics, pass);
        }
    }

    /**
     * Asks each pickup whether the player collects it and removes each one that answers true.
     */
    public static void updateProps(Player player) {
        for (int propIndex = 0; propIndex < props.size(); propIndex++) {
            Pickup p = (Pickup) props.elementAt(propIndex);
            if (p.collect(player)) {
                props.removeElement(p);
            }
        }
    }

    /**
     * Draws enemies in list order. enemies is null until loadMap has run, so loadMap must come
     * first.
     */
    public static void renderEnemies(Graphics graphics, int pass) {
        for (int enemyIndex = 0; enemyIndex < enemies.size(); enemyIndex++) {
            GameActor enemy = (GameActor) enemies.elementAt(enemyIndex);
            enemy.paint(graphics, pass);
        }
    }

    /**
     * Writes only the two cursors, enemy first and then pickup. The spawned flags and the live
     * lists are not written, and a write failure is printed and then ignored.
     */
    public static void saveState(DataOutputStream dos) {
        try {
            dos.writeInt(enemySpawnIndex);
            dos.writeInt(propSpawnIndex);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the cursors back in the order saveState wrote them. If the first read fails, neither
     * cursor changes; if the second fails, only enemySpawnIndex is updated.
     */
    public static void loadState(DataInputStream dis) {
        try {
            enemySpawnIndex = dis.readInt();
            propSpawnIndex = dis.readInt();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
