/**
 * Labels for the corners of the view. MapView2 hands it the visible area after each move; nothing
 * is drawn from it.
 */
public final class CornerLabels {

    public final void update(BoundingBox bounds, int zoom) {
    }
}
