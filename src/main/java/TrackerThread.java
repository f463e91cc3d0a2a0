/**
 * Detaches the tracker from its location provider. Runs on its own thread because the provider
 * may block.
 */
public final class TrackerThread extends Thread {

    private final LocationTracker tracker;

    public TrackerThread(LocationTracker tracker) {
        this.tracker = tracker;
    }

    public final void run() {
        if (tracker.provider != null) {
            tracker.provider.setLocationListener(null, -1, -1, -1);
        }
    }
}
