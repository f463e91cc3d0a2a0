/**
 * Labels for the corners of the view; MapView2 hands it the visible area after each move.
 */
public final class CornerLabels {

    private BoundingBox bounds;
    private int zoom;

    public final void update(BoundingBox bounds, int zoom) {
        this.bounds = bounds;
        this.zoom = zoom;
    }
}
