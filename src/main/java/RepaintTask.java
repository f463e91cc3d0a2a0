/*
 * TimerTask that, each time its Timer fires it, calls onZoomTimer on the MapView2 it was built
 * with.
 */
import java.util.TimerTask;

public final class RepaintTask extends TimerTask {

    private final MapView2 owner;

    public RepaintTask(MapView2 owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.onZoomTimer();
    }
}
