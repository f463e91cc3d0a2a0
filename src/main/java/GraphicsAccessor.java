/*
 * Returns the lcdui Graphics that the holder's painter targets by casting that target on each
 * call.
 */
import javax.microedition.lcdui.Graphics;

public final class GraphicsAccessor {

    private final Image2 canvasHolder;

    public GraphicsAccessor(Image2 holder) {
        canvasHolder = holder;
    }

    public final Graphics getGraphics() {
        return (Graphics) canvasHolder.getPainter().target;
    }
}
