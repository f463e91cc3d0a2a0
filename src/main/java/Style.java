import java.util.Hashtable;

/**
 * How one item looks: colours, background transparency (0 = none, 255 = opaque), background
 * image, border, font, padding and margin. Sides: 0 top, 1 left, 2 bottom, 3 right. The boolean of
 * the two-argument setters is accepted for the callers; every value set here is kept.
 */
public final class Style {
	public int fgColor;
	public int bgColor = 0xffffff;
	public int selectionColor = 0xb22222;
	public int bgTransparency;
	public Image2 bgImage;
	public boolean stretched;
	public BorderStyle border;
	public Font2 font = Font2.getDefault();
	private int[] padding = new int[4];
	private int[] margin = new int[4];

	/**
	 * A style from the theme keys "<uiid>.<attribute>": fgColor, bgColor, borderColor (hex
	 * RRGGBB), transparency (0-255), padding ("t,l,b,r" or one number).
	 */
	Style(Hashtable theme, String uiid) {
		if (theme == null || uiid == null) {
			return;
		}
		String v;
		if ((v = (String) theme.get(uiid + ".fgColor")) != null) {
			fgColor = Integer.parseInt(v.trim(), 16);
		}
		if ((v = (String) theme.get(uiid + ".bgColor")) != null) {
			bgColor = Integer.parseInt(v.trim(), 16);
		}
		if ((v = (String) theme.get(uiid + ".borderColor")) != null) {
			border = new BorderStyle(Integer.parseInt(v.trim(), 16), 1);
		}
		if ((v = (String) theme.get(uiid + ".transparency")) != null) {
			bgTransparency = Integer.parseInt(v.trim());
		}
		if ((v = (String) theme.get(uiid + ".padding")) != null) {
			readPadding(v);
		}
	}

	private void readPadding(String v) {
		int start = 0;
		for (int i = 0; i < 4; i++) {
			int comma = v.indexOf(',', start);
			if (comma < 0) {
				int n = Integer.parseInt(v.substring(start).trim());
				for (; i < 4; i++) {
					padding[i] = n;
				}
				return;
			}
			padding[i] = Integer.parseInt(v.substring(start, comma).trim());
			start = comma + 1;
		}
	}

	public void setFgColor(int color, boolean override) {
		fgColor = color;
	}

	public void setBgColor(int color, boolean override) {
		bgColor = color;
	}

	public void setBgTransparency(int transparency) {
		bgTransparency = transparency;
	}

	public int getBgTransparency() {
		return bgTransparency;
	}

	public void setSelectionColor(int color, boolean override) {
		selectionColor = color;
	}

	/**
	 * A border of this colour, keeping the width of the border there is (1 if none).
	 */
	public void setBorderColor(int color, boolean override) {
		border = new BorderStyle(color, border != null ? border.width : 1);
	}

	/**
	 * null means no border.
	 */
	public void setBorder(BorderStyle border) {
		this.border = border;
	}

	public boolean isStretched() {
		return stretched;
	}

	public void setPadding(int all, boolean override) {
		setPadding(all, all, all, all);
	}

	public void setPadding(int top, int left, int bottom, int right) {
		padding[0] = top;
		padding[1] = left;
		padding[2] = bottom;
		padding[3] = right;
	}

	public void setPadding(Padding p) {
		setPadding(p.top, p.left, p.bottom, p.right);
	}

	public int getPadding(int side) {
		return padding[side];
	}

	public void setMargin(int all, boolean override) {
		setMargin(all, all, all, all);
	}

	public void setMargin(int top, int left, int bottom, int right) {
		margin[0] = top;
		margin[1] = left;
		margin[2] = bottom;
		margin[3] = right;
	}

	public int getMargin(int side) {
		return margin[side];
	}
}
