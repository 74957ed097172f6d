/*
 * The MIDlet entry point. It builds the GameScreen only on the first start and makes it current on
 * every start. pauseApp drops the Display reference, and resume fetches it again.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class DXMIDlet extends MIDlet
{
    private GameCanvas gameScreen = null;
    private Display display = null;

    protected void pauseApp()
    {
        this.display = null;
    }

    protected void startApp()
    {
        // Keeping the same screen across pause and resume preserves the game in progress.
        if (this.gameScreen == null)
        {
            this.gameScreen = new GameScreen(this);
        }
        this.display = Display.getDisplay(this);
        this.display.setCurrent(this.gameScreen);
    }

    public void destroyApp(boolean unconditional)
    {
    }
}
