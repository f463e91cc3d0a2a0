/**
 * Drives panning of the map view: moves are requested by key presses and delivered to the
 * listener's onViewMove.
 */
public interface Pannable {

    void requestMove(int dx, int dy, boolean delayed);

    boolean hasPending();

    void clearPending();

    void handleInput(int key);

    void setListener(TileSource listener);

    void start();

    void stop();
}
