/*
 * Draws text from a glyph sheet: a character's index in the charset string picks its offset and
 * width, and the whole sheet is drawn shifted under a clip so only that cell shows. The sheet's
 * red channel becomes alpha, and colour comes from the Painter's color field by rewriting RGB
 * under that alpha. Tinted images are cached per colour through weak references, and the pixel
 * array is held weakly and read again from the current image once collected.
 */
import java.lang.ref.WeakReference;
import java.util.Hashtable;

public final class BitmapFont extends Font2 {
	public int[] charOffsets;
	public int[] charWidths;
	public int height;
	private String charset;
	public Image2 image;
	private int color;
	private Hashtable cache = new Hashtable();
	private int imageWidth;
	private WeakReference cachedPixels;

	private int[] getPixels() {
		int[] pixels;
		if (cachedPixels == null || (pixels = (int[]) cachedPixels.get()) == null) {
			pixels = image.getRgbData();
			cachedPixels = new WeakReference(pixels);
		}
		return pixels;
	}
    
	public BitmapFont(Image2 image, int[] offsets, int[] widths, String charset) {
		this.charOffsets = offsets;
		this.charWidths = widths;
		this.charset = charset;

		int w = image.getWidth();
		this.imageWidth = w;
		int h = image.getHeight();
		this.height = h;

		int[] pixels = new int[w * h];
		image.getRgb(pixels, 0, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			// Red becomes alpha over black: a pixel 0xFF80FF00 has red 0x80 and turns into
			// 0x80000000, so colour can be set later without touching coverage.
			pixels[i] = (pixels[i] & 0x00ff0000) << 8;
		}
		this.image = Image2.createRgbImage(pixels, w, h);
		cachedPixels = new WeakReference(pixels);
	}

	public final int charWidth(char ch) {
		int i;
		if ((i = charset.indexOf(ch)) < 0)
			return 0;
		return charWidths[i];
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Stores the current image under the current colour if that key is empty, then switches to c;
	 * returns false when c has no live image, so applyColor builds one. Past 20 entries one key,
	 * in Hashtable order, is dropped.
	 */
	private boolean selectColorImage(int c) {
		Integer oldKey = new Integer(color);
		Integer newKey = new Integer(c);
		if (cache.get(oldKey) == null)
			cache.put(oldKey, new WeakReference(image));
		color = c;
		WeakReference ref;
		if ((ref = (WeakReference) cache.get(newKey)) != null) {
			Image2 newImg;
			if ((newImg = (Image2) ref.get()) != null) {
				image = newImg;
				if (cache.size() > 20)
					cache.remove(cache.keys().nextElement());
				return true;
			} else
				cache.remove(newKey);
		}
		if (cache.size() > 20)
			cache.remove(cache.keys().nextElement());
		return false;
	}

	private void applyColor(Painter g) {
		int c;
		if ((c = g.color) == color || selectColorImage(c))
			return;
		color = c & 0xffffff;
		int[] pixels = getPixels();
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (pixels[i] & 0xff000000) | color;
		image = Image2.createRgbImage(pixels, imageWidth, height);
	}

	public final void adjustAlpha(byte adjust) {
		int[] pixels = getPixels();
		int a;
		for (int i = 0; i < pixels.length; i++)
			if ((a = (pixels[i] >> 24) & 0xff) != 0)
				pixels[i] = ((Math.max(Math.min(a + adjust, 255), 0) << 24) & 0xff000000)
						| color;
		// The images of other colours still have the old alpha, so they are built again on use.
		cache.clear();
		image = Image2.createRgbImage(pixels, imageWidth, height);
	}

	public final void drawChar(Painter g, char c, int x, int y) {
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		int i;
		if ((i = charset.indexOf(c)) > -1) {
			applyColor(g);
			g.clipRect(x, y, charWidths[i], height);
			// Drawing the sheet at x minus the offset puts the glyph's column at x: offset 30 and
			// x 100 place the sheet at 70.
			g.drawImage(image, x - charOffsets[i], y);
		}
		g.setClip(cx, cy, cw, ch);
	}

	public final void drawChars(Painter g, char[] chars, int from, int len,
			int x, int y) {
		applyColor(g);

		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		// The run is skipped when the clip's rows miss y to y plus height; characters not in the
		// charset draw nothing and do not advance x.
		if (cy <= y + height && ch + cy >= y) {
			for (int i = 0; i < len; i++) {
				char c = chars[from + i];
				int ix;
				if ((ix = charset.indexOf(c)) >= 0) {
					g.clipRect(x, y, charWidths[ix], height);
					if (g.getClipWidth() > 0 && g.getClipHeight() > 0)
						g.drawImage(image, x - charOffsets[ix], y);
					x += charWidths[ix];
					g.setClip(cx, cy, cw, ch);
				}
			}
		}
	}
}
