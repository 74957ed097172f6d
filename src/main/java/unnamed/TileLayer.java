/*
 * Draws a grid of tile cells from a TileSet and maps each cell to hit-box data. Each byte cell is
 * 0 for empty, a positive 1-based tile number, or a negative number selecting one of four animated
 * or extra slots. paint draws only the cells covering the current clip, placed at posX/posY and
 * scrolled by offsetX/offsetY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileLayer extends Layer {
    public int tileWidth;
    public int tileHeight;
    public int columns;
    public int rows;
    public byte[][] cells;
    private TileSet tileSet;
    private int[][][] hitBoxes;
    private int[] animatedTiles;
    private int[][][] extraHitBoxes;
    public int offsetX;
    public int offsetY;

    /**
     * Leaves tileSet, cells and the slot arrays unset; paint and the hit-box methods read them, so
     * they must be assigned before use.
     */
    protected TileLayer() {
    }

    public TileLayer(TileSet tileSet, int columns, int rows) {
        this.tileSet = tileSet;
        this.columns = columns;
        this.rows = rows;
        this.tileWidth = this.tileSet.tileWidth;
        this.tileHeight = this.tileSet.tileHeight;
        // Layer size in pixels, e.g. 20 columns of 16 px tiles give width 320.
        this.width = this.columns * this.tileWidth;
        this.height = this.rows * this.tileHeight;
        // One slot per tile in the set; cells hold 1-based tile numbers, so a positive cell t uses
        // hitBoxes[t - 1].
        this.hitBoxes = new int[this.tileSet.tileCount][][];
        this.cells = new byte[this.rows][this.columns];
        this.animatedTiles = new int[4];
        this.extraHitBoxes = new int[4][][];
    }

    /**
     * Positive indices address tile hit boxes; negative indices -1..-4 address the four extra slots;
     * zero is ignored.
     */
    public final void setHitBoxes(int index, int[][] data) {
        if (index > 0) {
            this.hitBoxes[index - 1] = data;
        } else if (index < 0) {
            this.extraHitBoxes[(-index) - 1] = data;
        }
    }

    /**
     * An empty cell (0) yields null; negative cells read the extra slots, e.g. -2 reads
     * extraHitBoxes[1].
     */
    public final int[][] getHitBoxes(int col, int row) {
        // Cells are indexed row first, so the arguments are used in the reverse of their parameter
        // order.
        byte tile = this.cells[row][col];
        if (tile == 0) {
            return null;
        }
        if (tile > 0) {
            return this.hitBoxes[tile - 1];
        }
        return this.extraHitBoxes[(-tile) - 1];
    }

    @Override // unnamed.Layer
    public final void paint(Graphics g, int pass) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // First visible column from the clip's left edge in layer coordinates: with posX 0,
        // offsetX 40 and 16 px tiles, (0 - 0 + 40) / 16 = 2. It is clamped to 0 when the clip
        // starts left of the layer.
        int firstCol = ((clipX - this.posX) + this.offsetX) / this.tileWidth;
        if (firstCol < 0) {
            firstCol = 0;
        }
        int firstRow = ((clipY - this.posY) + this.offsetY) / this.tileHeight;
        if (firstRow < 0) {
            firstRow = 0;
        }
        // A partial tile adds one more column, so a 176 px clip with 16 px tiles spans 11 columns
        // past firstCol. Both ends are then clamped to the grid.
        int lastCol = firstCol + (clipW / this.tileWidth) + (clipW % this.tileWidth == 0 ? 0 : 1);
        int lastRow = firstRow + (clipH / this.tileHeight) + (clipH % this.tileHeight == 0 ? 0 : 1);
        if (lastCol >= this.columns) {
            lastCol = this.columns - 1;
        }
        if (lastRow >= this.rows) {
            lastRow = this.rows - 1;
        }
        // Screen position of the first visible cell, e.g. 0 - 40 + 2 * 16 = -8, so column 2 starts
        // 8 px left of the clip.
        int drawY = (this.posY - this.offsetY) + (firstRow * this.tileHeight);
        int row = firstRow;
        while (row <= lastRow) {
            int drawX = (this.posX - this.offsetX) + (firstCol * this.tileWidth);
            int col = firstCol;
            while (col <= lastCol) {
                int tile = this.cells[row][col];
                if (tile > 0 || tile < 0 && this.animatedTiles[(-tile) - 1] != 0) {
                    // Negative cells read animatedTiles[] to get a 1-based tile number, so changing
                    // animatedTiles retargets every such cell at once; while it is 0 the cell is empty.
                    int index = tile > 0 ? tile - 1 : this.animatedTiles[(-tile) - 1] - 1;
                    int img = this.tileSet.tileImage[index];
                    // Images holding one tile are drawn whole. Sheet tiles are clipped to the cell
                    // with the sheet shifted by the tile's source corner, and the clip is then
                    // reset to the values saved at the start so the next cell is not cut off.
                    if (this.tileSet.singleTile[img]) {
                        g.drawImage(this.tileSet.images[img], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.clipRect(drawX, drawY, this.tileWidth, this.tileHeight);
                        g.drawImage(this.tileSet.images[img], drawX - this.tileSet.tileX[index], drawY - this.tileSet.tileY[index], Graphics.TOP | Graphics.LEFT);
                        g.setClip(clipX, clipY, clipW, clipH);
                    }
                }
                col++;
                drawX += this.tileWidth;
            }
            row++;
            drawY += this.tileHeight;
        }
    }
}
