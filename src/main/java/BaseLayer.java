/**
 * The base map layer a tile source is given with its overlays (TileSource.setLayers); it has no
 * members yet.
 */
public final class BaseLayer {
}
