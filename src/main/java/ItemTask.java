/**
 * Queues a task that is not a TaskBase: the runner steps this wrapper, which steps the item.
 */
public final class ItemTask extends TaskBase {

    private final TileSource item;

    /**
     * Nothing is reported to the listener.
     */
    public ItemTask(TileSource item, EventSink listener) {
        this.item = item;
    }

    public final void step() {
        item.step();
    }
}
