/*
 * Represents one map tile, keyed by tile-aligned coordinates, zoom and provider. It holds
 * downloaded image layers and reports each load attempt to a TileSource listener. setData records
 * either success or failure and then hands the tile back to the listener. getImage composes the
 * stored layers into one tile-sized image, or returns the provider's placeholder when there is no
 * data yet.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tile identified by x, y, zoom, map source.
 */
public final class MapTile {
    public final int x;
    public final int y;
    public final int zoom;
    public final TileProvider source;
    public byte[][] imageData;
    public byte[][] overlayData;
    public final TileSource listener;
    public int failures;

    private int loadedBytes;

    public MapTile(int x, int y, int zoom, TileProvider source, TileSource listener) {
        // Snaps to a tile boundary using the remainder. With tile size 256, 300 becomes 256; a
        // negative -10 becomes 0, because Java's % keeps the sign.
        this.x = x - (x % source.getTileSize());
        this.y = y - (y % source.getTileSize());
        this.zoom = zoom;
        this.source = source;
        this.listener = listener;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapTile)) {
            return false;
        }
        MapTile that = (MapTile) obj;
        // The provider is compared with equals here, unlike isInView, which compares by reference.
        if (this.x != that.x || this.y != that.y || this.zoom != that.zoom || !this.source.equals(that.source)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        throw new RuntimeException("hashcode() has not been implemented!");
    }

    public final boolean isInView(PixelPoint point, TileProvider source, int halfWidth, int halfHeight) {
        // Source is compared by reference here. In view means within halfWidth or halfHeight of
        // point on either side, plus one tile.
        if (this.source == source && zoom == point.z) {
            int tileSize = this.source.getTileSize();
            int dx = x - point.x + halfWidth;
            int dy = y - point.y + halfHeight;
            // For example, with tileSize 256, halfWidth 120 and point.x 1000, dx is x minus 880.
            // The tile then counts as in view for x from 624 through 1119.
            return dx >= -tileSize && dy >= -tileSize && dx < (2 * halfWidth) && dy < (2 * halfHeight);
        }
        return false;
    }

    public final String getUrl() {
        // The URL source depends on the provider type; any other provider is cast to NamedData and
        // its name is used.
        if (source instanceof OsmTileSource) {
            return ((OsmTileSource) source).getTileUrl(x, y, zoom);
        }
        if (source instanceof TileUrlBuilder) {
            return ((TileUrlBuilder) source).buildUrl(new MapTile[]{this});
        }
        return ((NamedData) source).getName();
    }

    public final void setData(byte[][] data) {
        // Null data, no layers, or an empty first layer all count as a failure. The failure
        // counter rises, earlier imageData is kept, and the listener is still notified.
        if (data == null || data.length == 0 || data[0].length == 0) {
            failures++;
            Logger.log("Could not retrieve " + getUrl());
            listener.addTile(this);
            return;
        }
        imageData = data;

        // Adds up the bytes of every layer on each successful load.
        for (int i = 0; i < data.length; i++) {
            loadedBytes += data[i].length;
        }

        listener.addTile(this);
    }

    public final Image getImage() {
        if (imageData == null) {
            return source.getPlaceholderImage();
        }
        try {
            Image image;
            Graphics graphics = (image = Image.createImage(source.getTileSize(), source.getTileSize())).getGraphics();
            // Each layer is drawn at the origin in order, so later layers and then overlays paint
            // over earlier ones.
            for (int i = 0; i < imageData.length; i++) {
                graphics.drawImage(Image.createImage(imageData[i], 0, imageData[i].length), 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            if (overlayData != null) {
                for (int i = 0; i < overlayData.length; i++) {
                    graphics.drawImage(Image.createImage(overlayData[i], 0, overlayData[i].length), 0, 0, Graphics.TOP | Graphics.LEFT);
                }
            }
            return image;
        } catch (IllegalArgumentException iae) {
            Logger.logException(iae);
            Logger.log(getUrl() + " error");
            return null;
        }
    }
}
