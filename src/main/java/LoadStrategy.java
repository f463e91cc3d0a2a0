/**
 * The load sources a {@link RequestRunner} tries, in order, for each tile.
 */
public final class LoadStrategy {

    public final LoadSource[] sources;

    public LoadStrategy(LoadSource[] sources) {
        this.sources = sources;
    }

    /**
     * Ready once there is a source to load from.
     */
    public final boolean isReady() {
        return sources.length > 0;
    }
}
