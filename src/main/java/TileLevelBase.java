/**
 * A map layer in plate carree (equirectangular) projection: longitude and latitude map linearly to
 * x and y on a world of widthAt(zoom) by heightAt(zoom) pixels, with y growing south.
 */
public abstract class TileLevelBase extends MapLayer {

    public TileLevelBase(String name, int tileSize, int minZoom, int maxZoom) {
        super(name, tileSize, minZoom, maxZoom);
    }

    public abstract int widthAt(int zoom);

    public abstract int heightAt(int zoom);

    /**
     * Longitude -180 is x 0 and latitude 90 is y 0. Long arithmetic, since the world is 37.8
     * million pixels wide at the most detailed zoom. Both directions round to the nearest value,
     * so a pixel taken to a position and back stays the same pixel.
     */
    public PixelPoint toPixelPoint(GeoPoint2 point, int zoom) {
        long x = ((point.longitudeE6 + 180000000L) * widthAt(zoom) + 180000000L) / 360000000L;
        long y = ((90000000L - point.latitudeE6) * heightAt(zoom) + 90000000L) / 180000000L;
        return new PixelPoint((int) x, (int) y, zoom);
    }

    public GeoPoint2 toGeoPoint(PixelPoint point) {
        long lonE6 = (point.x * 360000000L + widthAt(point.z) / 2) / widthAt(point.z) - 180000000L;
        long latE6 = 90000000L - (point.y * 180000000L + heightAt(point.z) / 2) / heightAt(point.z);
        return new GeoPoint2((int) latE6, (int) lonE6);
    }
}
