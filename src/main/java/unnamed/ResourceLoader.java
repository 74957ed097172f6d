package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Image cache keyed by resource path; a released path is read again on its next load.
 */
public final class ResourceLoader {
    /**
     * Hashtable rejects null keys, so a null path throws NullPointerException.
     */
    private static Hashtable images = new Hashtable();

    public static Image loadImage(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
            } catch (IOException e) {
                // Unchecked, with the path kept in the message.
                throw new RuntimeException(path + ": " + e);
            }
            images.put(path, image);
        }
        return image;
    }

    public static void releaseImage(String path) {
        images.remove(path);
    }

    /**
     * True when the two boxes overlap; boxes that only touch at an edge do not.
     */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Example: boxes at x 0 and 8, both 8 wide: 8 < 8 fails, so they do not overlap.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }
}
