/**
 * Receives each position fix of a {@link LocationTracker}.
 */
public interface LocationListener2 {

    void setLocation(GeoPoint3 location);
}
