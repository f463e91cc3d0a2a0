/**
 * The zoom range of a map layer: the outermost zoom (minZoom) and the most detailed (maxZoom).
 */
public final class ZoomRange {

    public final int minZoom;
    public final int maxZoom;

    public ZoomRange(int minZoom, int maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }
}
