/*
 * Implements a sprite drawn from a TileSet and tested for collision through rectangular hit boxes.
 * Hit boxes are offsets from the sprite's position plus the tile set's offset, so they move with
 * both. collidesWith compares the first hit box of two sprites. findHitTile scans the tile-layer
 * cells under the sprite and returns the value of the first cell whose hit boxes touch its own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite extends Layer {
    public int[] frames;
    public int frameCount;
    public int frameIndex;
    public TileSet imageSet;
    private int[][] hitBoxes;

    protected Sprite() {
    }

    public Sprite(TileSet tiles) {
        this.imageSet = tiles;
        this.width = this.imageSet.tileWidth;
        this.height = this.imageSet.tileHeight;
        // Starts with a single hit box covering the whole frame at the origin.
        this.hitBoxes = new int[1][];
        this.hitBoxes[0] = new int[4];
        this.hitBoxes[0][2] = this.width;
        this.hitBoxes[0][3] = this.height;
        // Without a frames table, every tile is one frame, in order.
        this.frameCount = this.imageSet.tileCount;
    }

    public final boolean collidesWith(Sprite other, boolean pixelPerfect) {
        return ResourceLoader.intersects(
            this.posX + this.imageSet.offsetX + this.hitBoxes[0][0],
            this.posY + this.imageSet.offsetY + this.hitBoxes[0][1],
            this.hitBoxes[0][2],
            this.hitBoxes[0][3],
            other.posX + other.imageSet.offsetX + other.hitBoxes[0][0],
            other.posY + other.imageSet.offsetY + other.hitBoxes[0][1],
            other.hitBoxes[0][2],
            other.hitBoxes[0][3]
        );
    }

    public final int findHitTile(TileLayer layer, boolean excludeSameId) {
        // Cheap rejection: a hit box outside the layer's bounds can touch no cell.
        if (!ResourceLoader.intersects(
            this.posX + this.imageSet.offsetX + this.hitBoxes[0][0],
            this.posY + this.imageSet.offsetY + this.hitBoxes[0][1],
            this.hitBoxes[0][2],
            this.hitBoxes[0][3],
            layer.posX,
            layer.posY,
            layer.width,
            layer.height
        )) {
            return -1;
        }

        int relX = this.posX + this.imageSet.offsetX + this.hitBoxes[0][0] - layer.posX;
        int relY = this.posY + this.imageSet.offsetY + this.hitBoxes[0][1] - layer.posY;

        // Integer division truncates toward zero, and the clamps below pull any negative column or
        // row up to 0.
        int startCol = relX / layer.tileWidth;
        if (startCol < 0) {
            startCol = 0;
        }

        int startRow = relY / layer.tileHeight;
        if (startRow < 0) {
            startRow = 0;
        }

        int endX = relX + this.hitBoxes[0][2];
        int endY = relY + this.hitBoxes[0][3];

        // The end edge is exclusive. With 16 px tiles, a box ending at 32 reaches column 1, while
        // one ending at 33 reaches column 2.
        int endCol = endX / layer.tileWidth - (endX % layer.tileWidth == 0 ? 1 : 0);
        if (endCol > layer.columns - 1) {
            endCol = layer.columns - 1;
        }

        int endRow = endY / layer.tileHeight - (endY % layer.tileHeight == 0 ? 1 : 0);
        if (endRow > layer.rows - 1) {
            endRow = layer.rows - 1;
        }

        int[][] myHitboxes = this.hitBoxes;
        int currentTileY = layer.posY + startRow * layer.tileHeight;
        int myRefX = this.posX + this.imageSet.offsetX;
        int myRefY = this.posY + this.imageSet.offsetY;

        for (int row = startRow; row <= endRow; row++) {
            int currentTileX = layer.posX + startCol * layer.tileWidth;
            for (int col = startCol; col <= endCol; col++) {
                // A null result skips the cell.
                int[][] tileHitboxes = layer.getHitBoxes(col, row);
                if (tileHitboxes != null) {
                    boolean collided = false;
                    int i = myHitboxes.length;
                    while (--i >= 0) {
                        int j = tileHitboxes.length;
                        while (--j >= 0) {
                            if (ResourceLoader.intersects(
                                myRefX + myHitboxes[i][0],
                                myRefY + myHitboxes[i][1],
                                myHitboxes[i][2],
                                myHitboxes[i][3],
                                currentTileX + tileHitboxes[j][0],
                                currentTileY + tileHitboxes[j][1],
                                tileHitboxes[j][2],
                                tileHitboxes[j][3]
                            )) {
                                collided = true;
                                break;
                            }
                        }
                        // Rows are scanned top-down and columns left to right, so the first
                        // touching cell in that order is returned.
                        if (collided) {
                            return layer.cells[row][col];
                        }
                    }
                }
                currentTileX += layer.tileWidth;
            }
            currentTileY += layer.tileHeight;
        }

        // Returns -1 when no cell under the box has a touching hit box.
        return -1;
    }

    public final void setHitBox(int x, int y, int w, int h) {
        this.hitBoxes[0][0] = x;
        this.hitBoxes[0][1] = y;
        this.hitBoxes[0][2] = w;
        this.hitBoxes[0][3] = h;
    }

    public final void nextFrame() {
        this.frameIndex++;
        // Wraps to 0 at frameCount, which starts as the tile count.
        if (this.frameIndex >= this.frameCount) {
            this.frameIndex = 0;
        }
    }

    public final void setAnchor(int a) {
        this.imageSet.setAnchor(a);
    }

    public void paint(Graphics g, int layer) {
        // With a frames table, frameIndex indexes that table and the entry picks the tile, so
        // frameCount must not exceed frames.length.
        int frame = this.frames == null ? this.frameIndex : this.frames[this.frameIndex];
        this.imageSet.drawTile(g, frame, this.posX, this.posY);
    }
}
