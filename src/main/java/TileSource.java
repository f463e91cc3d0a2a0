/**
 * Source of map tiles to be loaded.
 *
 * <p>Consumed by {@link RequestRunner}.
 */
public interface TileSource {

    void step();

    Request getSource();

    void setLayers(BaseLayer base, MenuItem[] overlays);

    void onViewMove(int viewX, int viewY);

    /**
     * RequestRunner keeps calling this until it returns null.
     */
    MapTile nextTile();

    /**
     * RequestRunner stops when this returns an empty array.
     */
    MapTile[] nextBatch();

    void addTile(MapTile tile);

    boolean hasMore();

    void removeTile(MapTile tile);
}
