/**
 * A geographic position in degrees: longitude first, then latitude.
 */
public final class GeoPoint3 {

    public final double longitude;
    public final double latitude;

    public GeoPoint3(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Microdegrees, rounded: GeoPoint2 takes latitude first.
     */
    public final GeoPoint2 toE6() {
        return new GeoPoint2((int) Math.floor(latitude * 1E6 + 0.5),
                (int) Math.floor(longitude * 1E6 + 0.5));
    }

    /**
     * Great-circle distance in km (haversine). CLDC has no asin or atan2, so GeoMath.atan is used.
     */
    public static double distance(GeoPoint3 a, GeoPoint3 b) {
        double dLat = GeoMath.toRadians(b.latitude - a.latitude);
        double dLon = GeoMath.toRadians(b.longitude - a.longitude);
        double sLat = Math.sin(dLat / 2);
        double sLon = Math.sin(dLon / 2);
        double h = sLat * sLat + Math.cos(GeoMath.toRadians(a.latitude))
                * Math.cos(GeoMath.toRadians(b.latitude)) * sLon * sLon;
        if (h >= 1.0) {
            return 6371.0 * Math.PI;
        }
        return 6371.0 * 2 * GeoMath.atan(Math.sqrt(h) / Math.sqrt(1.0 - h));
    }

    public final String toString() {
        return longitude + "," + latitude;
    }
}
