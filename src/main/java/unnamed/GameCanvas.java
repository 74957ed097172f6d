/*
 * Runs the app-level state machine around the game: a two-key choice that sets soundOn, a timed
 * intro animation, a loading thread, the title menu with its sub-screens, and the game itself,
 * which subclasses supply through the abstract hooks. setState() moves between states, unloading
 * the menu when leaving state 3 and starting the new state's work. renderLayer() and keyPressed()
 * then dispatch on the static state. fadeTimer counts painted frames in the choice and intro
 * states, and the last intro frame frees the intro images and starts loading. Hiding the canvas
 * stops the music and shows a pause screen until KEY_NUM5 is pressed.
 */
package unnamed;

import game.DXMIDlet;
import game.SaveStore;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class GameCanvas extends LayerCanvas {

    public DXMIDlet midlet;

    private LoadingScreen loader;

    public TitleScreen menu;

    private HelpScreen helpScreen;

    private AboutScreen aboutScreen;

    private ExitDialog exitDialog;

    public SettingsScreen settingsScreen;

    private Player music;

    /**
     * Set by the choice keys or by setSoundEnabled(); resume() reapplies it to the player.
     */
    public boolean soundOn = false;

    /**
     * Static and shared; AboutScreen reads it too. Values handled here: 246437 (choice screen), -1
     * (intro), 1 (loading), 3 (menus), 4 (game) and 5 (return to menu); 2 and 6 appear only in
     * resume().
     */
    public static int state = 0;

    /**
     * Set by hideNotify() and cleared only by the KEY_NUM5 press in keyPressed(); while it is set,
     * renderLayer() draws nothing but the pause screen.
     */
    public static boolean pausedByHide = false;

    /**
     * Frame counter shared by two states: it counts down 40 paints before the choice text shows,
     * then is set to 60 for the intro, which ends when it reaches 0.
     */
    private int fadeTimer = 40;

    private Image logo;

    private Image backdrop;

    private Image spinnerFrame;

    private Image cursorImage;

    private Image spark;

    private Image logoText;

    private Image spinnerParts[] = new Image[3];

    private Image wheelLeft;

    private Image wheelRight;

    private Image gaddImage;

    private Image boxImage;

    /**
     * Chooses between two image sets and between the music choices in playMusic(); the constructor
     * sets it to true.
     */
    private boolean useNewAssets;

    /**
     * Set by menu selection 1 before the game state starts; nothing in this class clears it.
     */
    protected static boolean restoreRequested = false;

    /**
     * Static screen size, fixed at 240 by 320 in the constructor and read by AboutScreen's
     * constructor.
     */
    public static int screenWidth;

    public static int screenHeight;

    /**
     * Loads the logo images and the selected asset set's images and prepares the non-looping track
     * with playMusic(false). super.resume() below bypasses this class's resume(), so the track is
     * not started here; playback waits for a choice key to call setSoundEnabled().
     */
    public GameCanvas(DXMIDlet midlet) {
        super(midlet);
        this.midlet = midlet;
        screenWidth = 240;
        screenHeight = 320;
        useNewAssets = true;
        backdrop = ResourceLoader.loadImage("/res/tBAA/pic_4.png");
        logo = ResourceLoader.loadImage("/res/tBAA/tzb.png");
        if (useNewAssets) {
            playMusic(false);
            cursorImage = ResourceLoader.loadImage("/res/tBAA/cur.png");
            spinnerFrame = ResourceLoader.loadImage("/res/tBAA/pic_1.png");
            spark = ResourceLoader.loadImage("/res/tBAA/sp.png");
            logoText = ResourceLoader.loadImage("/res/tBAA/feijoy.png");
            spinnerParts[0] = ResourceLoader.loadImage("/res/tBAA/pic_7.png");
            spinnerParts[1] = ResourceLoader.loadImage("/res/tBAA/pic_8.png");
            spinnerParts[2] = ResourceLoader.loadImage("/res/tBAA/pic_9.png");
            wheelLeft = ResourceLoader.loadImage("/res/tBAA/pic_10.png");
            wheelRight = ResourceLoader.loadImage("/res/tBAA/pic_11.png");
        } else {
            gaddImage = ResourceLoader.loadImage("/res/tBAA/Gadd.png");
            boxImage = ResourceLoader.loadImage("/res/tBAA/box.png");
        }
        // Called while state is still 0, so nothing is unloaded on the way in.
        setState(246437);
        super.resume();
        super.addToLayer(null, 5);
        super.scheduleTimer(null, 0, 50);
    }

    /**
     * Each init method creates its screen once and ignores later calls. In state 3, keyPressed()
     * and renderLayer() dereference menu, settingsScreen, exitDialog, helpScreen and aboutScreen,
     * so all of them must exist before setState(3).
     */
    public final void initDialog() {
        if (exitDialog != null) {
            return;
        }
        exitDialog = new ExitDialog(this);
    }

    protected final void initMenus() {
        if (menu != null) {
            return;
        }
        // The settings screen is created only on the call that also creates the menu, because the earlier
        // return skips it once menu exists.
        menu = new TitleScreen(this);
        if (settingsScreen != null) {
            return;
        }
        settingsScreen = new SettingsScreen(this);
    }

    public final void initHelp() {
        if (helpScreen != null) {
            return;
        }
        helpScreen = new HelpScreen(this);
    }

    public final void initAbout() {
        if (aboutScreen != null) {
            return;
        }
        aboutScreen = new AboutScreen(this);
    }

    /**
     * Any current player is stopped and closed first. With the new assets, render true picks
     * bgwave.mid looping forever (-1) and render false picks 49.mid played once; with the old
     * assets bgwave.mid always loops. Failures are printed, and music stays null if the player
     * could not be created.
     */
    public final void playMusic(boolean render) {
        if (music != null) {
            try {
                music.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            music.close();
            music = null;
        }
        String musicFile = useNewAssets ? (render ? "/res/tBAA/bgwave.mid" : "/res/tBAA/49.mid") : "/res/tBAA/bgwave.mid";
        try {
            InputStream in = getClass().getResourceAsStream(musicFile);
            music = Manager.createPlayer(in, "audio/midi");
            if (useNewAssets && !render) {
                music.setLoopCount(1);
            } else {
                music.setLoopCount(-1);
            }
            music.prefetch();
            music.realize();
            in.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void initGame();

    /**
     * Leaving state 3 unloads the menu before the new value is stored. Entering 1 starts a
     * LoadingScreen on its own thread, 3 loads the menu and 4 calls initGame(); any other value is
     * only stored.
     */
    public final void setState(int newState) {
        switch (state) {
            case 3:
                menu.unload();
                break;
        }
        state = newState;
        switch (state) {
            case 1:
                try {
                    state = 1;
                    loader = new LoadingScreen(GameCanvas.this);
                    new Thread(loader).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                menu.load();
                break;
            case 4:
                initGame();
                break;
            case 246437:
                state = 246437;
                break;
            case -1:
                state = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 repaints, and types 1 to 4 and 6 are ignored. Every other type, including 5, is
     * passed to onTimer() as the command id.
     */
    public final void handleEvent(int type, int arg) {
        switch (type) {
            case 0:
                this.repaint();
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 6:
                break;
            default:
                onTimer(type);
                break;
        }
    }

    public abstract void onTimer(int commandId);

    public abstract void onKeyAction(int keyCode);

    public abstract void onKeyRelease(int keyCode);

    public abstract void onActionKey();

    public void keyPressed(int keyCode) {
        if (pausedByHide) {
            // KEY_NUM5 is the '5' key, which the pause text tells the player to press.
            if (keyCode == KEY_NUM5) {
                pausedByHide = false;
                resume();
            }
        }
        // Even while paused, the key still reaches the base class and the state dispatch below.
        super.keyPressed(keyCode);
        // In state 3, only the first visible screen among menu, settingsScreen and exitDialog gets
        // the key. helpScreen and aboutScreen are not called here; AboutScreen polls
        // owner.keyState in its paint() instead.
        switch (state) {
            case 3:
                if (menu.visible) {
                    menu.handleKey(keyCode);
                    break;
                }
                if (settingsScreen.visible) {
                    settingsScreen.handleKey(keyCode);
                    break;
                }
                if (exitDialog.visible) {
                    exitDialog.handleKey(keyCode);
                }
                break;
            case 4:
                onKeyAction(keyCode);
                break;
            case 5:
                onActionKey();
                break;
            case 246437:
                // Keys count only once the choice text is showing, when fadeTimer is 0. Code -6
                // turns sound on and -7 turns it off, and both start the intro with a 60-frame
                // timer. With the new assets, any key here also reapplies soundOn through
                // setSoundEnabled().
                if (fadeTimer == 0) {
                    if (keyCode == -6) {
                        soundOn = true;
                        setState(-1);
                        fadeTimer = 60;
                    } else if (keyCode == -7) {
                        soundOn = false;
                        setState(-1);
                        fadeTimer = 60;
                    }
                    if (useNewAssets) {
                        setSoundEnabled(soundOn);
                    }
                }
                break;
        }
    }

    /**
     * Key releases reach the game hook only in state 4.
     */
    public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        if (state == 4) {
            onKeyRelease(keyCode);
        }
    }

    /**
     * Every choice unloads the menu before showing its target. 0 starts a new game; 1 loads the
     * ExitDialog background with ExitDialog.state 10 when there is no save; 2 and 6 do the same
     * with states 0 and 1; 3, 4 and 5 load settings, help and about. resetGame() runs before
     * setState(4), which calls initGame().
     */
    public final void onMenuSelect(int selection) {
        switch (selection) {
            case 0:
                menu.unload();
                resetGame();
                setState(4);
                break;
            case 1:
                // When a save exists, restoreRequested is set before the game starts.
                if (SaveStore.hasSave()) {
                    restoreRequested = true;
                    menu.unload();
                    resetGame();
                    setState(4);
                } else {
                    menu.unload();
                    exitDialog.loadBackground();
                    ExitDialog.state = 10;
                }
                break;
            case 2:
                menu.unload();
                exitDialog.loadBackground();
                ExitDialog.state = 0;
                break;
            case 3:
                menu.unload();
                settingsScreen.load();
                break;
            case 4:
                menu.unload();
                helpScreen.load();
                break;
            case 5:
                menu.unload();
                aboutScreen.load();
                break;
            case 6:
                menu.unload();
                exitDialog.loadBackground();
                ExitDialog.state = 1;
                break;
        }
    }

    public final void renderLayer(Graphics g, int pass) {
        // While paused by hiding, the pause text is drawn centred on black and no state is
        // painted, so fadeTimer does not count down.
        if (pausedByHide) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            String pausedText = "\u6682\u505c\u4e2d,\u63095\u952e\u8fd4\u56de...";
            g.drawString(pausedText, screenWidth / 2 - g.getFont().stringWidth(pausedText) / 2, screenHeight / 2 - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(0, 0, screenWidth, screenHeight);
            // Every sub-screen is painted on each pass; AboutScreen draws only when it is visible
            // and the pass is 5.
            switch (state) {
                case 1:
                    loader.paint(g, pass);
                    break;
                case 3:
                    menu.paint(g, pass);
                    helpScreen.paint(g, pass);
                    aboutScreen.paint(g, pass);
                    settingsScreen.paint(g, pass);
                    exitDialog.paint(g, pass);
                    break;
                case 4:
                    paintGame(g, pass);
                    break;
                // State 5 draws nothing itself; it hands over to returnToMenu() from inside the
                // paint call.
                case 5:
                    returnToMenu();
                    break;
                case 246437:
                    // fadeTimer starts at 40, so the logo shows for 40 paints before the choice
                    // text appears. Once the timer reaches 0, each paint drops it to -1 and the
                    // check below puts it back to 0, holding it at 0 for keyPressed().
                    fadeTimer--;
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(0xFFFFFF);
                    g.drawImage(logo, screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(backdrop, screenWidth / 2, screenHeight * 3 / 4 - 10, Graphics.HCENTER | Graphics.VCENTER);
                    if (fadeTimer <= 0) {
                        // Screens 128 wide or narrower get a shorter prompt string; the two choice
                        // labels are drawn in the bottom-left and bottom-right corners.
                        String prompt = screenWidth > 128 ? "\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f" : "\u5f00\u542f\u97f3\u4e50\uff1f";
                        g.drawString(prompt, (screenWidth - g.getFont().stringWidth(prompt)) / 2, screenHeight * 3 / 4 - 10 + backdrop.getHeight() / 2, 0);
                        g.drawString("\u662f", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawString("\u5426", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                        if (fadeTimer == -1) {
                            fadeTimer = 0;
                        }
                    }
                    break;
                case -1:
                    // The intro runs from fadeTimer 60 down to 0, one step per paint. Each of its
                    // three image slots switches image at its own thresholds: the left slot at 40
                    // and 25, the centre at 35 and 18, and the right at 30 and 10.
                    fadeTimer--;
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    if (useNewAssets) {
                        g.drawImage(spinnerFrame, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        if (fadeTimer > 40) {
                            g.drawImage(cursorImage, screenWidth / 2 - 50, screenHeight / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (fadeTimer > 25) {
                            // Between its thresholds, a slot cycles through the three
                            // spinnerParts. The index stays in 0 to 2 because fadeTimer is
                            // positive there: fadeTimer 39 gives 2 - 40 % 3 = 1. The slots add 1,
                            // 0 and 2 to fadeTimer, so they are out of step with each other.
                            g.drawImage(spinnerParts[2 - (fadeTimer + 1) % 3], screenWidth / 2 - 50, screenHeight / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(logoText, screenWidth / 2 - 53, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        if (fadeTimer > 35) {
                            g.drawImage(wheelLeft, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (fadeTimer > 18) {
                            g.drawImage(spinnerParts[2 - fadeTimer % 3], screenWidth / 2, screenHeight / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(cursorImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        if (fadeTimer > 30) {
                            g.drawImage(wheelRight, screenWidth / 2 + 50, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (fadeTimer > 10) {
                            g.drawImage(spinnerParts[2 - (fadeTimer + 2) % 3], screenWidth / 2 + 50, screenHeight / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(spark, screenWidth / 2 + 51, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    } else if (fadeTimer > 30) {
                        g.setColor(0);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.drawImage(gaddImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.drawImage(boxImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    // On the last intro frame, every intro image is released and its field
                    // cleared, then setState(1) starts loading, so this branch runs once.
                    if (fadeTimer == 0) {
                        ResourceLoader.releaseImage("/res/tBAA/pic_4.png");
                        ResourceLoader.releaseImage("/res/tBAA/tzb.png");
                        backdrop = null;
                        logo = null;
                        if (useNewAssets) {
                            ResourceLoader.releaseImage("/res/tBAA/cur.png");
                            ResourceLoader.releaseImage("/res/tBAA/pic_1.png");
                            ResourceLoader.releaseImage("/res/tBAA/pic_4.png");
                            ResourceLoader.releaseImage("/res/tBAA/sp.png");
                            ResourceLoader.releaseImage("/res/tBAA/feijoy.png");
                            ResourceLoader.releaseImage("/res/tBAA/pic_7.png");
                            ResourceLoader.releaseImage("/res/tBAA/pic_8.png");
                            ResourceLoader.releaseImage("/res/tBAA/pic_9.png");
                            ResourceLoader.releaseImage("/res/tBAA/pic_10.png");
                            ResourceLoader.releaseImage("/res/tBAA/pic_11.png");
                            spinnerFrame = null;
                            cursorImage = null;
                            spark = null;
                            logoText = null;
                            spinnerParts[0] = null;
                            spinnerParts[1] = null;
                            spinnerParts[2] = null;
                            wheelLeft = null;
                            wheelRight = null;
                        } else {
                            ResourceLoader.releaseImage("/res/tBAA/Gadd.png");
                            ResourceLoader.releaseImage("/res/tBAA/box.png");
                            gaddImage = null;
                            boxImage = null;
                        }
                        setState(1);
                    }
                    break;
            }
        }
    }

    /**
     * Turning sound on rewinds to the start before playing, and MediaException is ignored in both
     * directions. This method expects music to have been created by playMusic().
     */
    public final void setSoundEnabled(boolean enabled) {
        soundOn = enabled;
        if (enabled) {
            try {
                music.setMediaTime(0L);
                music.start();
            } catch (MediaException e) {
            }
        } else {
            try {
                music.stop();
            } catch (MediaException e) {
            }
        }
    }

    public abstract void paintGame(Graphics g, int pass);

    public abstract void returnToMenu();

    public abstract void resetGame();

    /**
     * The pause flag is set even when there is no player; only the music stop is skipped then.
     */
    protected void hideNotify() {
        super.hideNotify();
        pausedByHide = true;
        try {
            if (music == null) {
                return;
            }
            music.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies soundOn, restarting from the beginning when sound is on, except in states 1, 2 and
     * 6 or when there is no player. It is also called by the KEY_NUM5 press that ends a hide
     * pause.
     */
    public final void resume() {
        super.resume();
        if (music == null) {
            return;
        }
        if (state != 2 && state != 6 && state != 1) {
            setSoundEnabled(soundOn);
        }
    }
}
