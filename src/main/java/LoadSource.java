/**
 * A tile provider and how RequestRunner loads from it: 0 local NamedData, 1 one download per
 * tile, 2 batch downloads.
 */
public final class LoadSource {

    public final TileProvider source;
    public final int type;

    public LoadSource(TileProvider source, int type) {
        this.source = source;
        this.type = type;
    }
}
