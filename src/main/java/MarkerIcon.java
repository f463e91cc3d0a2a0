/*
 * Pairs a marker image with an anchor point that defaults to the image centre.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MarkerIcon {
    public final Image image;
    private final int anchorX;
    private final int anchorY;

    public MarkerIcon(Image markerImage) {
        // Integer halves, so a 15x20 image gets anchor 7,10.
        this(markerImage, markerImage.getWidth() / 2, markerImage.getHeight() / 2);
    }

    public MarkerIcon(Image markerImage, int xAnchor, int yAnchor) {
        image = markerImage;
        anchorX = xAnchor;
        anchorY = yAnchor;
    }

    public final int getWidth() {
        return image.getWidth();
    }

    public final int getHeight() {
        return image.getHeight();
    }

    public final int getAnchorX() {
        return anchorX;
    }

    public final int getAnchorY() {
        return anchorY;
    }

    /**
     * Ignores the anchor and puts the image's top-left at x,y, so any anchor offset has to be
     * applied by the caller.
     */
    public final void draw(Graphics g, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
