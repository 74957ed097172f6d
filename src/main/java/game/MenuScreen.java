/*
 * An in-game menu drawn on layer 5, with five rows, a two-row sound submenu and a yes/no exit
 * confirmation. Row 0 returns to play, row 1 saves first, row 2 opens help, row 3 opens the sound
 * submenu and row 4 asks to leave. handleKey routes each key to the help screen, the confirmation
 * or the current mode. Every way out calls releaseImages before telling GameScreen through
 * handleMenuKey. menuMode and confirmingExit together choose what paint draws, and paint uses the
 * image fields that releaseImages clears.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.HelpScreen;
import unnamed.Layer;
import unnamed.ResourceLoader;
import unnamed.TileSet;

public final class MenuScreen extends Layer {

    public MenuScreen(GameScreen gs) {
        gameScreen = gs;
        helpScreen = new HelpScreen(gs);
    }
    GameScreen gameScreen;
    /**
     * Main menu row, 0 to 4; it wraps at both ends using itemCount.
     */
    int selectedIndex = 0;
    /**
     * Sound submenu row: 0 turns sound on, 1 turns it off.
     */
    int soundSelectedIndex = 0;
    Image okImage;
    Image cancelImage;
    Image rowsImage;
    Image soundMenuImage;
    Image highlightImage;
    Image soundHighlightImage;
    TileSet highlightTiles;
    TileSet soundHighlightTiles;
    TileSet rowTiles;
    /**
     * 0 shows the main list, 1 the sound submenu.
     */
    private int menuMode = 0;
    private int itemCount = 5;
    private boolean confirmingExit = false;
    private HelpScreen helpScreen;

    /**
     * Frees the menu's images and nulls their fields, then hides the layer so paint returns before
     * touching them.
     */
    private void releaseImages() {
        ResourceLoader.releaseImage("/res/tBAA/tktle.png");
        ResourceLoader.releaseImage("/res/tBAA/ok.png");
        ResourceLoader.releaseImage("/res/tBAA/secmenu.png");
        ResourceLoader.releaseImage("/res/tBAA/cur.png");
        ResourceLoader.releaseImage("/res/tBAA/set11.png");
        ResourceLoader.releaseImage("/res/tBAA/secmenua.png");
        ResourceLoader.releaseImage("/res/tBAA/set11a.png");
        okImage = null;
        cancelImage = null;
        rowsImage = null;
        soundMenuImage = null;
        highlightImage = null;
        soundHighlightImage = null;
        highlightTiles = null;
        rowTiles = null;
        soundHighlightTiles = null;
        visible = false;
    }

    public final void paint(Graphics g, int layer) {
        if (helpScreen.visible && layer == 5) {
            helpScreen.paint(g, layer);
            return;
        }
        if (!visible || layer != 5) {
            return;
        }
        // The panel is a fixed 65 px box centred on the screen. Rows are 18 px apart, so row 2
        // sits at posY + 29, and its highlight tile is drawn over it with the same offset.
        if (!confirmingExit) {
            g.setColor(160, 69, 45);
            g.fillRect((GameCanvas.screenWidth - 65) / 2, (GameCanvas.screenHeight - 90) / 2, 65, 98);
            if (menuMode == 0) {
                int i = 0;
                while (i < 5) {
                    rowTiles.drawTile(g, i, posX, posY + i * 18 - 7);
                    ++i;
                }
                highlightTiles.drawTile(g, selectedIndex, posX, posY + selectedIndex * 18 - 7);
            } else if (menuMode == 1) {
                g.drawImage(soundMenuImage, posX, posY - 2, 0);
                // Sound highlight rows are 17 px apart.
                soundHighlightTiles.drawTile(g, soundSelectedIndex, posX, posY - 2 + soundSelectedIndex * 17);
            }

            g.drawImage(okImage, 0, GameCanvas.screenHeight - okImage.getHeight(), 0);
            g.drawImage(cancelImage, GameCanvas.screenWidth - cancelImage.getWidth(), GameCanvas.screenHeight - cancelImage.getHeight(), 0);
        } else {

            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(f);
            g.setColor(0x000000);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(0xFFFFFF);
            String text = "返回主菜单？";
            g.drawString(text, (GameCanvas.screenWidth - f.stringWidth(text)) / 2,
                    GameCanvas.screenHeight / 3, 0);

 int yesX=2;
        // Measuring one CJK glyph places the single-character "no" label 2 px from the right edge.
        int noX=GameCanvas.screenWidth - g.getFont().stringWidth("啊") - 2;
        int btnY=GameCanvas.screenHeight - g.getFont().getHeight() - 2;
        g.drawString("是", yesX, btnY, 0);
        g.drawString("否", noX, btnY, 0);

        }
    }

    public final void handleKey(int key) {
        if (!visible) {
            return;
        }
        // While help is open it takes every key; only -7 closes help and leaves the menu for the
        // game.
        if (helpScreen.visible) {
            if (key == -7) {
                helpScreen.unload();
                releaseImages();
                gameScreen.handleMenuKey(0);
                GameScreen.playState = GameScreen.GAME;
            }
            return;
        }
        if (confirmingExit) {
            // Confirmation is entered from row 4. Key -6 passes 4 to GameScreen and switches it to
            // state 3, key -7 goes back to the game, and other keys are ignored.
            if (selectedIndex == 4) {
                if (key == -6) {

 confirmingExit = false;

                    releaseImages();

                    gameScreen.handleMenuKey(this.selectedIndex);

                    gameScreen.setState(3);
                    return;
                } else if (key == -7) {

 confirmingExit = false;

                    releaseImages();

                    gameScreen.handleMenuKey(0);
                    GameScreen.playState = GameScreen.GAME;
                    return;
                }
            }
            return;
        }
        // The raw keys act first: -6 activates the current row, and -7 leaves for the game from
        // the main list or steps back from the submenu. The keyState bits below are then read for
        // navigation.
        if (key == -6) {

 if (menuMode == 0) {
                activateSelection();
            } else if (menuMode == 1) {
                applySubSelection();
            }
        } else if (key == -7) {

 if (menuMode == 0) {
                releaseImages();

                gameScreen.handleMenuKey(0);
                GameScreen.playState = GameScreen.GAME;
            } else if (menuMode == 1) {
                menuMode = 0;
            }
        }
        int keyState = gameScreen.keyState;

        if (menuMode == 0) {
            if ((keyState & 2) != 0 || (keyState & 0x100000) != 0) {
                // Up from row 0 wraps to itemCount - 1, and down from row 4 wraps to 0.
                selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : itemCount - 1;
                return;
            }
            if ((keyState & 0x40) != 0 || (keyState & 0x4000000) != 0) {
                selectedIndex = (selectedIndex + 1) % itemCount;
                return;
            }
            if ((keyState & 0x100) != 0 || (keyState & 0x800000) != 0) {
                activateSelection();
            }
            return;
        }
        if (menuMode == 1) {
            if ((keyState & 2) != 0 || (keyState & 0x100000) != 0) { // 上
                // The submenu has two rows, so both directions simply toggle between 0 and 1.
                soundSelectedIndex = soundSelectedIndex > 0 ? soundSelectedIndex - 1 : 1;
                return;
            }
            if ((keyState & 0x40) != 0 || (keyState & 0x4000000) != 0) { // 下
                soundSelectedIndex = (soundSelectedIndex + 1) % 2;
                return;
            }
            if ((keyState & 0x100) != 0 || (keyState & 0x800000) != 0) { // 确认
                applySubSelection();
            }
            return;
        }
    }

    private void activateSelection() {
        if (this.selectedIndex == 0) {
            releaseImages();

            gameScreen.handleMenuKey(this.selectedIndex);
            GameScreen.playState = GameScreen.GAME;
        } else if (this.selectedIndex == 1) {

            // The game is saved before the images are released and play resumes.
            SaveStore.saveGame();
            releaseImages();

            gameScreen.handleMenuKey(this.selectedIndex);
            GameScreen.playState = GameScreen.GAME;
        } else if (this.selectedIndex == 2) {

            helpScreen.load();
        } else if (this.selectedIndex == 3) {
            // Preselects the row that matches the current sound setting.
            this.soundSelectedIndex = gameScreen.soundOn ? 0 : 1;
            menuMode = 1;
        } else if (this.selectedIndex == 4) {

            this.confirmingExit = true;
        }

    }

    private void applySubSelection() {
        // Choosing either sound row always returns to the main list.
        this.menuMode = 0;
        if (this.soundSelectedIndex == 0) {
            gameScreen.setSoundEnabled(true);
        } else if (this.soundSelectedIndex == 1) {
            gameScreen.setSoundEnabled(false);
        }

    }
}
