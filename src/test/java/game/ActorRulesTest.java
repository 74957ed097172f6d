/*
 * Checks game rules on live actors: enemy health per difficulty, shot damage and scoring, the
 * chaser and boss attack triggers, a blocked upward step, enemy save and load, tile and sprite hit
 * tests, and the image cache. The five tests that play a game start with Phone.newGame and end
 * with Phone.backToMenu, so the next test again finds the main menu. Steps that change game state
 * go through Phone.run, which runs them on the emulator's event thread while holding the screen.
 * GameScreen and BattleMap keep their state in static fields between tests, so each test sets what
 * it depends on, such as difficulty, camera, offset and the enemy list.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.ResourceLoader;
import unnamed.Sprite;
import unnamed.TileLayer;
import unnamed.TileSet;

public class ActorRulesTest {

    /**
     * Difficulty 1, 2 and 3 give a kind-1 enemy 10, 20 and 30 health, while the player's health is
     * set directly and reads back 99 at every level.
     */
    @Test
    public void healthFollowsTheDifficultyButNotForThePlayer() {
        Phone.newGame();
        short[] expected = {10, 20, 30};
        for (short level = 1; level <= 3; level++) {
            // Set before createEnemy so that the new enemy's health reflects it.
            GameScreen.difficulty = level;
            GameActor crab = BattleMap.createEnemy((short) 1, 0, 0, (short) 0);
            assertEquals(expected[level - 1], crab.getHealth());
            GameScreen.player.setHealth((short) 99);
            assertEquals(99, GameScreen.player.getHealth());
        }
        Phone.backToMenu();
    }

    /** A player shot damages what it hits, counts the kill, and a dead enemy leaves only once its shots are gone. */
    @Test
    public void shotsDamageKillScoreAndDeadEnemiesWaitForTheirShots() {
        Phone.newGame();
        // The left soft key in play opens the paused state, as job10 checks; the matching press
        // near the end returns to play so backToMenu starts from a running game.
        Phone.press(Phone.LEFT_SOFT);
        GameScreen.difficulty = 2;
        // Placed 100 pixels below the top of the view so it is on screen; at difficulty 2 it
        // starts with 20 health.
        GameActor crab = BattleMap.createEnemy((short) 1, 100, GameScreen.cameraY + 100, (short) -1);
        BattleMap.enemies.addElement(crab);
        Player player = GameScreen.player;
        // The shot starts inside the crab, 15 right and 20 down from its corner, so checkHits
        // finds the crab at once.
        Missile shot = new Missile(crab.posX + 15, crab.posY + 20, 0, player, 0, 10);
        shot.checkHits(false);
        assertEquals(10, crab.getHealth());
        int score = player.getScore();
        short kills = GameScreen.kills;
        // The first hit took 20 down to 10; this second hit takes the last 10, which kills the
        // crab, adds 200 to the score and adds one to GameScreen.kills.
        shot.checkHits(false);
        assertEquals(0, crab.getHealth());
        assertFalse(crab.alive);
        assertEquals(score + 200, player.getScore());
        assertEquals(kills + 1, GameScreen.kills);

        // One live effect stands for a shot still in flight; removeSelf keeps the dead crab in the
        // enemy list while its effects list is not empty.
        crab.addEffect(crab.posX, crab.posY, 1, 0, 0);
        crab.removeSelf();
        assertTrue("its shot is still flying", BattleMap.enemies.contains(crab));
        // With its only effect removed, the next removeSelf drops the crab from the list.
        crab.removeEffect(crab.effects.elementAt(0));
        crab.removeSelf();
        assertFalse(BattleMap.enemies.contains(crab));
        Phone.press(Phone.LEFT_SOFT);
        Phone.backToMenu();
    }

    /** A chaser stops and fires twice once the player is in line below it; the boss reaches a stop picked near the right edge. */
    @Test
    public void chaserAndBossReachTheirAttacks() {
        Phone.newGame();
        Player player = GameScreen.player;
        // The chaser starts 100 pixels above the player and 4 to its left, so it is in line above
        // the player.
        GameActor chaser = BattleMap.createEnemy((short) 10, player.posX - 4, player.posY - 100, (short) 0);
        BossSprite boss = (BossSprite) BattleMap.createEnemy((short) 16, 0, player.posY - 100, (short) 0);
        Phone.run(() -> {
            // Twelve ticks let the chaser stop and fire its two shots, which are still in its
            // effects list when they are counted below.
            for (int i = 0; i < 12; i++) {
                chaser.tick();
            }
            Random random = GameScreen.random;
            // Every nextInt call returns 3 during the boss's picking think call, and the original
            // generator is put back right after it.
            GameScreen.random = new Random() {
                public int nextInt() {
                    return 3; // the pick that aims at the player
                }
            };
            // With the player at x 170, the aimed stop is chosen near the right edge.
            player.posX = 170;
            boss.turnCount = 1;
            boss.think();
            GameScreen.random = random;
            boss.turnCount = 2;
            boss.setAiMode((short) 3);
            // Steps the boss right 6 pixels at a time, from x 0 to at most x 180 (31 positions),
            // and stops at the first position where think freezes it.
            for (int x = 0; x <= 182 && !boss.frozen; x += 6) {
                boss.posX = x;
                boss.think();
            }
        });
        assertEquals(2, chaser.effects.size());
        assertTrue(((ChaserEnemy) chaser).retreating);
        assertTrue("the boss stops to attack", boss.frozen);
        Phone.backToMenu();
    }

    /** Moving up into a wall while the view is at the top of the map leaves the view where it was. */
    @Test
    public void aBlockedStepUpUndoesOnlyTheScrollItMade() {
        Phone.newGame();
        Player player = GameScreen.player;
        int[] view = new int[3];
        Phone.run(() -> {
            // Offset and camera both start at 0, the top of the map, so the step up has no room to
            // scroll the view.
            BattleMap.mapLayer.offsetY = 0;
            GameScreen.cameraY = 0;
            player.setPosition(198, 266); // just below the wall tile at column 13, row 18
            // One start, move and stop make a single step; the wall blocks it, so the player stays
            // at y 266 and the offset and camera stay at 0.
            player.startMoveUp();
            player.moveUp();
            player.stopMoveUp();
            // Values are copied inside the step on the event thread and compared only after run
            // returns.
            view[0] = BattleMap.mapLayer.offsetY;
            view[1] = GameScreen.cameraY;
            view[2] = player.posY;
        });
        assertArrayEquals(new int[] {0, 0, 266}, view);
        Phone.backToMenu();
    }

    /**
     * Seven enemies, each created at (10i, 20i) and hit for 5, are written by saveState and read
     * back by loadState; their order, kind, y, positive health, the Walker's mode and the boss's
     * targetX all survive.
     */
    @Test
    public void enemyStateSurvivesSaveAndLoad() throws Exception {
        Phone.newGame();
        Phone.press(Phone.LEFT_SOFT);
        // Cleared so the list holds only these seven; index 4 is kind 12, cast to Walker, and
        // index 6 is kind 16, cast to BossSprite.
        BattleMap.enemies.removeAllElements();
        short[] kinds = {4, 8, 9, 10, 12, 15, 16};
        for (int i = 0; i < kinds.length; i++) {
            GameActor enemy = BattleMap.createEnemy(kinds[i], 10 * i, 20 * i, (short) 1);
            enemy.takeDamage(5);
            BattleMap.enemies.addElement(enemy);
        }
        ((Walker) BattleMap.enemies.elementAt(4)).mode = 1;
        ((BossSprite) BattleMap.enemies.elementAt(6)).targetX = 88;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GameActor.saveState(new DataOutputStream(bytes));
        // Emptied before loading, so the size check shows that loadState itself adds the enemies
        // back.
        BattleMap.enemies.removeAllElements();
        GameActor.loadState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(kinds.length, BattleMap.enemies.size());
        for (int i = 0; i < kinds.length; i++) {
            GameActor enemy = (GameActor) BattleMap.enemies.elementAt(i);
            assertEquals(kinds[i], enemy.kind);
            assertEquals(20 * i, enemy.posY);
            assertTrue(enemy.getHealth() > 0);
        }
        assertEquals(1, ((Walker) BattleMap.enemies.elementAt(4)).mode);
        assertEquals(88, ((BossSprite) BattleMap.enemies.elementAt(6)).targetX);
        Phone.press(Phone.LEFT_SOFT);
        Phone.backToMenu();
    }

    @Test
    public void spritesHitTilesAndEachOther() {
        // Only a started phone is needed here, for creating images; no game is played.
        Phone.start();
        TileSet tiles = new TileSet(Image.createImage(32, 16), 2, 1);
        TileLayer layer = new TileLayer(tiles, 4, 4);
        // Cells are indexed row then column, so this is row 2, column 1: pixels x 16 to 31 and y
        // 32 to 47 with 16x16 tiles.
        layer.cells[2][1] = 2;
        layer.cells[0][0] = 1;
        layer.setHitBoxes(2, new int[][] {{0, 8, 16, 8}});
        Sprite sprite = new Sprite(new TileSet(Image.createImage(8, 8), 1, 1));
        sprite.posX = 18;
        sprite.posY = 36;
        // The 8x8 sprite covers y 36 to 43, which reaches into the box's y 40 to 47; at y 32 it
        // covers only y 32 to 39 and misses the box.
        assertEquals("overlaps the lower half of the tile", 2, sprite.findHitTile(layer, false));
        sprite.posY = 32;
        assertEquals("the upper half has no box", -1, sprite.findHitTile(layer, false));
        sprite.posX = 0;
        sprite.posY = 0;
        assertEquals("a tile without boxes never blocks", -1, sprite.findHitTile(layer, false));

        Sprite other = new Sprite(new TileSet(Image.createImage(8, 8), 1, 1));
        other.posX = 7;
        // Both sprites are 8 wide; at x 7 the other shares column 7, while at x 8 the edges only
        // touch and the strict comparisons keep them apart.
        assertTrue(sprite.collidesWith(other, false));
        other.posX = 8;
        assertFalse("touching edges do not collide", sprite.collidesWith(other, false));
        // This box spans x 6 to 9 (8 minus 2, width 4), which overlaps the sprite's x 0 to 7
        // again.
        other.setHitBox(-2, 0, 4, 8);
        assertTrue(sprite.collidesWith(other, false));

        layer.cells[3][3] = -1;
        // The check passes when paint returns normally.
        layer.paint(Image.createImage(64, 64).getGraphics(), 0); // a negative cell with no tile set stays empty
    }

    @Test
    public void imagesAreCachedUntilReleased() {
        Phone.start();
        Image first = ResourceLoader.loadImage("/res/images/number.png");
        assertSame(first, ResourceLoader.loadImage("/res/images/number.png"));
        ResourceLoader.releaseImage("/res/images/number.png");
        assertNotSame(first, ResourceLoader.loadImage("/res/images/number.png"));
    }
}
