/*
 * Adapts a LayerCanvas to the Layer interface: painting and timer callbacks pass straight through
 * to the canvas's renderLayer and handleEvent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CanvasLayer extends Layer {
    private LayerCanvas canvas;

    public CanvasLayer(LayerCanvas canvas) {
        super(8);
        this.canvas = canvas;
    }

    public final void paint(Graphics g, int layer) {
        this.canvas.renderLayer(g, layer);
    }

    public final void onTimer(int slot, int time) {
        this.canvas.handleEvent(slot, time);
    }
}
