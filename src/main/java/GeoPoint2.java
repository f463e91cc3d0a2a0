/**
 * A class representing a geographical location identified by longitude and
 * latitude.
 */
public final class GeoPoint2 {
    /**
     * The latitude in microdegrees (degrees * 1E6).
     */
    public final int latitudeE6;

    /**
     * The longitude in microdegrees (degrees * 1E6).
     */
    public final int longitudeE6;

    /**
     * Create a new GeoPoint2 with the given latitude and longitude, expressed in
     * integer degrees multiplied by 1E6.
     */
    public GeoPoint2(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public final GeoPoint3 toCoordinate() {
        // Divides as doubles: 52520000 becomes 52.52.
        return new GeoPoint3(longitudeE6 / 1E6, latitudeE6 / 1E6);
    }

    public final String toString() {
        // Longitude is formatted first, then latitude.
        return CoordinateFormat.format(longitudeE6, true, false) + ", " + CoordinateFormat.format(latitudeE6, false, false);
    }

    public final boolean equals(Object o) {
        if (o != null && o instanceof GeoPoint2) {
            GeoPoint2 gp = (GeoPoint2) o;
            // Equal only when both microdegree values match exactly.
            if (latitudeE6 == gp.latitudeE6 && longitudeE6 == gp.longitudeE6) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        // Always throws, so instances cannot serve as Hashtable keys.
        throw new RuntimeException("hashCode() not implemented");
    }
}
