import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Text wrapping and image scaling on MIDP types.
 */
public final class TextUtil {

	/**
	 * Breaks text from offset start into lines no wider than maxWidth: at '\n', else at the last
	 * space that fits; a word wider than maxWidth is cut between characters.
	 */
	public static String[] wrap(String text, Font font, int maxWidth, int start) {
		Vector lines = new Vector();
		int len = text.length();
		while (start < len) {
			int end = start;
			int lastSpace = -1;
			while (end < len && text.charAt(end) != '\n'
					&& font.substringWidth(text, start, end - start + 1) <= maxWidth) {
				if (text.charAt(end) == ' ') {
					lastSpace = end;
				}
				end++;
			}
			if (end == len || text.charAt(end) == '\n') {
				lines.addElement(text.substring(start, end));
				start = end + 1;
			} else if (lastSpace >= 0) {
				lines.addElement(text.substring(start, lastSpace));
				start = lastSpace + 1;
			} else {
				// at least one character per line, even if it is wider than maxWidth
				if (end == start) {
					end++;
				}
				lines.addElement(text.substring(start, end));
				start = end;
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Returns img shrunk to (width >> n) x (height >> n).
	 */
	public static Image shrink(Image img, int n) {
		int w = img.getWidth();
		int h = img.getHeight();
		int nw = w >> n;
		int nh = h >> n;
		// nothing left to show (MapView2.shiftView draws only a non-empty result)
		if (nw <= 0 || nh <= 0) {
			return img;
		}
		int[] src = new int[w * h];
		img.getRGB(src, 0, w, 0, 0, w, h);
		int[] dst = new int[nw * nh];
		for (int y = 0; y < nh; y++) {
			for (int x = 0; x < nw; x++) {
				dst[y * nw + x] = src[(y << n) * w + (x << n)];
			}
		}
		return Image.createRGBImage(dst, nw, nh, false);
	}

	/**
	 * Returns an image of img's size holding its centre
	 * (width >> n) x (height >> n) region magnified 2^n times.
	 */
	public static Image magnifyCentre(Image img, int n) {
		int w = img.getWidth();
		int h = img.getHeight();
		int[] src = new int[w * h];
		img.getRGB(src, 0, w, 0, 0, w, h);
		int x0 = (w - (w >> n)) / 2;
		int y0 = (h - (h >> n)) / 2;
		int[] dst = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				dst[y * w + x] = src[(y0 + (y >> n)) * w + x0 + (x >> n)];
			}
		}
		return Image.createRGBImage(dst, w, h, false);
	}
}
