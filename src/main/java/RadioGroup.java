/*
 * Keeps a set of radio buttons with at most one selected index, and tells each button when it
 * gains or loses selection. Selecting a button the group lacks adds it first, and selecting null
 * clears the selection.
 */
import java.util.Vector;

public final class RadioGroup {
    private Vector items = new Vector();
    private int selectedIndex = -1;

    public final void add(RadioButton button) {
        if (button == null) {
            return;
        }
        // A button already in the group is ignored. One added while already selected takes over
        // the selection and deselects the previous one.
        if (!items.contains(button)) {
            items.addElement(button);
            if (button.selected) {
                setSelected(items.indexOf(button));
            }
            button.group = this;
        }
    }

    private void clearSelection() {
        if (selectedIndex != -1) {
            // Skips the deselect call if the stored index is past the end of the list.
            if (selectedIndex < items.size()) {
                ((RadioButton) items.elementAt(selectedIndex)).setSelected(false);
            }
            selectedIndex = -1;
        }
    }

    private int count() {
        return items.size();
    }

    public final void select(RadioButton button) {
        if (button != null) {
            int index = items.indexOf(button);
            if (index < 0) {
                add(button);
                index = items.indexOf(button);
            }
            setSelected(index);
        } else {
            clearSelection();
        }
    }

    private void setSelected(int index) {
        // Deselects the previous button before selecting the new one, so at most one stays
        // selected.
        if (index >= 0 && index < count()) {
            if (selectedIndex != -1) {
                ((RadioButton) items.elementAt(selectedIndex)).setSelected(false);
            }
            ((RadioButton) items.elementAt(index)).setSelected(true);
            selectedIndex = index;
        } else {
            throw new IllegalArgumentException("Index out of bounds");
        }
    }
}
