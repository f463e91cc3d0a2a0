import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Queue of tile sources that are processed one at a time by a {@link RequestRunner}.
 * Also holds the polygon fill helper used by the map renderer.
 */
public final class TaskQueue2 {

    public TaskDispatcher listener;
    public Vector queue;
    public LoadStrategy policy;
    public RequestRunner currentTask;
    private int downloadedBytes;

    public TaskQueue2(TaskDispatcher dispatcher) {
        listener = dispatcher;
        queue = new Vector();
    }

    public final void enqueue(TileSource source) {
        // A runner starts at once when none is active or when the source is already queued.
        // Otherwise the source waits until RequestRunner starts it when the current run ends.
        if (currentTask == null || queue.contains(source)) {
            currentTask = new RequestRunner(this, source, policy);
            listener.submit(currentTask);
        } else {
            queue.addElement(source);
        }
    }

    /**
     * Drops the queued sources and stops the current runner. The runner stays current, so a source
     * queued from now on runs when it ends.
     */
    public final void reset() {
        queue.removeAllElements();
        if (currentTask != null) {
            currentTask.stopped = true;
        }
    }

    /**
     * As the dispatcher's context, counts the bytes its requests downloaded.
     */
    public final void addDownloaded(int bytes) {
        downloadedBytes += bytes;
    }

    public final int getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Fills a polygon by cutting off the triangle at its leftmost vertex, one scan line
     * every 5 pixels. When another vertex lies inside that triangle, the polygon is split
     * there and both halves are pushed onto the stack instead.
     *
     * @return true if the screen centre lies inside one of the cut-off triangles
     */
    public static boolean drawClippedTriangles(Graphics g, int[] xPoints, int[] yPoints, Stack dfsStack, int screenW, int screenH, int minY, ClipRegion clip) {
        int[] xs = xPoints;
        int[] ys = yPoints;
        boolean centerInside = false;

        // Each pass either removes one vertex or splits the polygon and stops. Fewer than three
        // vertices ends the loop.
        while (xs.length > 2) {
            // vertex with the smallest x
            int topIdx = 0;
            int minX = xs[0];
            for (int m = 1; m < xs.length; m++) {
                if (xs[m] < minX) {
                    topIdx = m;
                    minX = xs[m];
                }
            }
            // Neighbour indices wrap around the array ends.
            int rightIdx = (topIdx + 1) % xs.length;
            int leftIdx = topIdx > 0 ? topIdx - 1 : xs.length - 1;

            int earIdx;
            boolean isEar;
            // A triangle has no other vertex to test.
            if (xs.length > 3) {
                earIdx = -1;
                isEar = false;
                for (int m = 0; m < xs.length; m++) {
                    if (m == topIdx || m == rightIdx || m == leftIdx) {
                        continue;
                    }
                    // Of the vertices inside the triangle, the leftmost one is kept as the split
                    // point.
                    if (TriangleUtil.pointInTriangle(xs[m], ys[m], xs[topIdx], ys[topIdx], xs[rightIdx], ys[rightIdx], xs[leftIdx], ys[leftIdx])
                            && (!isEar || xs[m] < xs[earIdx])) {
                        earIdx = m;
                        isEar = true;
                    }
                }
            } else {
                isEar = false;
                earIdx = 0;
            }

            if (!isEar) {
                int x1 = TriangleUtil.min3(xs[topIdx], xs[rightIdx], xs[leftIdx]);
                int y1 = TriangleUtil.min3(ys[topIdx], ys[rightIdx], ys[leftIdx]);
                int x2 = TriangleUtil.max3(xs[topIdx], xs[rightIdx], xs[leftIdx]);
                int y2 = TriangleUtil.max3(ys[topIdx], ys[rightIdx], ys[leftIdx]);
                int bw = x2 - x1;
                int bh = y2 - y1;
                int bx2 = bw + x1;
                int by2 = bh + y1;

                boolean containsCenter;
                // Uses the triangle's bounding box against the clip, with the bottom extended by 3
                // px. A triangle outside it is not drawn, but the screen centre is still tested
                // against it.
                if (!GeometryUtil.rectsIntersect(x1, y1, bx2, by2, clip.left, clip.top, clip.right, clip.bottom + 3)) {
                    containsCenter = TriangleUtil.pointInTriangle(screenW >> 1, screenH >> 1, xs[topIdx], ys[topIdx], xs[rightIdx], ys[rightIdx], xs[leftIdx], ys[leftIdx]);
                } else if ((bx2 >= x1 && bx2 <= 0)
                        || (by2 >= y1 && by2 <= 0)
                        || (screenW >= 0 && screenW <= x1)
                        || (screenH >= 0 && screenH <= y1)) {
                    containsCenter = false;
                } else {
                    // Each fill is clipped to a one-pixel row, so only every fifth row from
                    // minY is painted. Example: minY 2 and y2 20 paint rows 2, 7, 12
                    // and 17.
                    for (int k = minY; k < y2; k += 5) {
                        g.setClip(x1, k, x2 - x1, 1);
                        g.fillTriangle(xs[topIdx], ys[topIdx], xs[rightIdx], ys[rightIdx], xs[leftIdx], ys[leftIdx]);
                    }
                    containsCenter = TriangleUtil.pointInTriangle(screenW >> 1, screenH >> 1, xs[topIdx], ys[topIdx], xs[rightIdx], ys[rightIdx], xs[leftIdx], ys[leftIdx]);
                }

                if (containsCenter) {
                    centerInside = true;
                }

                // Drops the leftmost vertex and keeps the others in order, so the rest of the
                // outline is unchanged.
                int[] newAx = new int[xs.length - 1];
                int[] newBy = new int[ys.length - 1];
                int[][] split = new int[][]{newAx, newBy};
                int insertPos = 0;
                for (int n = 0; n < xs.length; n++) {
                    if (n == topIdx) {
                        continue;
                    }
                    split[0][insertPos] = xs[n];
                    split[1][insertPos] = ys[n];
                    insertPos++;
                }
                xs = split[0];
                ys = split[1];
                continue;
            }

            int polyALen;
            if (earIdx < topIdx) {
                // polyA runs forward from topIdx to earIdx inclusive and wraps. Example: with 6
                // vertices, topIdx 4 and earIdx 1, the length is 4 (indices 4, 5, 0, 1).
                polyALen = (xs.length - topIdx) + earIdx + 1;
            } else {
                polyALen = (earIdx - topIdx) + 1;
            }
            // polyB runs from earIdx forward to topIdx. Both halves share the two split vertices,
            // so the lengths add up to n + 2. Example: 6 - 4 + 2 = 4 (indices 1, 2, 3, 4).
            int polyBLen = (xs.length - polyALen) + 2;
            int[][] pa = new int[2][polyALen];
            int[][] pb = new int[2][polyBLen];

            for (int n = 0; n < polyALen; n++) {
                int pt = (topIdx + n) % xs.length;
                pa[0][n] = xs[pt];
                pa[1][n] = ys[pt];
            }
            for (int n = 0; n < polyBLen; n++) {
                int pt = (earIdx + n) % xs.length;
                pb[0][n] = xs[pt];
                pb[1][n] = ys[pt];
            }

            int[][][] children = new int[2][][];
            children[0] = pa;
            children[1] = pb;

            int[][] polyA = children[0];
            int[][] polyB = children[1];
            // Pushed as y then x for each half, with polyA last. A caller popping the stack gets
            // polyA's x array first, then its y array.
            dfsStack.push(polyB[1]);
            dfsStack.push(polyB[0]);
            dfsStack.push(polyA[1]);
            dfsStack.push(polyA[0]);
            // After a split nothing more is drawn here; both halves wait on the stack.
            break;
        }

        // Restores the full-screen clip left narrowed by the row fills.
        g.setClip(0, 0, screenW, screenH);
        return centerInside;
    }

    public TaskQueue2() {
    }
}
