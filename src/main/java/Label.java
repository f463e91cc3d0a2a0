/**
 * Text and/or an icon. alignment: 1 left, 3 right, 4 centre. textPosition (where the text sits
 * beside the icon): 0 top, 1 left, 2 bottom, 3 right. The look paints and sizes it.
 */
public class Label extends RenderedItem {
	public String text = "";
	public Image2 icon;
	public int alignment = 1;
	public int textPosition = 3;
	/**
	 * Horizontal shift of the text, moved by the renderers for the ticker of a selected row.
	 */
	public int textOffset;
	public boolean textScrollPaused;
	public boolean tickerEnabled;
	/**
	 * Text too wide for the label ends in "..." while set.
	 */
	public boolean clipped;
	/**
	 * Text wraps onto several lines at the label width while set.
	 */
	public boolean multiline;

	public Label() {
		this("");
	}

	public Label(String text) {
		setName("Label");
		setFocusable(false);
		setText(text);
	}

	public Label(Image2 icon) {
		this("");
		this.icon = icon;
	}

	/**
	 * null is kept as "".
	 */
	public void setText(String text) {
		this.text = text != null ? text : "";
		repaint();
	}

	public void setIcon(Image2 icon) {
		this.icon = icon;
		repaint();
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
		repaint();
	}

	public void setTextPosition(int textPosition) {
		this.textPosition = textPosition;
		repaint();
	}

	/**
	 * Nothing reads it.
	 */
	public void setSelectable(boolean selectable) {
	}

	public void paint(Painter g) {
		Application.getInstance().look.paintLabel(g, this);
	}

	public Size calcPreferredSize() {
		return Application.getInstance().look.createForLabel(this);
	}
}
