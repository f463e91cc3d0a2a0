import java.util.Vector;

/**
 * The default look: paints and sizes labels, buttons, radio buttons, text areas and combo boxes
 * from their styles. Labels place the text beside the icon by textPosition and the pair by
 * alignment; a focused label is drawn on its style's selection colour.
 */
public final class DefaultLook extends LookAndFeel {
	private static final int GAP = 2;

	public void paintLabel(Painter g, Label l) {
		paintLabelContent(g, l, 0);
	}

	/**
	 * The label's icon and text; lead is room kept free on the left (the radio mark).
	 */
	private void paintLabelContent(Painter g, Label l, int lead) {
		Style s = l.getStyle();
		Font2 font = s.font;
		int x = l.getX();
		int y = l.getY();
		int w = l.getWidth();
		int h = l.getHeight();
		if (l.focused) {
			g.setColor(s.selectionColor);
			g.fillRect(x, y, w, h);
		}
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		int innerX = x + s.getPadding(1) + lead;
		int innerW = w - s.getPadding(1) - s.getPadding(3) - lead;
		int innerY = y + s.getPadding(0);
		int innerH = h - s.getPadding(0) - s.getPadding(2);
		int iw = l.icon != null ? l.icon.getWidth() : 0;
		int ih = l.icon != null ? l.icon.getHeight() : 0;
		boolean beside = l.textPosition == 1 || l.textPosition == 3;
		int textRoom = beside ? innerW - iw - (iw > 0 ? GAP : 0) : innerW;
		String[] lines = textLines(l, font, textRoom);
		int tw = 0;
		for (int i = 0; i < lines.length; i++) {
			tw = Math.max(tw, font.stringWidth(lines[i]));
		}
		int th = lines.length * font.getHeight();
		int gap = iw > 0 && tw > 0 ? GAP : 0;
		int contentW = beside ? iw + gap + tw : Math.max(iw, tw);
		int contentH = beside ? Math.max(ih, th) : ih + gap + th;
		int left = align(l.alignment, innerX, innerW, contentW);
		int top = innerY + (innerH - contentH) / 2;
		int iconX;
		int iconY;
		int textX;
		int textY;
		if (beside) {
			iconY = top + (contentH - ih) / 2;
			textY = top + (contentH - th) / 2;
			if (l.textPosition == 1) {
				textX = left;
				iconX = left + tw + gap;
			} else {
				iconX = left;
				textX = left + iw + gap;
			}
		} else {
			iconX = left + (contentW - iw) / 2;
			textX = left + (contentW - tw) / 2;
			if (l.textPosition == 0) {
				textY = top;
				iconY = top + th + gap;
			} else {
				iconY = top;
				textY = top + ih + gap;
			}
		}
		if (l.icon != null) {
			g.drawImage(l.icon, iconX, iconY);
		}
		g.setFont(font);
		g.setColor(l.focused ? s.bgColor : l.enabled ? s.fgColor : 0x808080);
		for (int i = 0; i < lines.length; i++) {
			int lx = lines.length > 1 ? align(l.alignment, textX, tw, font.stringWidth(lines[i])) : textX;
			g.drawString(lines[i], lx + l.textOffset, textY + i * font.getHeight());
		}
		g.setClip(cx, cy, cw, ch);
	}

	private static int align(int alignment, int x, int room, int width) {
		if (alignment == 3) {
			return x + room - width;
		}
		if (alignment == 4) {
			return x + (room - width) / 2;
		}
		return x;
	}

	/**
	 * One line, or the wrapped lines of a multiline label; a clipped label too wide ends in
	 * "...".
	 */
	private static String[] textLines(Label l, Font2 font, int room) {
		String text = l.text;
		if (text.length() == 0) {
			return new String[0];
		}
		if (l.multiline && room > 0) {
			return wrap(text, font, room);
		}
		if (l.clipped && room > 0 && font.stringWidth(text) > room) {
			int n = text.length();
			while (n > 0 && font.stringWidth(text.substring(0, n) + "...") > room) {
				n--;
			}
			text = text.substring(0, n) + "...";
		}
		return new String[] {text};
	}

	/**
	 * Breaks at spaces and newlines; a word wider than the room is cut.
	 */
	private static String[] wrap(String text, Font2 font, int room) {
		Vector lines = new Vector();
		int start = 0;
		int len = text.length();
		while (start < len) {
			int end = start;
			int lastSpace = -1;
			while (end < len && text.charAt(end) != '\n') {
				if (font.stringWidth(text.substring(start, end + 1)) > room) {
					break;
				}
				if (text.charAt(end) == ' ') {
					lastSpace = end;
				}
				end++;
			}
			if (end < len && text.charAt(end) != '\n' && lastSpace > start) {
				end = lastSpace;
			}
			if (end == start) {
				end = start + 1;
			}
			lines.addElement(text.substring(start, end));
			start = end;
			if (start < len && (text.charAt(start) == ' ' || text.charAt(start) == '\n')) {
				start++;
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public Size createForLabel(Label l) {
		return labelSize(l, 0);
	}

	private Size labelSize(Label l, int lead) {
		Style s = l.getStyle();
		Font2 font = s.font;
		int iw = l.icon != null ? l.icon.getWidth() : 0;
		int ih = l.icon != null ? l.icon.getHeight() : 0;
		int padW = s.getPadding(1) + s.getPadding(3) + lead;
		int room = l.getWidth() - padW;
		boolean beside = l.textPosition == 1 || l.textPosition == 3;
		if (beside) {
			room -= iw + GAP;
		}
		String[] lines = textLines(l, font, room);
		int tw = 0;
		for (int i = 0; i < lines.length; i++) {
			tw = Math.max(tw, font.stringWidth(lines[i]));
		}
		int th = Math.max(lines.length, 1) * font.getHeight();
		int gap = iw > 0 && tw > 0 ? GAP : 0;
		int w = beside ? iw + gap + tw : Math.max(iw, tw);
		int h = beside ? Math.max(ih, th) : ih + gap + th;
		return new Size(w + padW, h + s.getPadding(0) + s.getPadding(2));
	}

	/**
	 * A filled box in the background colour with a frame; the frame of the focused button is in
	 * the selection colour and twice as thick.
	 */
	public void paintButton(Painter g, Button b) {
		Style s = b.getStyle();
		g.setColor(s.bgColor);
		g.fillRect(b.getX(), b.getY(), b.getWidth(), b.getHeight());
		g.setColor(b.focused ? s.selectionColor : s.fgColor);
		g.drawRect(b.getX(), b.getY(), b.getWidth() - 1, b.getHeight() - 1);
		if (b.focused) {
			g.drawRect(b.getX() + 1, b.getY() + 1, b.getWidth() - 3, b.getHeight() - 3);
		}
		boolean focused = b.focused;
		b.focused = false;
		paintLabelContent(g, b, 0);
		b.focused = focused;
	}

	public Size createForButton(Button b) {
		Size size = labelSize(b, 0);
		size.width += 4;
		size.height += 4;
		return size;
	}

	/**
	 * A circle (filled when selected) before the text.
	 */
	public void paintRadioButton(Painter g, RadioButton r) {
		Style s = r.getStyle();
		int d = s.font.getHeight() - 2;
		int x = r.getX() + s.getPadding(1);
		int y = r.getY() + (r.getHeight() - d) / 2;
		boolean focused = r.focused;
		r.focused = false;
		paintLabelContent(g, r, d + GAP);
		r.focused = focused;
		g.setColor(focused ? s.selectionColor : s.fgColor);
		g.drawArc(x, y, d, d, 0, 360);
		if (r.selected) {
			g.fillArc(x + 3, y + 3, d - 5, d - 5, 0, 360);
		}
	}

	public Size createForRadioButton(RadioButton r) {
		return labelSize(r, r.getStyle().font.getHeight() + GAP);
	}

	/**
	 * The selected item's text and a down arrow at the right.
	 */
	public void paintComboBox(Painter g, ComboBox c) {
		Style s = c.getStyle();
		int a = s.font.getHeight() / 2;
		g.setColor(s.fgColor);
		g.drawRect(c.getX(), c.getY(), c.getWidth() - 1, c.getHeight() - 1);
		Object item = c.getSelectedItem();
		if (item != null) {
			g.setFont(s.font);
			g.drawString(item.toString(), c.getX() + s.getPadding(1) + GAP, c.getY() + s.getPadding(0) + GAP);
		}
		int ax = c.getX() + c.getWidth() - s.getPadding(3) - GAP - 2 * a;
		int ay = c.getY() + (c.getHeight() - a) / 2;
		g.fillTriangle(ax, ay, ax + 2 * a, ay, ax + a, ay + a);
	}

	public Size createForComboBox(ComboBox c) {
		Style s = c.getStyle();
		Font2 font = s.font;
		int w = 0;
		for (int i = 0; i < c.size(); i++) {
			w = Math.max(w, font.stringWidth(String.valueOf(c.model.get(i))));
		}
		return new Size(w + font.getHeight() + 3 * GAP + s.getPadding(1) + s.getPadding(3),
				font.getHeight() + 2 * GAP + s.getPadding(0) + s.getPadding(2));
	}

	/**
	 * The rows of the list, each as high as its selected element.
	 */
	public Size createForChoiceGroup(ChoiceGroup c) {
		Size row = c.getElementSize(false);
		Style s = c.getStyle();
		return new Size(row.width + s.getPadding(1) + s.getPadding(3),
				row.height * c.size() + s.getPadding(0) + s.getPadding(2));
	}

	/**
	 * The wrapped lines of the text, inside the margins.
	 */
	public void paintWrappedTextArea(Painter g, WrappedTextArea t) {
		Style s = t.getStyle();
		Font2 font = s.font;
		g.setFont(font);
		g.setColor(s.fgColor);
		int x = t.getX() + s.getMargin(1);
		int y = t.getY() + s.getMargin(0);
		int lineHeight = font.getHeight() + t.lineSpacing;
		for (int i = 0; i < t.getLineCount(); i++) {
			g.drawString(t.getLine(i), x, y + i * lineHeight);
		}
	}

	/**
	 * Never called: text areas are painted by paintWrappedTextArea alone.
	 */
	public void paintWrappedTextAreaBack(Painter g, WrappedTextArea t) {
	}

	public void paintWrappedTextAreaFront(Painter g, WrappedTextArea t) {
	}

	/**
	 * columns by rows of the widest character; preferred uses the rows the text needs, minimum
	 * only the rows set.
	 */
	public Size createForWrappedTextArea(WrappedTextArea t, boolean preferred) {
		Style s = t.getStyle();
		Font2 font = s.font;
		int rows = preferred ? t.getEffectiveRows() : t.rows;
		return new Size(t.columns * font.charWidth(WrappedTextArea.getMeasureChar()) + s.getMargin(1) + s.getMargin(3),
				rows * (font.getHeight() + t.lineSpacing) + s.getMargin(0) + s.getMargin(2));
	}

	/**
	 * Never called: text areas are sized by createForWrappedTextArea.
	 */
	public Size createForWrappedTextAreaPlain(WrappedTextArea t) {
		return createForWrappedTextArea(t, false);
	}
}
