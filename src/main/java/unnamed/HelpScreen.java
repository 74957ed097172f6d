/*
 * Shows the help text as a scrolling page over a background image, with a back icon in the
 * bottom-right corner. load fetches the images and shows the page, and unload releases them and
 * hides it. Each paint on layer 5 draws the page and then polls the owner's key bits. Up or down
 * scroll the text two pixels per frame. Bit 0x4000 closes the page and, when GameCanvas.state is
 * 3, reopens the menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends WrappedText {
    private static String helpText = "游戏简介：\n特种战士之猎鹰行动是一款打击消灭恐怖组织的动作射击类游戏。\n按键说明：\n数字键2/方向键上：向上移动\n数字键8/方向键下：向下移动\n数字键4/方向键左：向左移动\n数字键6/方向键右：向右移动\n数字键1：向左上移动\n数字键3：向右上移动\n数字键7：向左下移动\n数字键9：向右下移动\n数字键5/确定键：打开发射子弹开关\n数字键0：关闭发射子弹开关\n＃号键/＊号键：扔手雷\n左软键：菜单/确定\n右软键：返回\n ";
    private GameCanvas app;
    private static int marginX = 8;
    private static int marginY = 13;
    private Image background;
    private Image backImage;

    public HelpScreen(GameCanvas owner) {
        // The text box is the screen inset by 8 px at the left and right and by 13 px at the top
        // and bottom.
        super(helpText, null, GameCanvas.screenWidth - 2 * marginX, GameCanvas.screenHeight - 2 * marginY);
        this.setAnchor(Graphics.TOP | Graphics.LEFT);
        this.setPosition(marginX, marginY);
        this.resetColor(0);
        this.app = owner;
        this.visible = false;
    }

    public final void load() {
        this.background = ResourceLoader.loadImage("/res/tBAA/background.png");
        this.backImage = ResourceLoader.loadImage("/res/tBAA/back.png");
        this.visible = true;
    }

    public final void unload() {
        ResourceLoader.releaseImage("/res/tBAA/background.png");
        ResourceLoader.releaseImage("/res/tBAA/back.png");
        this.background = null;
        this.backImage = null;
        this.visible = false;
    }

    public final void paint(Graphics g, int layer) {
        if (!this.visible || layer != 5) {
            return;
        }

        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0x0000FF00);
        g.drawImage(this.background, 0, 0, 0);
        super.resetColor(0);
        super.paint(g, layer);

        if ((this.app.keyState & 0x2) != 0 || (this.app.keyState & 0x100000) != 0) {
            // The offset only moves up while it is positive, because WrappedText.scroll clamps
            // only the bottom end.
            if (this.scrollOffset > 0) {
                super.scroll(-2);
            }
        } else if ((this.app.keyState & 0x40) != 0 || (this.app.keyState & 0x4000000) != 0) {
            // Scrolls down only while text remains below the box. For example, a 320 px screen
            // gives a 294 px box; with textHeight 400, scrolling stops once the offset reaches
            // 106.
            if (this.scrollOffset + GameCanvas.screenHeight - 2 * marginY < this.textHeight) {
                super.scroll(2);
            }
        }

        if ((this.app.keyState & 0x4000) != 0) {
            this.unload();
            switch (GameCanvas.state) {
                case 3:
                    this.app.menu.load();
                    break;
                default:
                    break;
            }
        } else {
            // Drawn only while the page stays open, since unload has just cleared backImage.
            g.drawImage(this.backImage, GameCanvas.screenWidth - this.backImage.getWidth(), GameCanvas.screenHeight - this.backImage.getHeight(), 0);
        }
    }
}
