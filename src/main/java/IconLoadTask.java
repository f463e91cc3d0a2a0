import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads an overlay marker icon image and applies it to every menu item using that icon.
 * Notifies the {@link IconLayer}'s listener if any item was changed.
 */
public final class IconLoadTask implements ByteSink, Request {

    private final String url;
    private final IconLayer layer;

    public IconLoadTask(IconLayer layer, String url) {
        this.layer = layer;
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Errors are ignored; items keep their current icon.
     */
    public final void onError() {
    }

    /**
     * Any failure, including a bad image, is swallowed and leaves every item unchanged.
     */
    public final void accept(byte[] bb) {
        try {
            Image image = Image.createImage(bb, 0, bb.length);
            boolean changed = false;

            for (int i = 0; i < layer.groups.length; i++) {
                Vector items = layer.groupItems[i];
                for (int j = 0; j < items.size(); j++) {
                    MenuItem mi = (MenuItem) items.elementAt(j);
                    StyleTable styles = layer.styles;

                    // an icon reference starting with '#' is looked up in the style table
                    boolean urlMatch;
                    // Items without an icon reference never match, and neither does anything when
                    // the layer has no style table.
                    if (mi.iconUrl == null || url == null || styles == null) {
                        urlMatch = false;
                    } else if (!mi.iconUrl.startsWith("#")) {
                        urlMatch = url.equals(mi.iconUrl);
                    } else {
                        // "#name" is looked up without the '#', and the style entry's iconUrl is
                        // compared. A name the table does not hold matches nothing.
                        MenuItem style = styles.get(mi.iconUrl.substring(1));
                        urlMatch = style != null && url.equals(style.iconUrl);
                    }

                    if (urlMatch) {
                        changed = true;
                        // Every matching item gets the same Image instance.
                        mi.icon.setImage(image);
                    }
                }
            }

            if (changed) {
                // Fires once per loaded icon, and only when at least one item changed.
                layer.listener.notifyRepaint();
            }
        } catch (Exception exception) {
            // image could not be created; ignored
        }
    }
}
