import javax.microedition.lcdui.Graphics;

/**
 * Bubble of a place without details, drawn by {@link FavoriteBubble}: its name pointing at the
 * marker, and when MAP.favoptioncl is set the place popup with three rows (Direction from here,
 * Direction to here, Zoom to).
 */
public final class Pin implements Drawable2 {

    private final FavoriteBubble bubble;

    public Pin(String name, GeoPoint3 pos) {
        bubble = new FavoriteBubble(name, pos);
    }

    public final String getText() {
        return bubble.getText();
    }

    public final void draw(Graphics g, int px, int py, int viewW, int viewH) {
        bubble.draw(g, px, py, viewW, viewH);
    }
}
