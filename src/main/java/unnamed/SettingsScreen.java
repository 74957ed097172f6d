/*
 * Runs a two-level settings page. At level 0 the player picks one of two rows. At level 1 the
 * player edits that row's value: a two-choice sound option for row 0, or a three-choice level for
 * row 1. handleKey turns codes -6 and -7 into forward and back steps, then applies the held key
 * bits to move the highlight or confirm. navigate commits an edit into savedSound or savedLevel,
 * switching the owner's sound for row 0. Backing out of level 0 hides the page, releases its
 * images and reopens the menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SettingsScreen extends Layer {
    GameCanvas app;
    Image panelImage;
    Image soundPanel;
    Image cursorImage;
    Image backImage;
    Image selectImage;
    Image cancelImage;
    TileSet rowItems;
    TileSet soundItems;
    TileSet levelItems;
    TileSet levelRows;
    Image leftSoftKey;
    Image rightSoftKey;
    Image background;
    /**
     * state is the page level: 0 for choosing a row, 1 for editing. row is the highlighted row and
     * also selects which value level 1 edits.
     */
    private int state = 0;
    private int row = 0;
    public int soundIndex = 0;
    public int levelIndex = 0;
    public int savedSound = 1;
    public int savedLevel = 0;

    public SettingsScreen(GameCanvas owner) {
        app = owner;
        visible = false;
    }

    public final void load() {
        background = ResourceLoader.loadImage("/res/tBAA/tktle.png");
        leftSoftKey = ResourceLoader.loadImage("/res/tBAA/ok.png");
        rightSoftKey = ResourceLoader.loadImage("/res/tBAA/back.png");
        panelImage = ResourceLoader.loadImage("/res/tBAA/set1.png");
        rowItems = new TileSet(ResourceLoader.loadImage("/res/tBAA/set1a.png"), 1, 2);
        soundPanel = ResourceLoader.loadImage("/res/tBAA/set11.png");
        soundItems = new TileSet(ResourceLoader.loadImage("/res/tBAA/set11a.png"), 1, 2);
        levelRows = new TileSet(ResourceLoader.loadImage("/res/tBAA/set12.png"), 1, 3);
        levelItems = new TileSet(ResourceLoader.loadImage("/res/tBAA/set12a.png"), 1, 3);
        visible = true;
    }

    public final void paint(Graphics g, int layer) {
        if (visible && layer == 5) {
            g.drawImage(background, 0, 0, 0);

            if (state == 0) {
                g.drawImage(panelImage, 170, 0x9C, 0);
                // The row's highlight tile is drawn over the panel, 17 px lower per row, so row 1
                // lands at y 173.
                rowItems.drawTile(g, row, 170, 0x9C + 0x11 * row);
            } else if (state == 1) {
                if (row == 0) {
                    g.drawImage(soundPanel, 0xAB, 0x9C, 0);
                    soundItems.drawTile(g, soundIndex, 0xAB, 0x9C + 0x11 * soundIndex);
                } else if (row == 1) {
                    for (int i = 0; i < 3; i++) {
                        // All three level entries are drawn 20 px apart from y 152, then the
                        // chosen one is redrawn with its highlighted tile.
                        levelRows.drawTile(g, i, 0xB1, 0x98 + i * 0x14);
                    }
                    levelItems.drawTile(g, levelIndex, 0xB1, 0x98 + 0x14 * levelIndex);
                }
            }

            g.drawImage(leftSoftKey, 0, GameCanvas.screenHeight - leftSoftKey.getHeight(), 0);
            g.drawImage(rightSoftKey, GameCanvas.screenWidth - leftSoftKey.getWidth(),
                GameCanvas.screenHeight - leftSoftKey.getHeight(), 0);
        }
    }

    public final void handleKey(int keyCode) {
        if (!visible) {
            return;
        }

        // Soft keys are handled first. The key bits below are then read in whatever state navigate
        // may just have set.
        if (keyCode == -6) {
            navigate(true);
        } else if (keyCode == -7) {
            navigate(false);
        }

        int keys = app.keyState;

        if (state == 0) {
            if ((keys & 0x2) != 0 || (keys & 0x100000) != 0) {
                // Up wraps from row 0 to 1, and down wraps from 1 to 0 by modulo.
                row = ((row - 1) < 0 ? 1 : (row - 1));
            } else if ((keys & 0x40) != 0 || (keys & 0x4000000) != 0) {
                row = (row + 1) % 2;
            } else if ((keys & 0x100) != 0 || (keys & 0x800000) != 0) {
                navigate(true);
            }
        } else if (state == 1) {
            if (row == 0) {
                if ((keys & 0x2) != 0 || (keys & 0x100000) != 0) {
                    soundIndex = ((soundIndex - 1) < 0 ? 1 : (soundIndex - 1));
                } else if ((keys & 0x40) != 0 || (keys & 0x4000000) != 0) {
                    soundIndex = (soundIndex + 1) % 2;
                } else if ((keys & 0x100) != 0 || (keys & 0x800000) != 0) {
                    navigate(true);
                }
            } else if (row == 1) {
                if ((keys & 0x2) != 0 || (keys & 0x100000) != 0) {
                    // The level choice wraps over three values: up from 0 gives 2, and down from 2
                    // gives 0.
                    levelIndex = ((levelIndex - 1) < 0 ? 2 : (levelIndex - 1));
                } else if ((keys & 0x40) != 0 || (keys & 0x4000000) != 0) {
                    levelIndex = (levelIndex + 1) % 3;
                } else if ((keys & 0x100) != 0 || (keys & 0x800000) != 0) {
                    navigate(true);
                }
            }
        }
    }

    private void navigate(boolean forward) {
        if (forward) {
            if (state == 0) {
                state = 1;
                // Editing starts from the current sound setting: 0 when on.
                soundIndex = app.soundOn ? 0 : 1;
            } else if (state == 1) {
                if (row == 0) {
                    savedSound = soundIndex;
                    // Choice 0 means sound on, matching how editing starts.
                    app.setSoundEnabled(savedSound == 0);
                    state = 0;
                } else if (row == 1) {
                    // levelIndex is not reset on entry, so level editing resumes from the last
                    // highlighted value, whether saved or not.
                    savedLevel = levelIndex;
                    state = 0;
                }
            }
        } else {
            if (state == 1) {
                // Backing out of an edit leaves savedSound and savedLevel untouched. soundIndex is
                // reloaded from the owner on the next entry.
                state = 0;
            } else if (state == 0) {
                // To leave the page, it is hidden first, so paint stops before the images are
                // released and their references dropped; then the menu is loaded.
                visible = false;
                ResourceLoader.releaseImage("/res/tBAA/tktle.png");
                ResourceLoader.releaseImage("/res/tBAA/ok.png");
                ResourceLoader.releaseImage("/res/tBAA/back.png");
                background = null;
                leftSoftKey = null;
                rightSoftKey = null;
                ResourceLoader.releaseImage("/res/tBAA/set.png");
                ResourceLoader.releaseImage("/res/tBAA/cur.png");
                ResourceLoader.releaseImage("/res/tBAA/set1.png");
                ResourceLoader.releaseImage("/res/tBAA/set11.png");
                ResourceLoader.releaseImage("/res/tBAA/set12.png");
                ResourceLoader.releaseImage("/res/tBAA/set1a.png");
                ResourceLoader.releaseImage("/res/tBAA/set11a.png");
                ResourceLoader.releaseImage("/res/tBAA/set12a.png");
                panelImage = null;
                soundPanel = null;
                cursorImage = null;
                backImage = null;
                selectImage = null;
                cancelImage = null;
                rowItems = null;
                soundItems = null;
                levelItems = null;
                levelRows = null;
                app.menu.load();
            }
        }
    }
}
