package game;

import static game.Phone.LEFT_SOFT;
import static game.Phone.RIGHT_SOFT;
import static game.Phone.action;
import static game.Phone.await;
import static game.Phone.backToMenu;
import static game.Phone.choose;
import static game.Phone.frames;
import static game.Phone.newGame;
import static game.Phone.press;
import static game.Phone.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.ExitDialog;
import unnamed.GameCanvas;

/**
 * One test for each job of the game, driven through the MIDlet's own canvas in MicroEmulator.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

    @Test
    public void job01_logoMusicPromptIntroThenMenu() {
        Phone.start();
        // A key before 45 frames have passed leaves the first state as it is.
        assertEquals(246437, GameCanvas.state);
        press(LEFT_SOFT);
        assertEquals("keys wait for the prompt", 246437, GameCanvas.state);
        frames(45);
        // After 45 frames the left soft key answers the prompt with sound on and moves to state
        // -1; 60 more frames reach state 1.
        press(LEFT_SOFT);
        assertEquals(-1, GameCanvas.state);
        assertTrue(screen.soundOn);
        frames(60);
        assertEquals("the loader runs after the intro", 1, GameCanvas.state);
        Phone.toMenu();
        assertEquals(3, GameCanvas.state);
        assertTrue(screen.menu.visible);
    }

    @Test
    public void job02_menuMovesWithArrowsAndDigitsWrapsAndChooses() {
        Phone.toMenu();
        int item = Phone.selected;
        // Digit 8 and the up arrow move the selection one step in opposite directions, so together
        // they leave it where it was.
        press(Canvas.KEY_NUM8);
        press(action(Canvas.UP));
        // Stepping up item+1 times passes the top of the menu and wraps to the last entry, 6; from
        // item 0 a single press wraps there.
        press(Canvas.KEY_NUM2, item + 1);
        // Set to match, so that later choose calls count their steps from item 6.
        Phone.selected = 6;
        press(LEFT_SOFT);
        assertEquals("up from the top wraps to exit", 1, ExitDialog.state);
        press(RIGHT_SOFT);
        assertTrue(screen.menu.visible);
    }

    @Test
    public void job03_continueRestoresTheSavedGame() {
        Phone.toMenu();
        // With no save, Continue opens dialog state 10, and the right soft key closes it.
        choose(1);
        assertEquals("no save yet", 10, ExitDialog.state);
        press(RIGHT_SOFT);
        assertTrue(screen.menu.visible);

        newGame();
        Phone.run(() -> GameScreen.changeStage((short) 2));
        // The first left soft press passes the stage panel; after the move, the second opens the
        // in-game menu, where down and fire choose the saving item.
        press(LEFT_SOFT);
        Phone.run(() -> GameScreen.player.setPosition(60, GameScreen.player.posY - 200));
        press(LEFT_SOFT);
        int savedY = GameScreen.player.posY;
        press(action(Canvas.DOWN));
        press(action(Canvas.FIRE));
        assertTrue(SaveStore.hasSave());
        backToMenu();
        // After backToMenu the stage reads 3, the first stage in job09's order, so the 2 read
        // after Continue must come from the save.
        assertEquals(3, GameScreen.stage);

        choose(1);
        assertEquals(4, GameCanvas.state);
        // One frame lets the restored game start; the y check allows less than 20 pixels of drift.
        frames(1);
        assertEquals(2, GameScreen.stage);
        assertEquals(60, GameScreen.player.posX);
        assertTrue("the river pushes the player on a little", Math.abs(savedY - GameScreen.player.posY) < 20);
        assertEquals(GameScreen.GAME, GameScreen.playState);
        backToMenu();
    }

    @Test
    public void job04_moreGamesOpensThePortalDialog() {
        Phone.toMenu();
        // Item 2 opens dialog state 0 in place of the menu; the right soft key closes it.
        choose(2);
        assertEquals(0, ExitDialog.state);
        assertFalse(screen.menu.visible);
        press(RIGHT_SOFT);
        assertTrue(screen.menu.visible);
    }

    @Test
    public void job05_settingsKeepSoundAndDifficulty() {
        Phone.toMenu();
        choose(3);
        assertTrue(screen.settingsScreen.visible);
        // Down and fire open the second settings entry; two more downs and fire store savedLevel
        // 2.
        press(action(Canvas.DOWN));
        press(action(Canvas.FIRE));
        press(action(Canvas.DOWN), 2);
        press(action(Canvas.FIRE));
        assertEquals(2, screen.settingsScreen.savedLevel);
        boolean sound = screen.soundOn;
        // Up and fire open the sound entry, and firing at once keeps the preselected value;
        // opening it again and moving down one before firing flips it.
        press(action(Canvas.UP));
        press(action(Canvas.FIRE));
        press(action(Canvas.FIRE));
        assertEquals("the current sound setting is preselected", sound, screen.soundOn);
        press(action(Canvas.FIRE));
        press(action(Canvas.DOWN));
        press(action(Canvas.FIRE));
        assertEquals(!sound, screen.soundOn);
        press(RIGHT_SOFT);
        assertTrue(screen.menu.visible);

        newGame();
        // savedLevel 2 becomes GameScreen.difficulty 3 in the new game, where a kind-1 enemy gets
        // 30 health.
        assertEquals(3, GameScreen.difficulty);
        GameActor walker = BattleMap.createEnemy((short) 1, 0, 0, (short) 0);
        assertEquals("hard adds half to an enemy's health", 30, walker.getHealth());
        backToMenu();
    }

    @Test
    public void job06_helpAndAboutScrollAndReturn() {
        Phone.toMenu();
        // Items 4 and 5 each scroll with down held for three frames, then return to the menu on a
        // right soft key held for one frame.
        for (int item = 4; item <= 5; item++) {
            choose(item);
            assertFalse(screen.menu.visible);
            Phone.keyDown(action(Canvas.DOWN));
            frames(3);
            Phone.keyUp(action(Canvas.DOWN));
            Phone.keyDown(RIGHT_SOFT);
            frames(1);
            Phone.keyUp(RIGHT_SOFT);
            assertTrue(screen.menu.visible);
        }
    }

    @Test
    public void job08_playAStage() {
        newGame();
        Player player = GameScreen.player;
        assertTrue("enemies spawn from the map's table", BattleMap.enemies.size() > 0);
        int x = player.posX;
        Phone.keyDown(action(Canvas.LEFT));
        await("the player moves left", () -> player.posX < x);
        Phone.keyUp(action(Canvas.LEFT));

        press(action(Canvas.FIRE));
        await("fire shoots bullets", () -> player.effects != null && !player.effects.isEmpty());
        // Digit 0 is pressed before the star key is held; the await then shows that ammo has
        // dropped.
        press(Canvas.KEY_NUM0);
        int ammo = player.ammo;
        Phone.keyDown(Canvas.KEY_STAR);
        await("a grenade is thrown", () -> player.ammo < ammo);
        Phone.keyUp(Canvas.KEY_STAR);

        // A kind-3 pickup placed on the player is collected on a later game tick and adds 5000 to
        // the score.
        Pickup pickup = new Pickup((short) 3, player.posX, player.posY);
        Phone.run(() -> BattleMap.props.addElement(pickup));
        int score = player.getScore();
        await("the pickup is collected", () -> !BattleMap.props.contains(pickup));
        assertEquals(score + 5000, player.getScore());

        Phone.run(() -> {
            // With no lives left, 500 damage ends the game; on the game over panel, the left soft
            // key and one frame reach menu state 3.
            player.setScoreLives(player.getScore(), (short) 0);
            player.takeDamage(500);
        });
        await("game over panel", () -> GameScreen.playState == GameScreen.OVER);
        press(LEFT_SOFT);
        frames(1);
        assertEquals(3, GameCanvas.state);
        assertTrue(screen.menu.visible);
    }

    @Test
    public void job09_fiveStagesInOrder() {
        newGame();
        // Stages are played in the order 3, 2, 1, 4, 5, each ended by killing its closing enemy of
        // kind 12, 8, 4, 15 and 16 in turn.
        short[] order = {3, 2, 1, 4, 5};
        short[] closer = {12, 8, 4, 15, 16};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], GameScreen.stage);
            Phone.run(() -> {
                // Scrolling to the top and refreshing the spawns brings the closing enemy into the
                // enemy list.
                BattleMap.mapLayer.offsetY = 0;
                GameScreen.cameraY = 0;
                GameScreen.world.refreshSpawns();
            });
            GameActor boss = null;
            for (int j = 0; j < BattleMap.enemies.size(); j++) {
                GameActor enemy = (GameActor) BattleMap.enemies.elementAt(j);
                if (enemy.kind == closer[i]) {
                    boss = enemy;
                }
            }
            assertNotNull("stage " + order[i] + " holds its closing enemy", boss);
            GameActor closing = boss;
            Phone.run(() -> {
                // Nine lives, so nothing but the kill can change the state before the stage ends.
                GameScreen.player.setScoreLives(0, (short) 9);
                closing.takeDamage(closing.getHealth());
            });
            short stage = GameScreen.stage;
            // Waits for the next stage, or for OVER, which is all that follows the fifth stage.
            await("the closing enemy ends stage " + stage, () -> GameScreen.stage != stage || GameScreen.playState == GameScreen.OVER);
            // The left soft key passes each new stage's panel; after the fifth stage it is pressed
            // on the game over panel instead.
            if (i < order.length - 1) {
                press(LEFT_SOFT);
            }
        }
        assertEquals(GameScreen.OVER, GameScreen.playState);
        press(LEFT_SOFT);
        frames(1);
        assertTrue(screen.menu.visible);
    }

    @Test
    public void job10_inGameMenu() {
        newGame();
        press(LEFT_SOFT);
        assertEquals(GameScreen.PAUSED, GameScreen.playState);
        // Fire on the first in-game menu item resumes play.
        press(action(Canvas.FIRE));
        assertEquals("resume", GameScreen.GAME, GameScreen.playState);

        press(LEFT_SOFT);
        // Two downs and fire open the third item, which keeps the game paused until the right soft
        // key.
        press(action(Canvas.DOWN), 2);
        press(action(Canvas.FIRE));
        assertEquals(GameScreen.PAUSED, GameScreen.playState);
        press(RIGHT_SOFT);
        assertEquals("help returns to the game", GameScreen.GAME, GameScreen.playState);

        boolean sound = screen.soundOn;
        press(LEFT_SOFT);
        // Three downs reach the sound item, which follows the same preselect-then-flip steps as in
        // job05.
        press(action(Canvas.DOWN), 3);
        press(action(Canvas.FIRE));
        press(action(Canvas.FIRE));
        assertEquals("the current sound setting is preselected", sound, screen.soundOn);
        press(action(Canvas.FIRE));
        press(action(Canvas.DOWN));
        press(action(Canvas.FIRE));
        assertEquals(!sound, screen.soundOn);
        press(RIGHT_SOFT);
        assertEquals(GameScreen.GAME, GameScreen.playState);
        backToMenu();
    }

    @Test
    public void job11_pauseOnHideAndResume() {
        newGame();
        Player player = GameScreen.player;
        // hideNotify sets pausedByHide; digit 1 leaves it set, and only digit 5 clears it.
        Phone.run(() -> screen.hideNotify());
        assertTrue(GameCanvas.pausedByHide);
        press(Canvas.KEY_NUM1);
        assertTrue(GameCanvas.pausedByHide);
        press(Canvas.KEY_NUM5);
        assertFalse(GameCanvas.pausedByHide);

        Phone.run(() -> {
            // A pause and restart through MicroEmulator keep the same screen, the same player
            // object and game state 4.
            try {
                MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
                MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertSame(screen, Display.getDisplay(Phone.midlet).getCurrent());
        assertSame(player, GameScreen.player);
        assertEquals(4, GameCanvas.state);
        backToMenu();
    }
}
