/**
 * Rectangle spanned by two points.
 */
public final class Bounds {

    public final PixelPoint min;
    public final PixelPoint max;

    public Bounds(PixelPoint min, PixelPoint max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Inclusive on all four edges; when min exceeds max on either axis, no point is inside.
     */
    public final boolean contains(int x, int y) {
        return x >= min.x && x <= max.x && y >= min.y && y <= max.y;
    }
}
