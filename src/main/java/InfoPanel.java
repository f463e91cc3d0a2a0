import javax.microedition.lcdui.Graphics;

/**
 * A panel drawn over the map after a zoom, with visibility, display time and zoom range.
 */
public interface InfoPanel {

    void paint(final Graphics g, final int zoom, final int viewWidth, final int viewHeight);

    long getDisplayTime();

    boolean isVisible();

    void setVisible(final boolean visible);

    void setZoomRange(ZoomRange zoomRange);

}
