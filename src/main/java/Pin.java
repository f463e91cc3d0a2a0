import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Bubble of a place without details, in the colours of {@link FavoriteBubble}: its name pointing
 * at the marker, and when MAP.favoptioncl is set the place popup with three rows (Direction from
 * here, Direction to here, Zoom to).
 */
public final class Pin implements Drawable2 {

    private final String name;
    private final GeoPoint3 center;
    private final Font font;

    public Pin(String name, GeoPoint3 pos) {
        this.name = name;
        this.center = pos;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public final String getText() {
        return name;
    }

    /**
     * The popup sits above the view centre; row 0 is the name and MapView.menuSelection the
     * highlighted row. The bubble sits above (px, py) and records this place in MAP, so a select
     * opens the popup and Zoom to goes here.
     */
    public final void draw(Graphics g, int px, int py, int viewW, int viewH) {
        int rowH = font.getHeight();
        if (MAP.favoptioncl) {
            MapView.favMenuLast = 3;
            String[] rows;
            if (MAP.lang.compareTo("ar") == 0) {
                rows = new String[]{name, "التوجه من هنا", "التوجه الى هنا", "تقريب الى"};
            } else {
                rows = new String[]{name, "Direction from here", "Direction to here", "Zoom to"};
            }
            int popupW = 0;
            for (int i = 0; i < rows.length; i++) {
                popupW = Math.max(popupW, font.stringWidth(rows[i]));
            }
            popupW += 10;
            int popupH = rows.length * rowH + 5;
            int cx = viewW / 2;
            int cy = viewH / 2;
            int popupX = cx - 20 + popupW < viewW ? cx - 20 : viewW - popupW;
            int popupY = cy - 20 - popupH > 0 ? cy - 20 - popupH : 0;

            g.setColor(0xD2691E);
            g.fillTriangle(cx, cy, cx - 15, popupY + 5, cx + 15, popupY + 5);
            g.fillRoundRect(popupX, popupY + 5, popupW, popupH, 10, 10);
            g.setColor(0xF0DC82);
            g.fillRoundRect(popupX + 1, popupY + 6, popupW - 2, popupH - 2, 10, 10);
            g.setColor(0xB22222);
            g.drawRoundRect(popupX + 2, popupY + 5 + MapView.menuSelection * rowH, popupW - 6, rowH, 10, 10);
            g.setFont(font);
            for (int i = 0; i < rows.length; i++) {
                g.drawString(rows[i], popupX + popupW / 2, popupY + 5 + i * rowH, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            int bubbleW = font.stringWidth(name) + 10;
            int bubbleH = rowH + 6;
            int popupX = px - 20 + bubbleW < viewW ? px - 20 : viewW - bubbleW;
            int popupY = py - 20 - bubbleH > 0 ? py - 20 - bubbleH : 0;
            MAP.favclick = true;
            MAP.favcenter = center;

            g.setColor(0xD2691E);
            g.fillTriangle(px, py, px - 15, popupY, px + 15, popupY);
            g.fillRoundRect(popupX, popupY, bubbleW, bubbleH, 10, 10);
            g.setColor(0xF0DC82);
            g.fillRoundRect(popupX + 1, popupY + 1, bubbleW - 2, bubbleH - 2, 10, 10);
            g.setColor(0xB22222);
            g.setFont(font);
            g.drawString(name, popupX + bubbleW / 2, popupY + 3, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
