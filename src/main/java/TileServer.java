/**
 * A map layer in spherical Mercator projection, the square world of getTileWidthAtZoom(zoom)
 * pixels used by OpenStreetMap. CLDC has no log, exp or atan, so GeoMath supplies them.
 */
public abstract class TileServer extends MapLayer {

    public TileServer(String name, int tileSize, int minZoom, int maxZoom) {
        super(name, tileSize, minZoom, maxZoom);
    }

    public PixelPoint toPixelPoint(GeoPoint2 point, int zoom) {
        double size = getTileWidthAtZoom(zoom);
        double lat = GeoMath.toRadians(point.latitudeE6 / 1E6);
        double x = (point.longitudeE6 / 1E6 + 180.0) / 360.0 * size;
        // y = (1 - ln(tan(lat) + sec(lat)) / pi) / 2 * size
        double merc = GeoMath.ln(Math.tan(lat) + 1.0 / Math.cos(lat));
        double y = (1.0 - merc / Math.PI) / 2.0 * size;
        return new PixelPoint((int) x, (int) y, zoom);
    }

    public GeoPoint2 toGeoPoint(PixelPoint point) {
        double size = getTileWidthAtZoom(point.z);
        double lon = point.x / size * 360.0 - 180.0;
        double n = Math.PI * (1.0 - 2.0 * point.y / size);
        // The inverse Gudermannian: atan(sinh(n)) = 2 * atan(exp(n)) - pi / 2
        double lat = GeoMath.toDegrees(2.0 * GeoMath.atan(GeoMath.exp(n)) - Math.PI / 2.0);
        return new GeoPoint2((int) Math.floor(lat * 1E6 + 0.5), (int) Math.floor(lon * 1E6 + 0.5));
    }
}
