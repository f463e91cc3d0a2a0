/**
 * Pans by sending moves straight to a TileSource, speeding up repeated moves. requestMove sends
 * one step and resets the count. Each handleInput call repeats that step with a growing
 * multiplier. setListener has to come first, since both methods call mapView.
 */
public final class ZoomController implements Pannable {
    private TileSource mapView;
    private int stepX;
    private int stepY;
    private int steps;

    public final boolean hasPending() {
        return false;
    }

    public final void stop() {
    }

    public final void start() {
    }

    public final void requestMove(int dx, int dy, boolean delayed) {
        stepX = dx;
        stepY = dy;
        mapView.onViewMove(stepX, stepY);
        // With steps set to 1 here, the next handleInput is step 2, so steps 2 to 4 move unscaled.
        steps = 1;
    }

    public final void clearPending() {
    }

    /**
     * Repeats the requestMove() move, scaled up as the hold lasts: steps 5–9 double it, 10–14 ×4, 15–29
     * ×8, 30+ ×16; 3 at step 12 moves 12.
     */
    public final void handleInput(int key) {
        steps++;
        int dx = stepX;
        int dy = stepY;
        if (steps >= 5 && steps < 10) {
            // A left shift keeps the sign, so -3 shifted by 2 gives -12 and the direction is kept.
            dx <<= 1; // 2
            dy <<= 1;
        } else if (steps >= 10 && steps < 15) {
            dx <<= 2; // 4
            dy <<= 2;
        } else if (steps >= 15 && steps < 30) {
            dx <<= 3; // 8
            dy <<= 3;
        } else if (steps >= 30) {
            dx <<= 4; // 16
            dy <<= 4;
        }
        mapView.onViewMove(dx, dy);
    }

    public final void setListener(TileSource listener) {
        mapView = listener;
    }
}
