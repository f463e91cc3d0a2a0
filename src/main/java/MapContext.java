/**
 * Holds the dispatcher shared by every map view. MapView2.updateFocus2 sets dispatcher to null,
 * so the next getDispatcher call creates a fresh one.
 */
public final class MapContext {

    private static final MapContext INSTANCE = new MapContext();

    public static TaskDispatcher dispatcher;

    public static MapContext getInstance() {
        return INSTANCE;
    }

    public synchronized TaskDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new TaskDispatcher(new ItemStore());
        }
        return dispatcher;
    }
}
