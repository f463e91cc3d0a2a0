/**
 * Holds a route's polyline and step markers; the route argument itself is not kept.
 */
public final class RouteOverlay {
    public final Polyline polyline;
    public final RouteStep[] markers;

    public RouteOverlay(Route routeInformation, Polyline polyline, RouteStep[] markers) {
        this.polyline = polyline;
        this.markers = markers;
    }
}
