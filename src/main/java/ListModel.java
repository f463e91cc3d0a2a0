/*
 * Holds an ordered list of items and one selected index, and reports changes to two separate
 * listener sets. Appends go to the add listeners and index changes go to the selection listeners.
 * The two sets are registered through different method pairs.
 */
import java.util.Vector;

public final class ListModel {
    private Vector items;
    private EventDispatcher addListeners = new EventDispatcher();
    private EventDispatcher selectionListeners = new EventDispatcher();
    /**
     * Starts at 0 even when the list is empty.
     */
    private int selection = 0;

    public ListModel() {
        items = new Vector();
    }

    /**
     * Keeps the caller's Vector itself, so later changes made through that reference show up in
     * this model.
     */
    public ListModel(Vector items) {
        this.items = items;
    }

    public ListModel(Object[] array) {
        items = toVector(array);
    }

    private static Vector toVector(Object[] array) {
        // A null array gives a one-element list, not an empty one.
        if (array == null) {
            array = new Object[]{""};
        }
        Vector items = new Vector(array.length);
        for (int i = 0; i < array.length; i++) {
            items.addElement(array[i]);
        }
        return items;
    }

    public final Object get(int index) {
        // Any index outside 0 to size-1 gives null instead of throwing.
        if (index >= size() || index < 0) {
            return null;
        }
        return items.elementAt(index);
    }

    public final int size() {
        return items.size();
    }

    public final int getSelectedIndex() {
        return selection;
    }

    public final void add(Object item) {
        items.addElement(item);
        // The index passed is the size after appending, so the first add to an empty list reports
        // 1.
        notifyInserted(1, items.size());
    }

    /**
     * Stores the index with no range check and fires the selection listeners even when the old and
     * new index are equal.
     */
    public final void setSelectedIndex(int selectedIndex) {
        int oldIndex = selection;
        selection = selectedIndex;
        notifySelectionChanged(oldIndex, selection);
    }

    public final void addListener(PairListener listener) {
        addListeners.addListener(listener);
    }

    public final void removeListener(PairListener listener) {
        addListeners.removeListener(listener);
    }

    private void notifyInserted(int count, int index) {
        addListeners.fireMove(index, count);
    }

    public final void addSelectionListener(PairListener listener) {
        selectionListeners.addListener(listener);
    }

    public final void removeSelectionListener(PairListener listener) {
        selectionListeners.removeListener(listener);
    }

    private void notifySelectionChanged(int oldIndex, int newIndex) {
        selectionListeners.fireReset(oldIndex, newIndex);
    }
}
