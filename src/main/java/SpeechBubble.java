/*
 * Draws text wrapped to three quarters of the given width, in one of several layouts picked by an
 * int style. The public constructor always picks style 1: a white box with a black border, centred
 * on x and raised above y by the anchor's getAnchorY. Callers set the public anchor field before
 * drawing, because style 1 reads it. Styles 2 and 3 draw a full-width white band at the bottom or
 * top of the area, measured from origin 0,0 rather than from x and y. equals compares only text
 * and style.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a speech bubble.
 */
public final class SpeechBubble implements Drawable2 {

    private final String text;
    /**
     * Style 0 and any unknown value draw nothing. 1 draws a box above the point, 2 a band at the
     * bottom, 3 a band at the top.
     */
    private final int style;

    public int zoom;
    /**
     * Style 1 calls getAnchorY on this for every draw, so it must be non-null by then.
     */
    public MarkerIcon anchor;

    private SpeechBubble(String text, int style) {
        this.text = text;
        this.style = style;
    }

    /**
         * Creates a speech bubble with the specified text
         */
    public SpeechBubble(String text) {
        this(text, 1);
    }

    public final String getText() {
        return text;
    }

    public final void draw(Graphics g, int x, int y, int w, int h) {
        // Every measurement below uses the default font, so widths match what is drawn.
        g.setFont(Font.getDefaultFont());
        String[] lines;
        int maxWidth;
        int txtWidth;
        switch (style) {
            case 0:
                break;
            case 1:
                // w / 4 is truncated before multiplying, so w = 102 wraps at 75 pixels, the same
                // as w = 100.
                lines = TextUtil.wrap(text, Font.getDefaultFont(), 3 * (w / 4), 0);
                txtWidth = 0;
                for (int i = 0; i < lines.length; i++) {
                    // txtWidth is half the widest line plus 2, so the box spans x - txtWidth to x
                    // + txtWidth. A 40-pixel line, for example, gives txtWidth 22 and a box 44
                    // pixels wide starting at x - 22.
                    int width = Font.getDefaultFont().stringWidth(lines[i]) / 2 + 2;
                    if (txtWidth < width) txtWidth = width;
                }
                // The box top sits above y by the anchor's height, a 3-pixel gap and the full text
                // height.
                int sizeY = anchor.getAnchorY() + 3 + Font.getDefaultFont().getHeight() * lines.length;
                int bx = x - txtWidth;
                int by = y - sizeY;
                int sx = txtWidth << 1;
                int sy = Font.getDefaultFont().getHeight() * lines.length + 2;
                // background
                g.setColor(0xffffff);
                g.fillRect(bx, by, sx + 2, sy);
                // border
                g.setColor(0x000000);
                // The border is one pixel narrower and shorter than the fill, so it lies on the
                // fill's outer edge.
                g.drawRect(bx, by, sx + 1, sy - 1);
                g.setColor(0x000000);
                // Lines are drawn from the last one upwards. The last line's bottom sits at y -
                // getAnchorY - 2, and each earlier line is one font height higher.
                for (int i = lines.length - 1; i >= 0; i--) {
                    g.drawString(lines[i],
                        x,
                        y - anchor.getAnchorY() - 2 - (lines.length - i - 1) * Font.getDefaultFont().getHeight(),
                        Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;
            case 2:
                maxWidth = 3 * (w / 4);
                lines = TextUtil.wrap(text, Font.getDefaultFont(), maxWidth, 0);
                int textHeight = lines.length * Font.getDefaultFont().getHeight();
                // The band is anchored to the bottom of h, starting at y = 0; x and y are not
                // used.
                int top = h - textHeight;
                // background
                g.setColor(0x00ffffff);
                g.fillRect(0, top, w, textHeight);
                // text
                g.setColor(0x00000000);
                for (int i = 0; i < lines.length; i++) {
                    txtWidth = Font.getDefaultFont().stringWidth(lines[i]);
                    // Each line is centred on its own measured width within w.
                    g.drawString(lines[i], (w - txtWidth) / 2, top + i * Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 3:
                maxWidth = 3 * (w / 4);
                lines = TextUtil.wrap(text, Font.getDefaultFont(), maxWidth, 0);
                // h is replaced by the text height, so the band covers only the text, starting at
                // the top.
                h = lines.length * Font.getDefaultFont().getHeight();
                // background
                g.setColor(0x00ffffff);
                g.fillRect(0, 0, w, h);
                // text
                g.setColor(0x00000000);
                for (int i = 0; i < lines.length; i++) {
                    txtWidth = Font.getDefaultFont().stringWidth(lines[i]);
                    g.drawString(lines[i], (w - txtWidth) / 2, i * Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * zoom and anchor are ignored, so bubbles at different places compare equal.
     */
    public final boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof SpeechBubble)) return false;
        SpeechBubble bubble = (SpeechBubble) o;
        if (!text.equals(bubble.text)) return false;
        if (style != bubble.style) return false;
        return true;
    }

    /**
         * Currently not implemented, just throws RuntimeException
         */
    public final int hashCode() {
        throw new RuntimeException("hasCode() not implemented!");
    }
}
