/**
 * Queues a task that is not a TaskBase: the runner steps this wrapper, which steps the item.
 */
public final class ItemTask extends TaskBase {

    private final TileSource item;

    /**
     * The sink has no members, so nothing is reported to it.
     */
    public ItemTask(TileSource item, EventSink listener) {
        this.item = item;
    }

    public final void step() {
        item.step();
    }
}
