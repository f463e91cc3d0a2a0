import java.util.Hashtable;

/**
 * Key code to map action. Several keys may share one action.
 */
public final class KeyMap {

    private final Hashtable actions = new Hashtable();

    public final void addMapping(int action, int keyCode) {
        actions.put(new Integer(keyCode), new Integer(action));
    }

    /**
     * The action for the key, or -1 when it is not mapped (0 is the action "up").
     */
    public final int lookup(int keyCode) {
        Integer action = (Integer) actions.get(new Integer(keyCode));
        return action == null ? -1 : action.intValue();
    }
}
