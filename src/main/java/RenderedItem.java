/**
 * The base of every item of the toolkit. Its bounds are relative to its parent's content, and
 * paint(g) draws at getX()/getY() in the parent's coordinates (Container.paint translates by its
 * own position only).
 */
public class RenderedItem {
	public Container parent;
	/**
	 * The form of an item shown as an overlay (ActivationToggle); otherwise the form is found
	 * through the parents.
	 */
	public Form form;
	public Rectangle bounds = new Rectangle();
	public int x;
	public int y;
	public int scrollX;
	public int scrollY;
	public boolean focused;
	/**
	 * Set on the item that takes the keys of its form.
	 */
	public boolean active;
	public boolean entering;
	public boolean enabled = true;
	/**
	 * While set, a resize does not open the native editor of a text area.
	 */
	public boolean busy;
	public String title;
	public boolean animated;
	public boolean pointerBlocked;
	/**
	 * Set when the bounds were placed by hand; layouts leave such an item alone.
	 */
	public boolean fixedBounds;
	public boolean scrollVisible = true;
	public boolean handlesInput;
	boolean smoothScrolling;
	private String name;
	private Style style;
	private boolean focusable = true;
	private boolean visible = true;
	private boolean showing;
	private int preferredWidth;
	private int preferredHeight;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return bounds.size.width;
	}

	public int getHeight() {
		return bounds.size.height;
	}

	public void setX(int x) {
		this.x = x;
		bounds.x = x;
	}

	public void setY(int y) {
		this.y = y;
		bounds.y = y;
	}

	public void setWidth(int width) {
		bounds.size.width = width;
	}

	public void setHeight(int height) {
		bounds.size.height = height;
	}

	public void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	/**
	 * The x on the screen: the own x plus the parents' content origins, less the own scroll.
	 */
	public int getAbsoluteX() {
		int ax = getX() - scrollX;
		if (parent != null) {
			ax += parent.getAbsoluteX();
		}
		return ax;
	}

	public int getAbsoluteY() {
		int ay = getY() - scrollY;
		if (parent != null) {
			ay += parent.getAbsoluteY();
		}
		return ay;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * Tests a point in screen coordinates.
	 */
	public boolean contains(int px, int py) {
		int ax = getAbsoluteX() + scrollX;
		int ay = getAbsoluteY() + scrollY;
		return px >= ax && px < ax + getWidth() && py >= ay && py < ay + getHeight();
	}

	public Size calcPreferredSize() {
		return new Size(0, 0);
	}

	public int calcPreferredWidth() {
		return calcPreferredSize().width;
	}

	public int calcPreferredHeight() {
		return calcPreferredSize().height;
	}

	/**
	 * What layouts ask for.
	 */
	public Size getPreferredSize() {
		return new Size(getPreferredWidth(), getPreferredHeight());
	}

	public int getPreferredWidth() {
		if (preferredWidth > 0) {
			return preferredWidth;
		}
		return calcPreferredWidth();
	}

	public int getPreferredHeight() {
		if (preferredHeight > 0) {
			return preferredHeight;
		}
		return calcPreferredHeight();
	}

	/**
	 * Also gives the item that size at once; a Container reports its size as its preferred one.
	 */
	public void setPreferredSize(Size size) {
		setPreferredWidth(size.width);
		setPreferredHeight(size.height);
	}

	public void setPreferredWidth(int width) {
		preferredWidth = width;
		setWidth(width);
	}

	public void setPreferredHeight(int height) {
		preferredHeight = height;
		setHeight(height);
	}

	/**
	 * The form of an overlay, the form itself, or the form of the parent.
	 */
	public Form getForm() {
		if (form != null) {
			return form;
		}
		if (this instanceof Form) {
			return (Form) this;
		}
		if (parent != null) {
			return parent.getForm();
		}
		return null;
	}

	public void show() {
		showing = true;
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * Disposing a form also closes it (Platform.dispose).
	 */
	public void dispose() {
		showing = false;
		if (this instanceof Form) {
			Platform.getInstance().dispose((Form) this);
		}
	}

	/**
	 * Called after the parent has laid this item out.
	 */
	public void laidOut() {
	}

	public void layoutContent() {
	}

	public void setNeedsLayout(boolean needs) {
		invalidate();
	}

	public void invalidate() {
		repaint();
	}

	/**
	 * Safe from any thread: only asks the event thread for a paint. An item on no form (e.g. the
	 * reused label of a list renderer, changed while the list paints) asks for none.
	 */
	public void repaint() {
		if (getForm() != null) {
			Platform.getInstance().repaint();
		}
	}

	public void paint(Painter g) {
	}

	/**
	 * Background (style colour at its transparency), the item, its border and, unless the look
	 * hides them, scroll bars.
	 */
	public void paintComponent(Painter g, boolean background) {
		if (!visible) {
			return;
		}
		Style s = getStyle();
		if (s.bgTransparency != 0) {
			g.setColor(s.bgColor);
			g.fillRect(getX(), getY(), getWidth(), getHeight(), s.bgTransparency);
		}
		g.translate(-scrollX, -scrollY);
		paint(g);
		g.translate(scrollX, scrollY);
		if (s.border != null) {
			g.setColor(s.border.color);
			for (int i = 0; i < s.border.width; i++) {
				g.drawRect(getX() + i, getY() + i, getWidth() - 1 - 2 * i, getHeight() - 1 - 2 * i);
			}
		}
		LookAndFeel look = Application.getInstance().look;
		if (!look.hideScrollBar && this instanceof Container && ((Container) this).overflowsVertically()) {
			int h = ((Container) this).getScrollSize().height;
			look.paintVertical(g, this, (float) scrollY / h, (float) getHeight() / h);
		}
	}

	public Style getStyle() {
		if (style == null) {
			style = Application.getInstance().getComponentStyle(name);
		}
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * The name picks the theme entries of the style; a new name takes a new style from the theme.
	 */
	public void setName(String name) {
		this.name = name;
		style = null;
	}

	public String toString2() {
		return getClass().getName() + "[name = " + name + ", " + bounds + "]";
	}

	public void setSmoothScrolling(boolean smoothScrolling) {
		this.smoothScrolling = smoothScrolling;
	}

	public boolean isSmoothScrolling() {
		return smoothScrolling;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public void requestFocus() {
		Form f = getForm();
		if (f != null) {
			f.setFocused(this);
		}
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isFocused() {
		return focused;
	}

	public void focusGained() {
	}

	public void focusLost() {
	}

	public void onKeyPressed(int keyCode) {
	}

	public void onKeyReleased(int keyCode) {
	}

	/**
	 * Called by the form after onKeyPressed for every key press the item gets.
	 */
	public void handleKey(int keyCode) {
	}

	public void dispatchPointer(int x, int y) {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		repaint();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		repaint();
	}

	/**
	 * Asks the parents to scroll so that rect, given relative to space's parent (or to the
	 * content of space when space is the container asked), becomes visible.
	 */
	public void scrollRectToVisible(Rectangle rect, RenderedItem space) {
		if (parent != null) {
			parent.scrollRectToVisible(rect, space);
		}
	}

	public boolean isAnimated() {
		return animated;
	}

	/**
	 * One animation tick; true asks for a paint.
	 */
	public boolean animate() {
		return false;
	}
}
