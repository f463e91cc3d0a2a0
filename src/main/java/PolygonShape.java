import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public final class PolygonShape implements Drawable {

    private final GeoPoint3[] segments;
    private final PixelPoint[] points;
    private final boolean hidden;

    /**
     * Shapes built here are always drawn; the hidden variant is reachable only through the private
     * constructor.
     */
    public PolygonShape(GeoPoint3[] segments) {
        this(segments, false);
    }

    private PolygonShape(GeoPoint3[] segments, boolean hidden) {
        this.segments = segments;
        // points starts empty and is filled by project, which must run before intersects or
        // paint reads it.
        this.points = new PixelPoint[segments.length];
        this.hidden = hidden;
    }

    /**
     * Each tested segment is an edge of the closed outline that paint draws, from the previous
     * point to points[i] (the first from the last point), given as start plus delta. The first
     * intersection with the box returns true.
     */
    public final boolean intersects(int x, int y, int width, int height, int zoom) {
        PixelPoint lastPoint = this.points[this.points.length - 1];
        for (int i = 0; i < this.points.length; i++) {
            PixelPoint currentPoint = this.points[i];
            if (GeometryUtil.lineIntersectsRect(lastPoint.x, lastPoint.y, currentPoint.x - lastPoint.x, currentPoint.y - lastPoint.y, x, y, width, height)) {
                return true;
            }
            lastPoint = currentPoint;
        }
        return false;
    }

    public final void paint(Graphics g, PixelPoint coord, int halfWidth, int halfHeight, ClipRegion clip) {
        int pixelDeltaX;
        int pixelDeltaY;

        if (this.hidden) {
            return;
        }
        // Clips to the view, a box twice the half size around coord. A half size of 256x256 at
        // (1000, 500) gives origin (744, 244) and size 512x512.
        clip = GeometryUtil.clipAt(clip, coord.x - halfWidth, coord.y - halfHeight, halfWidth << 1, halfHeight << 1);
        g.setColor(0xFF0000FF);
        int[] xArr = new int[this.points.length];
        int[] yArr = new int[this.points.length];
        int minTriangleY = Integer.MAX_VALUE;
        for (int index = 0; index < xArr.length; index++) {
            // The shift puts coord at (halfWidth, halfHeight), the centre of that box.
            int pivotX = this.points[index].x - coord.x + halfWidth;
            int pivotY = this.points[index].y - coord.y + halfHeight;
            if (index < this.points.length - 1) {
                pixelDeltaX = this.points[index + 1].x - this.points[index].x;
                pixelDeltaY = this.points[index + 1].y - this.points[index].y;
            } else {
                // The last edge closes back to points[0], so the outline is a closed ring.
                pixelDeltaX = this.points[0].x - this.points[index].x;
                pixelDeltaY = this.points[0].y - this.points[index].y;
            }

            g.drawLine(pivotX, pivotY, pivotX + pixelDeltaX, pivotY + pixelDeltaY);
            // Each stored vertex is the end of its edge, so xArr is points shifted by one: xArr[0]
            // comes from points[1] and the last entry from points[0].
            xArr[index] = pivotX + pixelDeltaX;
            yArr[index] = pivotY + pixelDeltaY;
            minTriangleY = Math.min(minTriangleY, yArr[index]);
        }
        // Remaining parts are pushed on the stack as pairs of x and y arrays
        Stack stack = new Stack();
        // The first pop is taken as the x array, so each part must push its y array before its x
        // array.
        TaskQueue2.drawClippedTriangles(g, xArr, yArr, stack, halfWidth << 1, halfHeight << 1, minTriangleY, clip);
        while (!stack.isEmpty()) {
            TaskQueue2.drawClippedTriangles(g, (int[]) stack.pop(), (int[]) stack.pop(), stack, halfWidth << 1, halfHeight << 1, minTriangleY, clip);
        }
    }

    public final void project(TileProvider provider, int zoom) {
        for (int index = 0; index < this.segments.length; index++) {
            this.points[index] = provider.toPixelPoint(this.segments[index].toE6(), zoom);
        }
    }
}
