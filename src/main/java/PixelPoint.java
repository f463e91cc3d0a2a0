/**
 * Integer point with x, y and z, compared by value: equals needs all three coordinates to match.
 * distanceTo uses only x and y, ignores z and truncates the result to int, so (0,0,9) to (3,4,0)
 * gives 5 and (0,0,0) to (1,1,0) gives 1.
 */
public final class PixelPoint {

    public int x;
    public int y;
    public int z;

    public PixelPoint(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final boolean equals(Object o) {
        if (o != null && o instanceof PixelPoint) {
            PixelPoint p = (PixelPoint) o;
            return x == p.x && y == p.y && z == p.z;
        }
        return false;
    }

    public final int hashCode() {
        // Throws on every call, so a PixelPoint cannot be a Hashtable key.
        throw new RuntimeException("hashcode() has not been implemented!");
    }

    public final int distanceTo(PixelPoint pt) {
        int dx = Math.abs(x - pt.x);
        int dy = Math.abs(y - pt.y);
        return (int) Math.sqrt(dx * dx + dy * dy);
    }
}
