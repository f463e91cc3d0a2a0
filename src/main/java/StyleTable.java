import java.util.Hashtable;

/**
 * Marker styles by id. A marker icon reference "#id" names the entry whose iconUrl is used.
 */
public final class StyleTable {

    private final Hashtable styles = new Hashtable();

    public final MenuItem get(String id) {
        return (MenuItem) styles.get(id);
    }
}
