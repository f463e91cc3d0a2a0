/**
 * Holds per-zoom size tables for a tiled world map. For each scale, it projects the 360 by 180
 * degree extent to pixels and then pads that size to a tile multiple. The pixel and geographic
 * conversions shift by half the padding, so the projected map sits centred in the padded area.
 * Every table is indexed by zoom minus getMinZoom(), so scales needs one entry per zoom level, and
 * a zoom outside that range throws ArrayIndexOutOfBoundsException.
 */
public abstract class ScaledLevelSet extends TileLevelBase implements TileProvider {

    public final int[] scales;
    private final int[] projectedWidths;
    private final int[] projectedHeights;
    public final int[] paddedWidths;
    public final int[] paddedHeights;

    public ScaledLevelSet(String name, int tileSize, int[] scales, int minZoom, int maxZoom) {
        super(name, tileSize, minZoom, maxZoom);
        this.scales = scales;
        this.projectedWidths = new int[scales.length];
        this.projectedHeights = new int[scales.length];
        this.paddedWidths = new int[scales.length];
        this.paddedHeights = new int[scales.length];
        // Entry i belongs to zoom minZoom + i. The padded sizes are derived from the projected
        // ones, so they are computed in that order.
        for (int i = 0; i < scales.length; i++) {
            this.projectedWidths[i] = projectSpan(360, scales[i]);
            this.projectedHeights[i] = projectSpan(180, scales[i]);
            this.paddedWidths[i] = alignToTile(this.projectedWidths[i], tileSize);
            this.paddedHeights[i] = alignToTile(this.projectedHeights[i], tileSize);
        }
    }

    private static int projectSpan(int span, int scale) {
        // Adding 0.5 before floor rounds to the nearest pixel. A larger scale gives a smaller
        // span.
        return (int) Math.floor(span * 72 * 4.374754E06 / scale + 0.5);
    }

    // Pads the extent and rounds it down to a multiple of the tile size
    private static int alignToTile(int extent, int tileSize) {
        // extent 100 at tile size 16: 50 % 16 = 2, (16 - 2) << 1 = 28, giving 128. extent 96 gives
        // 128 as well. The result is a multiple of tileSize, padded by 2 to 2 * tileSize.
        extent += (tileSize - extent / 2 % tileSize) << 1;
        return extent - (extent % tileSize);
    }

    public final GeoPoint2 toGeoPoint(PixelPoint coord) {
        int index = coord.z - getMinZoom();
        PixelPoint shifted = new PixelPoint(coord.x, coord.y, coord.z);
        // Removes the half padding before the base conversion, using integer division. Example:
        // padded 128 and projected 100 give a shift of 14.
        shifted.x = coord.x - (this.paddedWidths[index] - this.projectedWidths[index]) / 2;
        shifted.y = coord.y - (this.paddedHeights[index] - this.projectedHeights[index]) / 2;
        return super.toGeoPoint(shifted);
    }

    public final PixelPoint toPixelPoint(GeoPoint2 point, int targetZoom) {
        PixelPoint result = super.toPixelPoint(point, targetZoom);
        int index = targetZoom - getMinZoom();
        // Adds back the same half padding that toGeoPoint removes, so the two conversions use one
        // offset.
        result.x += (this.paddedWidths[index] - this.projectedWidths[index]) / 2;
        result.y += (this.paddedHeights[index] - this.projectedHeights[index]) / 2;
        return result;
    }

    public final int heightAt(int zoom) {
        // Heights and widths here are the unpadded projected sizes, while getBounds uses the padded
        // ones.
        return this.projectedHeights[zoom - getMinZoom()];
    }

    public final int widthAt(int zoom) {
        return this.projectedWidths[zoom - getMinZoom()];
    }

    /**
     * Changes zoom by way of a geographic point. deltaZoom may be negative, but coord.z +
     * deltaZoom must stay within the zoom range.
     */
    public final PixelPoint toZoomedPoint(PixelPoint coord, int deltaZoom) {
        return toPixelPoint(toGeoPoint(coord), coord.z + deltaZoom);
    }

    public final Bounds getBounds(int zoom) {
        int index = zoom - getMinZoom();
        PixelPoint min = new PixelPoint(0, 0, zoom);
        // Bounds are inclusive, so a padded width of 128 gives x from 0 to 127.
        PixelPoint max = new PixelPoint(this.paddedWidths[index] - 1, this.paddedHeights[index] - 1, zoom);
        return new Bounds(min, max);
    }
}
