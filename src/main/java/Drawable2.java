import javax.microedition.lcdui.Graphics;

/**
 * What a selected marker shows beside it: a bubble with its text. x, y is the marker on screen;
 * width and height are the view size.
 */
public interface Drawable2 {

    String getText();

    void draw(Graphics g, int x, int y, int width, int height);
}
