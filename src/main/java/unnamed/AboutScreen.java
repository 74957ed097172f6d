/*
 * Shows a fixed block of text in a scrolling box inset by marginX and marginY, with a background
 * image and a back image. load() fetches both images and makes the screen visible. paint() then
 * does all the work on pass 5: it draws the screen and polls owner.keyState for scrolling and for
 * leaving. On leaving, it frees the images, hides itself and reloads the title menu when
 * GameCanvas.state is 3.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends WrappedText {

    private static String aboutText = "\u540d\u79f0\uff1a\u7279\u79cd\u6218\u58eb\u4e4b\u730e\u9e70\u884c\u52a8\n\u7248\u672c\u53f7\uff1aV1.0\n\u53d1\u884c\u5546\uff1a\n\u793a\u4f8b\u53d1\u884c\u5546\n\u5ba2\u670d\u7535\u8bdd\uff1a\n000-00000000\n\u5ba2\u670d\u90ae\u7bb1\uff1a\nservice@publisher.example\n\u7f51\u5740\uff1a\nhttp://www.publisher.example/wap\n";

    private GameCanvas owner;

    private static int marginX = 10;

    private static int marginY = 13;

    private Image backgroundImage;

    private Image backImage;

    public AboutScreen(GameCanvas owner) {
        // The box size reads GameCanvas.screenWidth and screenHeight, so the canvas must have set
        // them before this constructor runs; 240 by 320 gives a 220 by 294 box.
        super(aboutText, null, GameCanvas.screenWidth - 2 * marginX, GameCanvas.screenHeight - 2 * marginY);
        setAnchor(Graphics.TOP | Graphics.LEFT);
        setPosition(marginX, marginY);
        resetColor(0);
        this.owner = owner;
        visible = false;
    }

    public final void load() {
        backgroundImage = ResourceLoader.loadImage("/res/tBAA/background.png");
        backImage = ResourceLoader.loadImage("/res/tBAA/back.png");
        visible = true;
    }

    public final void paint(Graphics g, int pass) {
        if ((visible) && (pass == 5)) {
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(0x00FF00);
            g.drawImage(backgroundImage, 0, 0, 0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            super.resetColor(0);
            super.paint(g, pass);
            // Key bit 2 scrolls up by 2 while scrollOffset is above 0. Otherwise, bit 0x40 scrolls
            // down by 2 while the box bottom is above textHeight. With a 294-pixel box and
            // textHeight 400, offset 104 gives 398 < 400 and moves to 106, where scrolling stops.
            if ((owner.keyState & 2) != 0) {
                if (scrollOffset > 0) {
                    super.scroll(-2);
                }
            } else if ((owner.keyState & 0x40) != 0) {
                if (scrollOffset + GameCanvas.screenHeight - 2 * marginY < textHeight) {
                    super.scroll(2);
                }
            }
            if ((owner.keyState & 0x4000) != 0) {
                // leave the screen: free its images and return to the menu
                ResourceLoader.releaseImage("/res/tBAA/background.png");
                ResourceLoader.releaseImage("/res/tBAA/back.png");
                backgroundImage = null;
                backImage = null;
                visible = false;
                switch (GameCanvas.state) {
                    case 3:
                        owner.menu.load();
                        break;
                }
                // Returning here skips drawing backImage, which has just been set to null.
                return;
            }
            g.drawImage(backImage, GameCanvas.screenWidth - backImage.getWidth(), GameCanvas.screenHeight - backImage.getHeight(), 0);

        }
    }
}
