import java.util.Vector;

/**
 * Tasks waiting for the dispatcher's runner, first in first out. Producers and the runner thread
 * use it at the same time, so every method is synchronized.
 */
public final class ItemStore {

    private final Vector items = new Vector();

    /**
     * Returns the stored task equal to the given one, or null.
     */
    public final synchronized TileSource find(TileSource item) {
        int index = items.indexOf(item);
        return index < 0 ? null : (TileSource) items.elementAt(index);
    }

    public final synchronized void add(TileSource item) {
        items.addElement(item);
    }

    public final synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Removes and returns the oldest task; null when none is waiting.
     */
    public final synchronized TileSource nextTask() {
        if (items.isEmpty()) {
            return null;
        }
        TileSource item = (TileSource) items.elementAt(0);
        items.removeElementAt(0);
        return item;
    }
}
