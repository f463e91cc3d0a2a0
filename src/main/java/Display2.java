/*
 * Forwards each drawing and clip call to the MIDP Graphics passed as target, casting the Object on
 * every call, so any other target type fails with a ClassCastException. The only state is an alpha
 * level, and fillRect alone reads it: at 255 it fills opaque, below that it blends row by row.
 * Fonts are resolved through Platform.FontSupport, and Image2 wrappers are unwrapped before
 * drawImage.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The drawing back end behind Painter. Every target is a MIDP Graphics. Translation is never
 * native: Painter adds its own offsets.
 */
public final class Display2 {
	/**
	 * Range 0 to 255. At or above 255 fillRect fills opaque, and at or below 0 it draws nothing.
	 */
	private int alpha = 255;

	public static boolean isTranslateNative() {
		return false;
	}

	public static boolean isClipEnabled() {
		return true;
	}

	/**
	 * Always 0, in keeping with isTranslateNative returning false.
	 */
	public int getTranslateX() {
		return 0;
	}

	public int getTranslateY() {
		return 0;
	}

	public void setColor(Object target, int color) {
		((Graphics) target).setColor(color);
	}

	/**
	 * key is a font key of Platform.fontSupport.
	 */
	public void setFont(Object target, Object key) {
		((Graphics) target).setFont(Platform.FontSupport.font(key));
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return alpha;
	}

	public int getClipX(Object target) {
		return ((Graphics) target).getClipX();
	}

	public int getClipY(Object target) {
		return ((Graphics) target).getClipY();
	}

	public int getClipWidth(Object target) {
		return ((Graphics) target).getClipWidth();
	}

	public int getClipHeight(Object target) {
		return ((Graphics) target).getClipHeight();
	}

	public void clipRect(Object target, int x, int y, int w, int h) {
		((Graphics) target).clipRect(x, y, w, h);
	}

	public void setClip(Object target, int x, int y, int w, int h) {
		((Graphics) target).setClip(x, y, w, h);
	}

	/**
	 * Below full alpha the colour is blended in.
	 */
	public void fillRect(Object target, int x, int y, int w, int h) {
		Graphics g = (Graphics) target;
		if (alpha >= 255) {
			g.fillRect(x, y, w, h);
		} else if (alpha > 0) {
			// only within the clip; MicroEmulator's drawRGB neither clips nor blends, so a
			// translucent one-row image is drawn per row
			int x1 = Math.min(x + w, g.getClipX() + g.getClipWidth());
			int y1 = Math.min(y + h, g.getClipY() + g.getClipHeight());
			x = Math.max(x, g.getClipX());
			y = Math.max(y, g.getClipY());
			w = x1 - x;
			h = y1 - y;
			if (w <= 0 || h <= 0) {
				return;
			}
			int[] row = new int[w];
			// The colour is the Graphics' current colour with its top byte replaced by alpha, so
			// setColor must come before the fill. Alpha 128 puts 0x80 in the top byte.
			int argb = (alpha << 24) | (g.getColor() & 0xffffff);
			for (int i = 0; i < w; i++) {
				row[i] = argb;
			}
			// One w-by-1 image with processAlpha true is built once and drawn h times, one row
			// each.
			Image strip = Image.createRGBImage(row, w, 1, true);
			for (int j = 0; j < h; j++) {
				g.drawImage(strip, x, y + j, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public void drawRect(Object target, int x, int y, int w, int h) {
		((Graphics) target).drawRect(x, y, w, h);
	}

	public void drawLine(Object target, int x1, int y1, int x2, int y2) {
		((Graphics) target).drawLine(x1, y1, x2, y2);
	}

	/**
	 * Round rects have a fixed arc of 10.
	 */
	public void fillRoundRect(Object target, int x, int y, int w, int h) {
		((Graphics) target).fillRoundRect(x, y, w, h, 10, 10);
	}

	public void drawRoundRect(Object target, int x, int y, int w, int h) {
		((Graphics) target).drawRoundRect(x, y, w, h, 10, 10);
	}

	public void fillArc(Object target, int x, int y, int w, int h, int startAngle, int arcAngle) {
		((Graphics) target).fillArc(x, y, w, h, startAngle, arcAngle);
	}

	public void drawArc(Object target, int x, int y, int w, int h, int startAngle, int arcAngle) {
		((Graphics) target).drawArc(x, y, w, h, startAngle, arcAngle);
	}

	public void fillTriangle(Object target, int x1, int y1, int x2, int y2, int x3, int y3) {
		((Graphics) target).fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	public void drawTriangle(Object target, int x1, int y1, int x2, int y2, int x3, int y3) {
		// MIDP Graphics offers only fillTriangle, so the outline is drawn as three lines, the last
		// closing back at the first point.
		Graphics g = (Graphics) target;
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x2, y2, x3, y3);
		g.drawLine(x3, y3, x1, y1);
	}

	public void drawTriangleAt(Object target, int x1, int y1, int x2, int y2, int x3, int y3) {
		drawTriangle(target, x1, y1, x2, y2, x3, y3);
	}

	/**
	 * img is a MIDP Image or an Image2; anchor as in MIDP.
	 */
	public void drawObject(Object target, Object img, int x, int y, int anchor) {
		// An Image2 is unwrapped to its image field; anything else must already be a MIDP Image.
		if (img instanceof Image2) {
			img = ((Image2) img).image;
		}
		((Graphics) target).drawImage((Image) img, x, y, anchor);
	}

	public void drawObjectAt(Object target, Object img, int x, int y) {
		drawObject(target, img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawString(Object target, String str, int x, int y) {
		((Graphics) target).drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * MIDP drawRGB takes rgb, offset, scanlength, x, y in that order. Scanlength is w, so the rows
	 * lie packed one after another from offset.
	 */
	public void drawRgb(Object target, int[] rgb, int offset, int x, int y, int w, int h, boolean processAlpha) {
		((Graphics) target).drawRGB(rgb, offset, w, x, y, w, h, processAlpha);
	}

	/**
	 * Painter.drawRgbAt passes no pixel data, so there is nothing to draw.
	 */
	public void drawRgbAt(Object target, int x, int y, int w, int h, int offset, int scanLength, boolean processAlpha) {
	}
}
