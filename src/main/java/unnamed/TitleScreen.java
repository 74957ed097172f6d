/*
 * Runs the title menu. load fetches the background, the OK icon and two seven-item menu strips,
 * one normal and one highlighted; unload releases them. paint, on layer 5 only, draws every item
 * normally and then overdraws the selected one highlighted. handleKey moves the selection from the
 * owner's key bits and passes the chosen index to the owner's onMenuSelect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends Layer {
    GameCanvas app;
    private Image backgroundImage;
    private Image okImage;
    private Image menuImage;
    private Image menuSelectedImage;
    private TileSet selectedItem;
    private TileSet menuItems;
    int itemCount = 7;
    int selection = 0;

    public TitleScreen(GameCanvas owner) {
        app = owner;
        visible = false;
        posX = 96;
        posY = 60;
    }

    public final void load() {
        backgroundImage = ResourceLoader.loadImage("/res/tBAA/title.png");
        okImage = ResourceLoader.loadImage("/res/tBAA/ok.png");
        menuImage = ResourceLoader.loadImage("/res/tBAA/titlemenu.png");
        menuSelectedImage = ResourceLoader.loadImage("/res/tBAA/titlemenu1.png");
        // Each strip is cut into seven tiles, one per menu entry, indexed like selection.
        selectedItem = new TileSet(menuSelectedImage, 1, 7);
        menuItems = new TileSet(menuImage, 1, 7);
        visible = true;
    }

    public final void unload() {
        ResourceLoader.releaseImage("/res/tBAA/title.png");
        ResourceLoader.releaseImage("/res/tBAA/ok.png");
        backgroundImage = null;
        okImage = null;
        ResourceLoader.releaseImage("/res/tBAA/titlemenu.png");
        ResourceLoader.releaseImage("/res/tBAA/titlemenu1.png");
        menuImage = null;
        menuSelectedImage = null;
        selectedItem = null;
        menuItems = null;
        // Clearing visible also stops paint from touching the nulled images.
        visible = false;
    }

    /**
     * Up/2 and down/8 move the selection, wrapping over the items; fire/5 or the left soft key
     * chooses it.
     */
    public final void handleKey(int keyCode) {
        int keys = app.keyState;
        if ((keys & 0x2) != 0 || (keys & 0x100000) != 0) {
            // From item 0, up wraps to itemCount - 1, which is 6.
            selection = selection > 0 ? selection - 1 : itemCount - 1;
        } else if ((keys & 0x40) != 0 || (keys & 0x4000000) != 0) {
            // From item 6, down gives (6 + 1) % 7 = 0.
            selection = (selection + 1) % itemCount;
        } else if (keyCode == -6 || (keys & 0x100) != 0 || (keys & 0x800000) != 0) {
            app.onMenuSelect(selection);
        }
    }

    public final void paint(Graphics g, int layer) {
        if (!visible || layer != 5) {
            return;
        }

        g.drawImage(backgroundImage, 0, 0, 0);
        for (int i = 0; i < 7; i++) {
            // Items stack 16 px apart from y 140, so item 3 sits at y 188.
            menuItems.drawTile(g, i, 0xAA, 0x8C + i * 16);
        }

        selectedItem.drawTile(g, selection, 0xAA, 0x8C + 16 * selection);
        g.drawImage(okImage, 0, GameCanvas.screenHeight - okImage.getHeight(), 0);
    }
}
