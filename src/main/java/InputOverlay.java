import javax.microedition.lcdui.Graphics;

/**
 * The cursor in the middle of the map view, used to pick markers and places.
 */
public final class InputOverlay {

    private static final int ARM = 6;

    public final void draw(Graphics g, int cx, int cy) {
        g.setColor(0x000000);
        g.drawLine(cx - ARM, cy, cx + ARM, cy);
        g.drawLine(cx, cy - ARM, cx, cy + ARM);
        g.setColor(0xffffff);
        g.drawLine(cx - ARM, cy + 1, cx + ARM, cy + 1);
        g.drawLine(cx + 1, cy - ARM, cx + 1, cy + ARM);
    }

    /**
     * The cursor's offset in a view of the given size. MapView2 reads x from latitudeE6 and y from
     * longitudeE6.
     */
    public final GeoPoint2 getOffset(int width, int height) {
        return new GeoPoint2(width / 2, height / 2);
    }
}
