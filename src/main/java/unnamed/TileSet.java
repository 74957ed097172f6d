/*
 * Collects one or more source images and cuts them into equal-sized tiles, numbered from 0 in the
 * order added, row by row. For each tile it records the source x, y and image index in parallel
 * arrays that grow by doubling. For each image it records whether the image is a single tile, so
 * drawing can skip clipping. setAnchor turns an anchor into offsets that drawTile applies when it
 * clips a tile out of a sheet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSet {
    public int tileCount;
    public Image[] images;
    public boolean[] singleTile;
    private int imageCount;
    public int tileWidth;
    public int tileHeight;
    public int[] tileX;
    public int[] tileY;
    public int[] tileImage;
    private int anchor;
    public int offsetX;
    public int offsetY;

    public TileSet() {
        this.tileCount = 0;
        this.images = new Image[2];
        this.singleTile = new boolean[2];
        this.anchor = Graphics.TOP | Graphics.LEFT;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * Splits the whole image into columns by rows: a 64x32 image with 4 and 2 gives 16x16 tiles
     * and 8 frames. Sizes that do not divide evenly, e.g. width 50 in 4 columns, make addTiles
     * throw IllegalArgumentException, and zero columns or rows divide by zero.
     */
    public TileSet(Image source, int columns, int rows) {
        this.tileCount = 0;
        this.images = new Image[2];
        this.singleTile = new boolean[2];
        this.anchor = Graphics.TOP | Graphics.LEFT;
        this.offsetX = 0;
        this.offsetY = 0;
        int width = source.getWidth();
        int height = source.getHeight();
        addTiles(source, 0, 0, width, height, width / columns, height / rows);
    }

    private void addTiles(Image srcImage, int srcX, int srcY, int regionWidth, int regionHeight, int tileWidth, int tileHeight) {
        int imageWidth = srcImage.getWidth();
        int imageHeight = srcImage.getHeight();
        // The region must fit inside the image and divide into whole tiles. Once a tile size is
        // set, every later image must use the same one.
        if (regionWidth <= 0 || regionHeight <= 0 || srcX + regionWidth > imageWidth || srcY + regionHeight > imageHeight || tileWidth <= 0 || tileHeight <= 0 || regionWidth % tileWidth != 0 || regionHeight % tileHeight != 0 || (this.tileWidth > 0 && tileWidth != this.tileWidth)) {
            throw new IllegalArgumentException();
        }
        if (this.tileHeight > 0 && tileHeight != this.tileHeight) {
            throw new IllegalArgumentException();
        }
        // images and singleTile are parallel and grow together by doubling, so imageCount stays a
        // valid index for both.
        if (this.imageCount >= this.images.length) {
            Image[] grownImages = new Image[this.images.length << 1];
            boolean[] grownSingleTile = new boolean[grownImages.length];
            System.arraycopy(this.images, 0, grownImages, 0, this.images.length);
            System.arraycopy(this.singleTile, 0, grownSingleTile, 0, this.singleTile.length);
            this.images = grownImages;
            this.singleTile = grownSingleTile;
        }
        this.images[this.imageCount] = srcImage;
        this.singleTile[this.imageCount] = regionWidth == tileWidth && regionHeight == tileHeight;
        this.imageCount++;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        int columns = regionWidth / tileWidth;
        int rows = regionHeight / tileHeight;
        int needed = this.tileCount + (columns * rows);
        // The first call sizes the tile arrays exactly; later calls double until the total fits,
        // e.g. capacity 8 needing 12 becomes 16. Only the tileCount entries in use are copied.
        int capacity = this.tileX != null ? this.tileX.length : needed;
        while (capacity < needed) {
            capacity <<= 1;
        }
        if (this.tileX == null || capacity > this.tileX.length) {
            int[] tileX = new int[capacity];
            if (this.tileX != null) {
                System.arraycopy(this.tileX, 0, tileX, 0, this.tileCount);
            }
            this.tileX = tileX;
            int[] tileY = new int[capacity];
            if (this.tileY != null) {
                System.arraycopy(this.tileY, 0, tileY, 0, this.tileCount);
            }
            this.tileY = tileY;
            int[] tileImage = new int[capacity];
            if (this.tileImage != null) {
                System.arraycopy(this.tileImage, 0, tileImage, 0, this.tileCount);
            }
            this.tileImage = tileImage;
        }
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                // Source corner of each new frame: for one image cut into 4 columns of 16 px,
                // frame 5 is at x 1, y 1, so it starts at srcX + 16, srcY + 16.
                this.tileX[this.tileCount] = srcX + (x * tileWidth);
                this.tileY[this.tileCount] = srcY + (y * tileHeight);
                this.tileImage[this.tileCount] = this.imageCount - 1;
                this.tileCount++;
            }
        }
        // Recomputes the offsets, since the tile size may only now be known.
        setAnchor(this.anchor);
    }

    public final void setAnchor(int anchor) {
        this.anchor = anchor;
        this.offsetX = 0;
        this.offsetY = 0;
        // HCENTER and VCENTER center; RIGHT and BOTTOM shift by the full size; horizontal center wins
        // over RIGHT and vertical center wins over BOTTOM.
        if ((anchor & Graphics.HCENTER) != 0) {
            this.offsetX = -(this.tileWidth >> 1);
        } else if ((anchor & Graphics.RIGHT) != 0) {
            this.offsetX = -this.tileWidth;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            this.offsetY = -(this.tileHeight >> 1);
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            this.offsetY = -this.tileHeight;
        }
    }

    /**
     * frame is a 0-based tile number. Single-tile images are drawn with the anchor itself; sheet
     * tiles apply offsetX and offsetY by hand, clip to the tile and restore the caller's clip
     * afterwards.
     */
    public final void drawTile(Graphics g, int frame, int x, int y) {
        int img = this.tileImage[frame];
        if (this.singleTile[img]) {
            g.drawImage(this.images[img], x, y, this.anchor);
            return;
        }
        int prevClipX = g.getClipX();
        int prevClipY = g.getClipY();
        int prevClipW = g.getClipWidth();
        int prevClipH = g.getClipHeight();
        g.clipRect(x + this.offsetX, y + this.offsetY, this.tileWidth, this.tileHeight);
        g.drawImage(this.images[img], (x + this.offsetX) - this.tileX[frame], (y + this.offsetY) - this.tileY[frame], Graphics.TOP | Graphics.LEFT);
        g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
    }
}
