/**
 * Immutable pair of a border colour and width, with one shared default.
 */
public final class BorderStyle {
    public static final BorderStyle DEFAULT = new BorderStyle(0xff0000ff, 2);
    
    public final int color;
    
    public final int width;
    
    public BorderStyle(int color, int width) {
        this.color = color;
        this.width = width;
    }
}
