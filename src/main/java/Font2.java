/**
 * The toolkit's font. Subclasses give the width of one character, the height and the drawing;
 * the wider measures add up character widths unless a subclass measures them itself.
 */
public abstract class Font2 {
	private static Font2 defaultFont;

	/**
	 * A font of the platform, face, style and size as in MIDP's Font.getFont.
	 */
	public static Font2 create(int face, int style, int size) {
		return new PlatformFont(face, style, size);
	}

	public static Font2 getDefault() {
		if (defaultFont == null) {
			defaultFont = create(0, 0, 0);
		}
		return defaultFont;
	}

	public abstract int charWidth(char ch);

	public abstract int getHeight();

	public abstract void drawChars(Painter g, char[] chars, int offset, int length, int x, int y);

	public int charsWidth(char[] chars, int offset, int length) {
		int w = 0;
		for (int i = 0; i < length; i++) {
			w += charWidth(chars[offset + i]);
		}
		return w;
	}

	public int stringWidth(String str) {
		return charsWidth(str.toCharArray(), 0, str.length());
	}
}
