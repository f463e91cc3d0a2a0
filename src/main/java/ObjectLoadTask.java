/**
 * Download request for a single tile; hands the received bytes to the tile.
 * A failed download is flagged so the tile can be retried.
 */
public final class ObjectLoadTask implements ByteSink, Request {

    private final MapTile tile;
    public boolean failed;
    private final OsmTileSource tileSource;

    public ObjectLoadTask(MapTile tile, OsmTileSource tileSource) {
        this.tile = tile;
        this.tileSource = tileSource;
    }

    public final String getUrl() {
        // The URL comes from the tile's x, y and zoom.
        return tileSource.getTileUrl(tile.x, tile.y, tile.zoom);
    }

    public final void onError() {
        // Only sets a flag. RequestRunner checks it after the task runs and passes the tile to the
        // next load source.
        failed = true;
    }

    public final void accept(byte[] bb) {
        // The single download becomes the tile's only data array.
        tile.setData(new byte[][]{bb});
    }
}
