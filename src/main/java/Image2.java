import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The toolkit's image: wraps a MIDP Image.
 */
public class Image2 {
	/**
	 * The MIDP Image inside; null for subclasses that hold their pixels themselves.
	 */
	public Object image;
	private Hashtable scaleCache;

	public Image2(Object image) {
		this.image = image;
	}

	/**
	 * Throws IOException when the resource is missing or unreadable.
	 */
	public static Image2 load(String path) throws IOException {
		return new Image2(Image.createImage(path));
	}

	/**
	 * A mutable image of the given size.
	 */
	public static Image2 create(int width, int height) {
		return new Image2(Image.createImage(width, height));
	}

	public static Image2 fromStream(InputStream in) throws IOException {
		return new Image2(Image.createImage(in));
	}

	/**
	 * An immutable image from ARGB pixels, keeping their alpha.
	 */
	public static Image2 createRgbImage(int[] rgb, int width, int height) {
		return new Image2(Image.createRGBImage(rgb, width, height, true));
	}

	/**
	 * Replaces the MIDP Image inside.
	 */
	public void setImage(Image image) {
		this.image = image;
	}

	public int getWidth() {
		return ((Image) image).getWidth();
	}

	public int getHeight() {
		return ((Image) image).getHeight();
	}

	public void getRgb(int[] rgb, int offset, int x, int y, int width, int height) {
		((Image) image).getRGB(rgb, offset, width, x, y, width, height);
	}

	public int[] getRgbData() {
		int[] rgb = new int[getWidth() * getHeight()];
		getRgb(rgb, 0, 0, 0, getWidth(), getHeight());
		return rgb;
	}

	/**
	 * Nearest-neighbour scaling; results are kept by size.
	 */
	public Image2 scale(int width, int height) {
		Size key = new Size(width, height);
		Image2 cached = getCachedImage(key);
		if (cached != null) {
			return cached;
		}
		int w = getWidth();
		int h = getHeight();
		int[] src = getRgbData();
		int[] dst = new int[width * height];
		for (int y = 0; y < height; y++) {
			int sy = y * h / height;
			for (int x = 0; x < width; x++) {
				dst[y * width + x] = src[sy * w + x * w / width];
			}
		}
		Image2 result = createRgbImage(dst, width, height);
		cacheImage(key, result);
		return result;
	}

	public Image2 getCachedImage(Size size) {
		if (scaleCache == null) {
			return null;
		}
		return (Image2) scaleCache.get(size);
	}

	public void cacheImage(Size size, Image2 img) {
		if (scaleCache == null) {
			scaleCache = new Hashtable();
		}
		scaleCache.put(size, img);
	}

	/**
	 * Nothing reads it: drawing uses the image's own alpha.
	 */
	public void setOpaque(boolean opaque) {
	}

	public void draw(Painter g, Object target, int x, int y) {
		g.drawObject(image, x, y, 0);
	}

	/**
	 * A painter on a mutable image; MIDP throws for an immutable one.
	 */
	public Painter getPainter() {
		return new Painter(((Image) image).getGraphics());
	}
}
