import javax.microedition.lcdui.Graphics;

/**
 * Something drawn on the map at geographic positions (markers, lines, shapes). project turns the
 * positions into pixel points of a zoom level; intersects and paint use those points.
 */
public interface Drawable {

    boolean intersects(int x, int y, int width, int height, int zoom);

    /**
     * Draws relative to the view centre: a pixel point p lands at p - center + (halfWidth,
     * halfHeight).
     */
    void paint(Graphics g, PixelPoint center, int halfWidth, int halfHeight, ClipRegion dirty);

    void project(TileProvider provider, int zoom);
}
