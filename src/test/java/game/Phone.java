package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameCanvas;

/**
 * Test helper: starts game.DXMIDlet once per JVM in MicroEmulator's headless 240x320 device,
 * with the MIDlet classes on the test class path, and drives its canvas by keys and frames.
 */
final class Phone {
    /**
     * Key codes the emulated device sends for the left and right soft keys.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static GameScreen screen;
    static DXMIDlet midlet;
    private static Graphics graphics;
    static int selected;

    /**
     * Synchronized so only one MIDlet is ever started per JVM, whichever test runs first.
     */
    static synchronized GameScreen start() {
        if (screen == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--device", "org/microemu/device/large/device.xml", "game.DXMIDlet"});
            midlet = (DXMIDlet) MIDletBridge.getCurrentMIDlet();
            // Waits up to 5 seconds (500 * 10 ms) for the MIDlet to show its canvas.
            for (int i = 0; i < 500 && screen == null; i++) {
                sleep(10);
                screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
            }
            // Off-screen image the size of the device, so tests can call paint directly.
            graphics = Image.createImage(240, 320).getGraphics();
        }
        return screen;
    }

    /** Starts the MIDlet if needed and brings it to the main menu, answering the music prompt. */
    static GameScreen toMenu() {
        start();
        // The prompt takes keys only after 45 frames.
        if (GameCanvas.state == 246437) {
            frames(45);
            press(LEFT_SOFT);
        }
        // Gives the loader up to 400 frames to reach the menu.
        for (int i = 0; i < 400 && GameCanvas.state != 3; i++) {
            frames(1);
            sleep(5);
        }
        frames(1); // lets a paint that has just entered state 3 finish loading the menu
        return screen;
    }

    /**
     * Runs the step on MicroEmulator's event thread holding the canvas, as key events, paints
     * and the game's timers run, and waits for it.
     */
    static void run(final Runnable step) {
        // An array so the inner class can flag completion.
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                // The step runs holding the canvas's monitor, serialised with other code that
                // locks the canvas.
                synchronized (screen) {
                    try {
                        step.run();
                    } finally {
                        synchronized (done) {
                            done[0] = true;
                            done.notifyAll();
                        }
                    }
                }
            }
        });
        synchronized (done) {
            // Looped to survive spurious wake-ups.
            while (!done[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    static void frames(final int n) {
        run(new Runnable() {
            public void run() {
                for (int i = 0; i < n; i++) {
                    screen.paint(graphics);
                }
            }
        });
    }

    static void keyDown(final int key) {
        run(new Runnable() {
            public void run() {
                screen.keyPressed(key);
            }
        });
    }

    static void keyUp(final int key) {
        run(new Runnable() {
            public void run() {
                screen.keyReleased(key);
            }
        });
    }

    /** Presses and releases a key, painting one frame while it is held. */
    static void press(int key) {
        keyDown(key);
        frames(1);
        keyUp(key);
    }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    static int action(int gameAction) {
        return screen.getKeyCode(gameAction);
    }

    /** Chooses a main-menu item, moving down from the item chosen last (the menu keeps it). */
    static void choose(int item) {
        // Seven items; adding 7 keeps the count non-negative: from 5 to 1 is (1 - 5 + 7) % 7 = 3
        // presses.
        press(action(Canvas.DOWN), (item - selected + 7) % 7);
        selected = item;
        press(action(Canvas.FIRE));
    }

    /** New game from the main menu, past the mission panel. */
    static void newGame() {
        Phone.toMenu();
        choose(0);
        assertEquals(4, GameCanvas.state);
        assertEquals(GameScreen.MISSION, GameScreen.playState);
        // Two frames let the mission panel draw before left soft dismisses it.
        frames(2);
        press(LEFT_SOFT);
        assertEquals(GameScreen.GAME, GameScreen.playState);
    }

    /** Leaves a running game for the main menu through the in-game menu's last item. */
    static void backToMenu() {
        press(LEFT_SOFT);
        // Up from the top wraps to the last item, which leaves the game; left soft then confirms.
        press(action(Canvas.UP));
        press(action(Canvas.FIRE));
        press(LEFT_SOFT);
        frames(1);
        assertEquals(3, GameCanvas.state);
        assertTrue(screen.menu.visible);
    }

    /** Waits, painting frames, until the game's own timers have made the condition true. */
    static void await(String what, java.util.function.BooleanSupplier condition) {
        // Gives up after 3000 frames, then the assertion reports what was awaited.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            frames(1);
            sleep(10);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
