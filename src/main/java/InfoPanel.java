import javax.microedition.lcdui.Graphics;

/**
 * A drawable map layer with visibility, display time and zoom range.
 */
public interface InfoPanel {

    void paint(final Graphics g, final int i, final int i2, final int i3);

    long getDisplayTime();

    boolean isVisible();

    void setVisible(final boolean b);

    void setZoomRange(RouteListener zoomRange);

}
