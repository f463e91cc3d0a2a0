/**
 * Builds one request URL for one or more tiles, using the first tile's zoom to pick the scale and
 * offsets.
 */
public final class TileUrlBuilder extends ScaledLevelSet {
    private final String baseUrl;

    public TileUrlBuilder(String baseUrl, String name, int tileSize, int[] scales, int minZoom, int maxZoom) {
        super(name, tileSize, scales, minZoom, maxZoom);
        this.baseUrl = baseUrl;
    }

    /**
     * The level is zoom minus the minimum zoom. Each tile is shifted by half the padded size at
     * that level, so padded width 512 gives tx 256 and tile x 768 is sent as 512. The format is
     * base, "z=" scale, "&t=" x,y, then ",x,y" for each further tile.
     */
    public final String buildUrl(MapTile[] imageTiles) {
        StringBuffer stringbuffer;
        MapTile maptile = imageTiles[0];
        int level = maptile.zoom - getMinZoom();
        int ty = paddedHeights[level]/2;
        int tx = paddedWidths[level]/2;
        (stringbuffer = new StringBuffer(baseUrl)).append("z=").append(scales[level]).append("&t=").append(maptile.x - tx).append(',').append(maptile.y - ty);
        for (int i = 1; i < imageTiles.length; i++) {
            maptile = imageTiles[i];
            stringbuffer.append(',').append(maptile.x - tx).append(',').append(maptile.y - ty);
        }
        return stringbuffer.toString();
    }
}
