/*
 * Shows a title image over a progress bar while run performs the game's setup. run and paint share
 * targetProgress: run raises it after each setup step and finally sets it to 120, while each paint
 * call moves the drawn progress toward it by 2 px, so the bar eases rather than jumps. When the
 * drawn progress reaches 120, paint switches the game to state 3, passes soundOn to
 * setSoundEnabled and releases the title image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Layer implements Runnable {
    private GameCanvas game;
    private Image titleImage;
    private int progress;
    private int targetProgress;

    public LoadingScreen(GameCanvas game) {
        this.game = game;
        this.titleImage = ResourceLoader.loadImage("/res/tBAA/title.png");
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.targetProgress += 10;
        this.game.initMenus();
        this.game.initDialog();
        this.targetProgress += 10;
        this.game.initHelp();
        this.targetProgress += 10;
        this.game.initAbout();
        this.targetProgress += 10;
        this.game.playMusic(true);
        this.targetProgress += 10;
        this.targetProgress = 120;
    }

    @Override // unnamed.Layer
    public final void paint(Graphics g, int pass) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(this.titleImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(11326323);
        g.setColor(0);
        // A 122x5 black frame holds a 3 px tall red bar inset by one pixel; the bar's width in
        // pixels is progress, so 120 fills it.
        g.fillRect((GameCanvas.screenWidth - 122) / 2, GameCanvas.screenHeight - 26, 122, 5);
        g.setColor(16711680);
        if (this.progress < this.targetProgress) {
            this.progress += 2;
        }
        g.fillRect((GameCanvas.screenWidth - 120) / 2, GameCanvas.screenHeight - 25, this.progress, 3);
        if (this.progress >= 120) {
            this.game.setState(3);
            this.game.setSoundEnabled(this.game.soundOn);
            ResourceLoader.releaseImage("/res/tBAA/title.png");
            this.titleImage = null;
        }
    }
}
