import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * In-memory tile images of the map view, a fixed number of slots. Tiles are found by equals,
 * since MapTile.hashCode throws.
 */
public final class TileStore {

    private MapTile[] tiles;
    private Image[] images;
    /** Insertion stamp per slot; the smallest is the oldest. */
    private long[] stamps;
    private long counter;

    public TileStore(int capacity) {
        reset(capacity);
    }

    /**
     * Empties the store and gives it the new number of slots.
     */
    public final synchronized void reset(int capacity) {
        tiles = new MapTile[capacity];
        images = new Image[capacity];
        stamps = new long[capacity];
    }

    /**
     * The slot holding an equal tile, or -1.
     */
    public final synchronized int lookup(MapTile tile) {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != null && tiles[i].equals(tile)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Decodes the tile once and stores it. An equal tile already present gets the new image in its
     * slot. Otherwise a free slot is used, then one whose tile is out of view, then the oldest.
     */
    public final synchronized int put(MapTile tile, PixelPoint center, TileProvider provider,
            int halfW, int halfH, boolean refresh) {
        Image image = tile.getImage();
        int slot = lookup(tile);
        if (slot < 0) {
            int oldest = 0;
            for (int i = 0; i < tiles.length && slot < 0; i++) {
                if (tiles[i] == null || !tiles[i].isInView(center, provider, halfW, halfH)) {
                    slot = i;
                } else if (stamps[i] < stamps[oldest]) {
                    oldest = i;
                }
            }
            if (slot < 0) {
                slot = oldest;
            }
        }
        tiles[slot] = tile;
        images[slot] = image;
        stamps[slot] = ++counter;
        return slot;
    }

    /**
     * Draws the slot's image at its place in the view; a tile whose data did not decode is
     * skipped.
     */
    public final synchronized void drawTile(int idx, Graphics g, PixelPoint center, int halfW, int halfH) {
        if (images[idx] == null) {
            return;
        }
        g.drawImage(images[idx], tiles[idx].x - center.x + halfW, tiles[idx].y - center.y + halfH,
                Graphics.LEFT | Graphics.TOP);
    }
}
