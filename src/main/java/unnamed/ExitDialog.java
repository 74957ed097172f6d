/*
 * Draws a full-screen black dialog during paint pass 5 and handles two key codes, with the static
 * state choosing the content: 0 and 2 draw the background image and three text lines, 1 asks
 * whether to quit, and 10 reports no saved game. loadBackground loads the image and shows the
 * dialog. Key -7 hides it, and key -6 opens portalUrl and ends the application in states 0 and 2,
 * or moves state 1 on to 2.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExitDialog extends Layer {
    private GameCanvas game;
    /**
     * Static, so it is shared by all instances; the constructor's 1000 matches no paint branch,
     * which leaves only the black fill.
     */
    public static int state;
    private static String portalUrl = "http://portal.example/go";
    private Image background;

    public ExitDialog(GameCanvas game) {
        this.game = game;
        this.visible = false;
        state = 1000;
    }

    /**
     * Must run before a state 0 or 2 dialog is painted, since those branches draw background;
     * dismissing releases the same resource again.
     */
    public final void loadBackground() {
        this.background = ResourceLoader.loadImage("/res/tBAA/gaddurlbg.png");
        this.visible = true;
    }

    @Override // unnamed.Layer
    public final void paint(Graphics g, int pass) {
        if (!this.visible || pass != 5) {
            return;
        }
        g.setColor(16777215);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (state == 0) {
            g.drawImage(this.background, 0, 0, 0);
            g.setColor(16777215);
            // Lines are centered and then shifted 15 px left: a 176 px screen and 72 px text give
            // x = (176 - 72) / 2 - 15 = 37. Each following line is font height plus 5 lower.
            g.drawString("你确定要访问", ((GameCanvas.screenWidth - font.stringWidth("你确定要访问")) / 2) - 15, GameCanvas.screenHeight / 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("游戏频道", ((GameCanvas.screenWidth - font.stringWidth("游戏频道")) / 2) - 15, (GameCanvas.screenHeight / 3) + font.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
            g.drawString("并退出游戏吗？", ((GameCanvas.screenWidth - font.stringWidth("并退出游戏吗？")) / 2) - 15, (GameCanvas.screenHeight / 3) + (2 * (font.getHeight() + 5)), Graphics.TOP | Graphics.LEFT);
            // The right label's x uses the width of one glyph, which matches these one-character
            // labels. Both labels sit 2 px from the edges, e.g. y = 176 - 16 - 2 = 158 for a 176
            // px tall screen and a 16 px font.
            int w = g.getFont().stringWidth("啊");
            int h = g.getFont().getHeight();
            g.drawString("是", 2, (GameCanvas.screenHeight - h) - 2, 0);
            g.drawString("否", (GameCanvas.screenWidth - w) - 2, (GameCanvas.screenHeight - h) - 2, 0);
        } else if (state == 1) {
            g.setColor(16777215);
            g.drawString("是否退出？", (GameCanvas.screenWidth - font.stringWidth("是否退出？")) / 2, GameCanvas.screenHeight / 3, Graphics.TOP | Graphics.LEFT);
            int w = g.getFont().stringWidth("啊");
            int h = g.getFont().getHeight();
            g.drawString("是", 2, (GameCanvas.screenHeight - h) - 2, 0);
            g.drawString("否", (GameCanvas.screenWidth - w) - 2, (GameCanvas.screenHeight - h) - 2, 0);
        } else if (state == 2) {
            g.drawImage(this.background, 0, 0, 0);
            g.setColor(16777215);
            g.drawString("更多精彩游戏", ((GameCanvas.screenWidth - font.stringWidth("更多精彩游戏")) / 2) - 15, GameCanvas.screenHeight / 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("尽在游戏频道", ((GameCanvas.screenWidth - font.stringWidth("尽在游戏频道")) / 2) - 15, (GameCanvas.screenHeight / 3) + font.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
            g.drawString("wap.games.example", ((GameCanvas.screenWidth - font.stringWidth("wap.games.example")) / 2) - 15, (GameCanvas.screenHeight / 3) + (2 * (font.getHeight() + 5)), Graphics.TOP | Graphics.LEFT);
            int w = g.getFont().stringWidth("退出");
            int h = g.getFont().getHeight();
            g.drawString("确定", 2, (GameCanvas.screenHeight - h) - 2, 0);
            g.drawString("退出", (GameCanvas.screenWidth - w) - 2, (GameCanvas.screenHeight - h) - 2, 0);
        } else if (state == 10) {
            g.setColor(16777215);
            g.drawString("没有存档！", (GameCanvas.screenWidth - font.stringWidth("没有存档！")) / 2, GameCanvas.screenHeight / 3, Graphics.TOP | Graphics.LEFT);
            int w = g.getFont().stringWidth("返回");
            int h = g.getFont().getHeight();
            g.drawString("返回", (GameCanvas.screenWidth - w) - 2, (GameCanvas.screenHeight - h) - 2, 0);
        }
    }

    public final void handleKey(int key) {
        if (!this.visible) {
            return;
        }
        // Dismiss: visibility is cleared first, so paint and handleKey ignore the dialog until
        // loadBackground runs again.
        if (key == -7) {
            ResourceLoader.releaseImage("/res/tBAA/gaddurlbg.png");
            this.background = null;
            this.visible = false;
            if (GameCanvas.state == 3) {
                // In GameCanvas.state 3, dismissing state 2 ends the application; other states
                // reload the menu.
                if (state == 2) {
                    this.game.midlet.destroyApp(true);
                    this.game.midlet.notifyDestroyed();
                    return;
                }
                this.game.menu.load();
            }
        } else if (key == -6) {
            // States 0 and 2 end the application even if the request throws
            // ConnectionNotFoundException. State 1 moves to 2, so the next paint shows that
            // screen, and other states ignore the key.
            switch (state) {
                case 0:
                case 2:
                    try {
                        this.game.midlet.platformRequest(portalUrl);
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                    this.game.midlet.destroyApp(true);
                    this.game.midlet.notifyDestroyed();
                    return;
                case 1:
                    state++;
                    return;
                default:
                    return;
            }
        }
    }
}
