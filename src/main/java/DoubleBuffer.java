import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A ring of equally sized off-screen images. index is the current one; drawing goes into the next
 * one, which swap then makes current.
 */
public final class DoubleBuffer {

    public final Image[] images;
    public final Graphics[] graphics;
    public int index;

    public DoubleBuffer(int count, int width, int height) {
        images = new Image[count];
        graphics = new Graphics[count];
        for (int i = 0; i < count; i++) {
            images[i] = Image.createImage(width, height);
            graphics[i] = images[i].getGraphics();
        }
    }

    public final int nextIndex(int i) {
        return (i + 1) % images.length;
    }

    public final Image getImage() {
        return images[index];
    }

    public final void swap() {
        index = nextIndex(index);
    }
}
