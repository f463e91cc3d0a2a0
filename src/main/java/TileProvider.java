import javax.microedition.lcdui.Image;

public interface TileProvider {
    /**
     * TileUrlBuilder subtracts this from a tile zoom to index its per-level arrays.
     */
    int getMinZoom();

    int getMaxZoom();

    /**
     * Convert the pixel point into a geographic position.
     */
    GeoPoint2 toGeoPoint(PixelPoint pixelPoint);

    /**
     * Convert the given geographic position and zoom level into a pixel point.
     */
    PixelPoint toPixelPoint(GeoPoint2 position, int zoom);

    /**
     * The tile size in pixels.
     */
    int getTileSize();

    /**
     * Convert the point into the pixel space of the given zoom level.
     */
    PixelPoint toZoomedPoint(PixelPoint pixelPoint, int z);

    MapStyle getStyle();

    String getName();

    Bounds getBounds(int zoom);

    ZoomRange getZoomRange();

    /**
     * Image returned for a tile that has no image data.
     */
    Image getPlaceholderImage();

    /**
     * MapTile.getImage returns this image for tiles without data.
     */
    void setPlaceholderImage(Image backgroundImage);
}
