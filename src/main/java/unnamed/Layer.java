/*
 * Base for drawable items: it holds visibility, a position and size, an anchor turned into pixel
 * offsets, and a growable table of three-int slots; onTimer and paint are no-op hooks for
 * subclasses to override.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Layer {
    protected int[][] slots;
    protected int count;
    public boolean visible;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int anchorX;
    public int anchorY;
    public int anchor;

    public Layer() {
        this(4);
    }

    public Layer(int initialSize) {
        this.slots = null;
        this.count = 0;
        this.visible = true;
        this.anchor = Graphics.TOP | Graphics.LEFT;
        this.slots = new int[initialSize][3];
    }

    public void onTimer(int slot, int time) {
    }

    public void paint(Graphics g, int pass) {
    }

    /**
     * Uses the current width and height, so set them first; e.g. width 40 with HCENTER gives
     * anchorX -20. Horizontal center wins over RIGHT, and vertical center wins over BOTTOM.
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
        this.anchorX = 0;
        this.anchorY = 0;
        if ((anchor & Graphics.HCENTER) != 0) {
            this.anchorX = -(this.width >> 1);
        } else if ((anchor & Graphics.RIGHT) != 0) {
            this.anchorX = -this.width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            this.anchorY = -(this.height >> 1);
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            this.anchorY = -this.height;
        }
    }

    /**
     * Doubles the slot table; existing rows are copied by reference and the new rows start as
     * zeroed int[3].
     */
    final void expand() {
        int[][] expanded = new int[this.slots.length << 1][3];
        System.arraycopy(this.slots, 0, expanded, 0, this.slots.length);
        this.slots = expanded;
    }
}
