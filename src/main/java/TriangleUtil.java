/**
 * Utility class for calculating if a point is inside a triangle
 */
public abstract class TriangleUtil {

    /**
     * Returns true if the point is inside the triangle or on an edge. A bounding-box test rejects
     * far points first, then each vertex in turn must lie on the same side of the opposite edge as
     * the point. With collinear vertices each sameSide product is 0, so any point inside the
     * bounding box passes.
     */
    public static boolean pointInTriangle(int px, int py, int tx1, int ty1, int tx2, int ty2,
                                          int tx3, int ty3) {
        if (px < min3(tx1, tx2, tx3) || px > max3(tx1, tx2, tx3)) return false;
        if (py < min3(ty1, ty2, ty3) || py > max3(ty1, ty2, ty3)) return false;
        boolean ok1 = sameSide(px, py, tx1, ty1, tx2, ty2, tx3, ty3);
        boolean ok2 = sameSide(px, py, tx2, ty2, tx1, ty1, tx3, ty3);
        boolean ok3 = sameSide(px, py, tx3, ty3, tx1, ty1, tx2, ty2);
        if (ok1 && ok2 && ok3) return true;
        return false;
    }

    /**
     * Multiplies the cross products of the x2-to-x3 edge with the point and with x1; a result >= 0
     * means same side or on the line. For (1,1) against (0,0),(4,0),(0,4) this gives -8 times -16
     * = 128, so true.
     */
    private static boolean sameSide(int px, int py, int x1, int y1, int x2, int y2, int x3, int y3) {
        long k = (long) ((px - x2) * (y3 - y2) - (x3 - x2) * (py - y2)) *
            ((x1 - x2) * (y3 - y2) - (x3 - x2) * (y1 - y2));
        if (k >= 0) return true;
        return false;
    }

    public static int min3(int a, int b, int c) {
        return Math.min(Math.min(a, b), c);
    }

    public static int max3(int a, int b, int c) {
        return Math.max(Math.max(a, b), c);
    }
}
