import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Rectangle and segment tests, image helpers and an integer log2 for the map engine. Rectangles
 * are in size form: x, y, width, height.
 */
public final class GeometryUtil {

    /**
     * The image at the resource path, or null when it cannot be read.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Floor of log2 for a positive value: 256 gives 8, 64 gives 6.
     */
    public static int log2(int value) {
        int result = 0;
        while ((value >>= 1) > 0) {
            result++;
        }
        return result;
    }

    /**
     * A new mutable image of the given size with the old image copied to its top-left corner.
     */
    public static Image resizeImage(int width, int height, Image old) {
        Image image = Image.createImage(width, height);
        image.getGraphics().drawImage(old, 0, 0, Graphics.LEFT | Graphics.TOP);
        return image;
    }

    /**
     * True when the two rectangles overlap or touch at an edge; an empty rectangle meets nothing.
     * Touching counts so that a marker's own point, which its anchor may put on the icon's bottom
     * or right edge, hits the marker.
     */
    public static boolean rectsIntersect(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
        return w > 0 && h > 0 && w2 > 0 && h2 > 0
                && x <= x2 + w2 && x2 <= x + w && y <= y2 + h2 && y2 <= y + h;
    }

    /**
     * The smallest rectangle holding both.
     */
    public static ClipRegion union(ClipRegion a, ClipRegion b) {
        int left = Math.min(a.x, b.x);
        int top = Math.min(a.y, b.y);
        int right = Math.max(a.right, b.right);
        int bottom = Math.max(a.bottom, b.bottom);
        return new ClipRegion(left, top, right - left, bottom - top);
    }

    /**
     * The region moved by (-originX, -originY), then cut to (0, 0, width, height). No overlap
     * gives an empty region.
     */
    public static ClipRegion clipAt(ClipRegion r, int originX, int originY, int width, int height) {
        int left = Math.max(r.x - originX, 0);
        int top = Math.max(r.y - originY, 0);
        int right = Math.min(r.right - originX, width);
        int bottom = Math.min(r.bottom - originY, height);
        return new ClipRegion(left, top, Math.max(right - left, 0), Math.max(bottom - top, 0));
    }

    /**
     * True when the segment from (x, y) to (x + dx, y + dy) meets the rectangle, edges included
     * (Liang-Barsky clipping).
     */
    public static boolean lineIntersectsRect(int x, int y, int dx, int dy,
            int rx, int ry, int rw, int rh) {
        if (rw <= 0 || rh <= 0) {
            return false;
        }
        int[] p = { -dx, dx, -dy, dy };
        int[] q = { x - rx, rx + rw - x, y - ry, ry + rh - y };
        double t0 = 0.0;
        double t1 = 1.0;
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return false;
                }
            } else {
                double t = (double) q[i] / p[i];
                if (p[i] < 0) {
                    if (t > t1) {
                        return false;
                    }
                    t0 = Math.max(t0, t);
                } else {
                    if (t < t0) {
                        return false;
                    }
                    t1 = Math.min(t1, t);
                }
            }
        }
        return true;
    }
}
