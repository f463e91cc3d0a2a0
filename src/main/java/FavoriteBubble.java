/*
 * Draws a tapped place either as a small pointer bubble or, while MAP.favoptioncl is true, as an
 * options popup above the map view's centre. The constructors fix the fonts and the bubble size,
 * and draw picks the branch on each call. The bubble branch sets MAP.favclick and MAP.favcenter.
 * The popup branch sets MapView.favMenuLast, frames row MapView.menuSelection and passes the
 * place's details to MapView.setPoi. Option text is drawn only for MAP.lang "en" or "ar".
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Speech bubble drawn when a favorite (bookmark) is tapped on the map.
 * Shows the favorite's name and "Click for Options" prompt.
 */
public final class FavoriteBubble implements Drawable2 {

    private final Font titleFont;
    private final Font subFont;
    /**
     * Computed once by a constructor and read only by the bubble branch; the popup measures itself
     * on each draw.
     */
    private int bubbleWidth;
    private int bubbleHeight;

    private String label;
    private GeoPoint3 center;
    private boolean saved;
    private String phone;
    private String address;
    private String description;
    /** A place without details (a Pin): the name alone, and no More Info row. */
    private boolean plain;


    /**
     * Width fits the wider of the name and the English prompt, plus 10 px; height fits two lines
     * plus 10 px. Example: a 60 px name, an 80 px prompt and 12 px fonts give 90 by 34.
     */
    public FavoriteBubble(String name, GeoPoint3 pos, String phone, String address, String description, boolean saved) {
        this.label = name;
        // Also clears MapView.poiId and sets MAP.favclick, which the plain constructor leaves
        // alone.
        MapView.poiId = null;
        this.phone = phone;
        this.address = address;
        this.description = description;
        this.saved = saved;
        MAP.favclick = true;
        this.center = pos;

        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        subFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
        bubbleWidth = Math.max(titleFont.stringWidth(name), subFont.stringWidth("Click for Options")) + 10;
        bubbleHeight = titleFont.getHeight() + subFont.getHeight() + 10;
    }

    /**
     * One line only, so the height is the font height plus 6 px and the width is the name plus 10
     * px; phone, address and description stay null.
     */
    FavoriteBubble(String name, GeoPoint3 pos) {
        this.label = name;
        this.center = pos;
        plain = true;
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        subFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
        bubbleWidth = titleFont.stringWidth(name) + 10;
        bubbleHeight = titleFont.getHeight() + 6;
    }

    public final String getText() {
        return label;
    }

    /**
     * px and py are the bubble's pointer tip, and clipW keeps the bubble inside the right edge;
     * the popup branch uses the map view and form sizes instead.
     */
    public final void draw(Graphics g, int px, int py, int clipW, int clipH) {
        if (MAP.favoptioncl == true) {
            // --- "More Options" popup ---
            MapView.favMenuLast = plain ? 3 : 4;

            // Only the "en" and "ar" branches below set the width.
            int popupW = 0;
            // Five rows (four for a plain place), each one title-font line: the label, then the
            // options. Add 5 px padding.
            int popupH = ((plain ? 4 : 5) * titleFont.getHeight()) + 5;

            // 10 px plus the label width, or plus the wider direction string when "Direction from
            // here" is wider than the label.
            if (MAP.lang.compareTo("en") == 0) {
                boolean longestIsDirection = titleFont.stringWidth("Direction from here") > titleFont.stringWidth(label);
                if (longestIsDirection) {
                    popupW = 10 + Math.max(
                            titleFont.stringWidth("Direction from here"),
                            titleFont.stringWidth("Direction to here"));
                } else {
                    popupW = 10 + Math.max(titleFont.stringWidth(label), titleFont.stringWidth(label));
                }
            }
            // Same rule, comparing the label with one fixed Arabic string.
            if (MAP.lang.compareTo("ar") == 0) {
                boolean longestIsDirection = titleFont.stringWidth("اضف الى المفضلة") > titleFont.stringWidth(label);
                if (longestIsDirection) {
                    popupW = 10 + Math.max(
                            titleFont.stringWidth("اضف الى المفضلة"),
                            titleFont.stringWidth("اضف الى المفضلة"));
                } else {
                    popupW = 10 + Math.max(titleFont.stringWidth(label), titleFont.stringWidth(label));
                }
            }

            // The left edge starts 20 px left of the view centre and moves left if the popup would
            // pass the form width. Example: view and form 240 px wide, popupW 150: 100 + 150 ≥
            // 240, so x is 90.
            int popupX = (MAP.mapItem.viewWidth / 2) - 20 + popupW < MAP.mapForm.getWidth()
                    ? MAP.mapItem.viewWidth / 2 - 20
                    : MAP.mapForm.getWidth() - popupW;
            // The bottom sits 20 px above the centre, and the top is clamped at 0. Example: view
            // 320 px high, popupH 80 gives 160 − 20 − 80 = 60.
            int popupY = (MAP.mapItem.viewHeight / 2) - 20 - popupH > 0
                    ? MAP.mapItem.viewHeight / 2 - 20 - popupH
                    : 0;

            // Background
            g.setColor(0xD2691E);
            g.fillTriangle(MAP.mapItem.viewWidth / 2, MAP.mapItem.viewHeight / 2, MAP.mapItem.viewWidth / 2 - 15, popupY + 5, MAP.mapItem.viewWidth / 2 + 15, popupY + 5);
            g.fillRoundRect(popupX, popupY + 5, popupW, popupH, 10, 10);
            g.setColor(0xF0DC82);
            g.fillRoundRect(popupX + 1, popupY + 6, popupW - 2, popupH - 2, 10, 10);
            g.setColor(0xB22222);

            if (MAP.lang.compareTo("en") == 0) {
                // Row 0 is the heading, so selection 1 frames the first direction option;
                // favMenuLast, set above, is the index of the last option row drawn.
                g.drawRoundRect(popupX + 2, popupY + 5 + MapView.menuSelection * titleFont.getHeight(),
                        popupW - 6, titleFont.getHeight(), 10, 10);
                g.setFont(subFont);
                g.drawString(label, popupX + popupW / 2, popupY + 5, Graphics.TOP | Graphics.HCENTER);
                g.setFont(titleFont);
                g.drawString("Direction from here", popupX + popupW / 2, popupY + 5 + titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
                g.drawString("Direction to here", popupX + popupW / 2, popupY + 5 + 2 * titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
                g.drawString("Zoom to", popupX + popupW / 2, popupY + 5 + 3 * titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
                if (!plain) g.drawString("More Info", popupX + popupW / 2, popupY + 5 + 4 * titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }

            if (MAP.lang.compareTo("ar") == 0) {
                g.drawRoundRect(popupX + 2, popupY + 5 + MapView.menuSelection * titleFont.getHeight(),
                        popupW - 6, titleFont.getHeight(), 10, 10);
                g.setFont(subFont);
                g.drawString(label, popupX + popupW / 2, popupY + 5, Graphics.TOP | Graphics.HCENTER);
                g.setFont(titleFont);
                g.drawString("التوجه من هنا", popupX + popupW / 2, popupY + 5 + titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
                g.drawString("التوجه الى هنا", popupX + popupW / 2, popupY + 5 + 2 * titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
                g.drawString("تقريب الى", popupX + popupW / 2, popupY + 5 + 3 * titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
                if (!plain) g.drawString("للمعلومات", popupX + popupW / 2, popupY + 5 + 4 * titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }

            // Runs on every popup draw; a plain place passes null details and false.
            MapView.setPoi(label, phone, address, description, center, saved);
        } else {
            // --- Normal favorite bubble ---
            int popupX = (px - 20 + bubbleWidth) < clipW ? (px - 20) : (clipW - bubbleWidth);
            // The bubble sits 20 px left of and above the point, shifted left to fit clipW and
            // clamped at the top. Example: py 100 and bubbleHeight 34 put the top at 46.
            int popupY = (py - 20 - bubbleHeight) > 0 ? (py - 20 - bubbleHeight) : 0;
            MAP.favclick = true;
            MAP.favcenter = center;

            // Background
            g.setColor(0xD2691E);
            g.fillTriangle(px, py, px - 15, popupY, px + 15, popupY);
            g.fillRoundRect(popupX, popupY, bubbleWidth, bubbleHeight, 10, 10);
            g.setColor(0xF0DC82);
            g.fillRoundRect(popupX + 1, popupY + 1, bubbleWidth - 2, bubbleHeight - 2, 10, 10);
            g.setColor(0xB22222);

            g.setFont(titleFont);
            g.drawString(label, popupX + bubbleWidth / 2, popupY + 3, Graphics.TOP | Graphics.HCENTER);

            g.setFont(subFont);
            // The prompt row appears only for a place with details.
            if (!plain && MAP.lang.compareTo("en") == 0) {
                g.drawString("Click for Options", popupX + bubbleWidth / 2, popupY + 3 + titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
            if (!plain && MAP.lang.compareTo("ar") == 0) {
                g.drawString("أنقر للقائمة", popupX + bubbleWidth / 2, popupY + 3 + titleFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
