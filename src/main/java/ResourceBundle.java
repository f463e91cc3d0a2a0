import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The resource file: UTF-8 text, '#' comments, "[kind id]" or "[kind id locale]" opens a section
 * of "key=value" lines. Kinds: image (file, size WxH), theme, l10n.
 */
public final class ResourceBundle {
	/** Section tables keyed by "kind id" or "kind id locale". */
	private Hashtable sections = new Hashtable();

	private ResourceBundle() {
	}

	/**
	 * Throws IOException when the file is missing or unreadable.
	 */
	public static ResourceBundle load(String path) throws IOException {
		InputStream in = ResourceBundle.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException("resource not found: " + path);
		}
		byte[] buf = new byte[1024];
		int len = 0;
		try {
			for (int n; (n = in.read(buf, len, buf.length - len)) > 0;) {
				len += n;
				if (len == buf.length) {
					byte[] bigger = new byte[buf.length * 2];
					System.arraycopy(buf, 0, bigger, 0, len);
					buf = bigger;
				}
			}
		} finally {
			in.close();
		}
		ResourceBundle res = new ResourceBundle();
		res.parse(new String(buf, 0, len, "UTF-8"));
		return res;
	}

	private void parse(String text) {
		Hashtable section = null;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			start = end + 1;
			if (line.length() == 0 || line.charAt(0) == '#') {
				continue;
			}
			if (line.charAt(0) == '[' && line.endsWith("]")) {
				section = new Hashtable();
				sections.put(line.substring(1, line.length() - 1).trim(), section);
			} else {
				int eq = line.indexOf('=');
				if (section != null && eq > 0) {
					section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		}
	}

	private Hashtable get(String key) {
		Hashtable section = (Hashtable) sections.get(key);
		return section != null ? section : new Hashtable();
	}

	/**
	 * The UIID.attribute=value pairs of the theme; empty if there is none.
	 */
	public Hashtable getTheme(String id) {
		return get("theme " + id);
	}

	/**
	 * The translation table of that locale; empty if there is none.
	 */
	public Hashtable getSection(String id, String locale) {
		return get("l10n " + id + " " + locale);
	}

	/**
	 * Never null: when the file is missing (or not named) a blank, fully transparent image of the
	 * declared size (16x16 if none) is returned.
	 */
	public Image2 getImage(String id) {
		Hashtable section = get("image " + id);
		String file = (String) section.get("file");
		if (file != null) {
			try {
				return Image2.load(file);
			} catch (IOException e) {
				// blank image below
			}
		}
		String size = (String) section.get("size");
		int w = 16;
		int h = 16;
		if (size != null) {
			int x = size.indexOf('x');
			w = Integer.parseInt(size.substring(0, x).trim());
			h = Integer.parseInt(size.substring(x + 1).trim());
		}
		return Image2.createRgbImage(new int[w * h], w, h);
	}
}
