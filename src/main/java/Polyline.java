/*
 * A line through geographic points, projected into pixel space for one provider and zoom, then
 * hit-tested and drawn. project has to run before intersects or paint, because both read the array
 * it builds. Lines narrower than 3 pixels are drawn as offset single-pixel lines, and wider ones
 * as two filled triangles per segment.
 */
import javax.microedition.lcdui.Graphics;

public final class Polyline implements Drawable {
    public final GeoPoint3[] points;
    private PixelPoint[] projectedPoints;
    public BorderStyle style;
    private final boolean hidden;

    public Polyline(GeoPoint3[] vGeoPoints) {
        this(vGeoPoints, new BorderStyle(-16776961, 2), false);
    }

    public Polyline(GeoPoint3[] vGeoPoints, BorderStyle polylineStyle) {
        this(vGeoPoints, polylineStyle, false);
    }

    /**
     * Both public constructors pass false, so paint draws unless this constructor is used
     * directly.
     */
    private Polyline(GeoPoint3[] vGeoPoints, BorderStyle polylineStyle, boolean hide) {
        points = vGeoPoints;
        style = polylineStyle;
        hidden = hide;
    }

    public final boolean intersects(int x, int y, int width, int height, int zoom) {
        // Tests each pair of neighbouring points as one segment; with fewer than two points there
        // is no segment and the result is false.
        for (int i = 0; i < projectedPoints.length - 1; i++) {
            PixelPoint start = projectedPoints[i];
            PixelPoint next = projectedPoints[i + 1];
            if (GeometryUtil.lineIntersectsRect(start.x, start.y, next.x - start.x, next.y - start.y, x, y, width, height)) {
                return true;
            }
        }
        return false;
    }

    public final void paint(Graphics g, PixelPoint center, int halfWidth, int halfHeight, ClipRegion bounds) {
        if (!hidden) {
            g.setColor(style.color);
            int lineWidth = style.width;

            for (int i = 0; i < projectedPoints.length - 1; i++) {
                PixelPoint start = projectedPoints[i];
                PixelPoint next = projectedPoints[i + 1];

                // Segments are skipped when they miss bounds, which is given in projected pixel
                // coordinates.
                if (GeometryUtil.lineIntersectsRect(start.x, start.y, next.x - start.x, next.y - start.y, bounds.x, bounds.y, bounds.width, bounds.height)) {
                    // Moves to screen space by subtracting the centre and adding half the view.
                    // For example, x 1050 with centre 1000 and halfWidth 120 gives 170.
                    int x1 = start.x - center.x + halfWidth;
                    int y1 = start.y - center.y + halfHeight;
                    int x2 = next.x - center.x + halfWidth;
                    int y2 = next.y - center.y + halfHeight;

                    if (lineWidth < 3) {
                        int dx = Math.abs(x2 - x1);
                        int dy = Math.abs(y2 - y1);

                        // Set offsets to get parallel lines depending on
                        // if the line is steeper or shallower
                        int xChange = (dx > dy) ? 0 : 1;
                        int yChange = (dx > dy) ? 1 : 0;

                        // Draw lots of lines to simulate thickness
                        for (int j = 0; j < lineWidth; j++) {
                            g.drawLine(x1 + (xChange * j), y1 + (yChange * j),
                                    x2 + (xChange * j), y2 + (yChange * j));
                        }
                    } else {
                        // Draw as two triangles
                        double angle;
                        double dy = y2 - y1;
                        double dx = x2 - x1;
                        // Finds the segment's angle in every quadrant from atan of the slope; a
                        // zero-length segment gets angle 0.
                        if (dy == 0 && dx == 0) {
                            angle = 0;
                        } else if (dx > 0) {
                            angle = GeoMath.atan(dy / dx);
                        } else if (dx < 0) {
                            if (dy < 0) {
                                angle = -(Math.PI - GeoMath.atan((dy / dx)));
                            } else {
                                angle = Math.PI - GeoMath.atan((-dy / dx));
                            }
                        } else {
                            if (dy < 0) {
                                angle = -(Math.PI / 2.0);
                            } else {
                                angle = Math.PI / 2.0;
                            }
                        }

                        double sin = Math.sin(angle);
                        double cos = Math.cos(angle);
                        // The offset runs at right angles to the segment by half the width. For a
                        // horizontal segment of width 4, the angle is 0, offsetX is 0 and offsetY
                        // is 2, so the edges lie 2 above and 2 below.
                        int offsetX = (int) ((lineWidth / 2.0) * sin);
                        int offsetY = (int) ((lineWidth / 2.0) * cos);

                        x1 += offsetX;
                        y1 -= offsetY;
                        int x2x = x1 - 2 * offsetX;
                        int y2x = y1 + 2 * offsetY;

                        x2 += offsetX;
                        y2 -= offsetY;
                        int x2y = x2 - 2 * offsetX;
                        int y2y = y2 + 2 * offsetY;

                        // The two triangles share the edge from (x2x,y2x) to (x2,y2), and together
                        // they fill the four-cornered band.
                        g.fillTriangle(x1, y1, x2x, y2x, x2, y2);
                        g.fillTriangle(x2y, y2y, x2x, y2x, x2, y2);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole projected array for the given provider and zoom, converting each point to
     * microdegrees first.
     */
    public final void project(TileProvider source, int zoom) {
        projectedPoints = new PixelPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            projectedPoints[i] = source.toPixelPoint(points[i].toE6(), zoom);
        }
    }
}
