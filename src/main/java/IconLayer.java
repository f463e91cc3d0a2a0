import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Icon markers in named groups. IconLoadTask sets the icon of every item whose icon URL matches
 * and then asks the listener to repaint.
 */
public final class IconLayer {

    public String[] groups;
    /** The MenuItems of each group, indexed like groups. */
    public Vector[] groupItems;
    /** Resolves an icon reference "#id" to the entry holding its URL. */
    public StyleTable styles;
    public MapView2 listener;

    /**
     * Drawn over the map in view coordinates; the items carry no screen position, so nothing is
     * drawn.
     */
    public final void paint(Graphics g, int width, int height) {
    }
}
