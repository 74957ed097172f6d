/*
 * Checks that stage maps load and that their spawn tables run. One test loads map 3 and checks its
 * header, cells, hit boxes, player margin and enemy table. The other scrolls each of the five
 * stages from bottom to top while driving the game's timers, and records every enemy kind and
 * pickup kind that appears.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.TileLayer;

public class BattleMapTest {

    @Test
    public void loadMapReadsHeaderTilesHitBoxesAndTables() {
        Phone.newGame();
        // loadMap runs on the event thread through Phone.run, like the game's own calls.
        Phone.run(() -> GameScreen.world.loadMap((short) 3));
        TileLayer level = BattleMap.mapLayer;
        assertEquals(15, level.columns);
        assertEquals(80, level.rows);
        assertEquals(16, level.tileWidth);
        // 80 rows of 16 pixels make 1280, and one 320-pixel screen less gives the bottom view at
        // 960.
        assertEquals("starts scrolled to the bottom", 80 * 16 - 320, level.offsetY);
        assertEquals(24, BattleMap.playerBottomMargin);
        assertEquals(2, level.cells[18][13]);
        assertNull("ground has no hit box", level.getHitBoxes(0, 18));
        // getHitBoxes takes column then row, unlike cells, so both lines refer to column 13, row
        // 18.
        assertArrayEquals(new int[] {0, 0, 16, 16}, level.getHitBoxes(13, 18)[0]);
        assertEquals(14, BattleMap.enemySpawns.length);
        // The last row's final field is still 0 here, while the scroll test below expects 1 in
        // every row once the map has been scrolled through.
        assertArrayEquals(new short[] {12, 72, 16, -1, 0}, BattleMap.enemySpawns[13]);
        assertNotNull(BattleMap.panelImage);
        assertTrue("the first rows spawn at once", BattleMap.enemies.size() > 0);
        Phone.backToMenu();
    }

    /**
     * Scrolls each stage from the bottom to the top while the game's timers run: every table row
     * spawns, every enemy type and pickup kind appears, and all of them move, shoot and draw.
     */
    @Test
    public void everyStageSpawnsItsTablesAsTheMapScrolls() {
        Phone.newGame();
        // Flags indexed by kind: enemy kinds 1 to 16 and pickup kinds 0 to 13, matching the checks
        // at the end.
        boolean[] kinds = new boolean[17];
        boolean[] pickups = new boolean[14];
        for (short stage = 1; stage <= 5; stage++) {
            short next = stage;
            Phone.run(() -> GameScreen.changeStage(next));
            // As in newGame, the left soft key moves from the stage's panel into play.
            Phone.press(Phone.LEFT_SOFT);
            // 8 pixels per step from the bottom offset to 0; for stage 3's 960 that is 121 steps.
            for (int offset = BattleMap.mapLayer.offsetY; offset >= 0; offset -= 8) {
                int y = offset;
                Phone.run(() -> {
                    BattleMap.mapLayer.offsetY = y;
                    GameScreen.cameraY = y;
                    // Keeps the player 250 pixels below the top of the view so it stays on screen
                    // while the view scrolls.
                    GameScreen.player.setPosition(GameScreen.player.posX, y + 250);
                    GameScreen.world.refreshSpawns();
                    for (int id = 11; id <= 14; id++) {
                        // Score 0 and 9 lives before each timer call, so enemy hits cannot end the
                        // game during the scroll.
                        GameScreen.player.setScoreLives(0, (short) 9);
                        Phone.screen.onTimer(id);
                    }
                    for (int i = 0; i < BattleMap.enemies.size(); i++) {
                        kinds[((GameActor) BattleMap.enemies.elementAt(i)).kind] = true;
                    }
                    for (int i = 0; i < BattleMap.props.size(); i++) {
                        pickups[((Pickup) BattleMap.props.elementAt(i)).kind] = true;
                    }
                });
                // One painted frame per step makes every actor draw.
                Phone.frames(1);
            }
            for (int i = 0; i < BattleMap.enemySpawns.length; i++) {
                assertEquals("stage " + stage + " enemy row " + i, 1, BattleMap.enemySpawns[i][4]);
            }
        }
        for (int kind = 1; kind <= 16; kind++) {
            assertTrue("enemy type " + kind, kinds[kind]);
        }
        for (int kind = 0; kind <= 13; kind++) {
            assertTrue("pickup kind " + kind, pickups[kind]);
        }
    }
}
