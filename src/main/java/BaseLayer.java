/**
 * The base map layer a tile source is given with its overlays (TileSource.setLayers); it has no
 * members.
 */
public final class BaseLayer {
}
