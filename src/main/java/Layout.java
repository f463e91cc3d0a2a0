/**
 * Places the children of a Container inside its padding; each child keeps its own margins.
 * Children whose bounds were fixed by hand are left alone.
 */
public abstract class Layout {

	public static boolean isEnabled() {
		return true;
	}

	public void addLayoutComponent(Object constraint, RenderedItem comp, Container container) {
	}

	public void removeLayoutComponent(RenderedItem comp) {
	}

	public Object getComponentConstraint(RenderedItem comp) {
		return null;
	}

	public abstract void layoutContainer(Container container);

	public abstract Size getPreferredSize(Container container);

	/**
	 * Gives comp the box x,y,w,h less its margins. Sizes go through setWidth/setHeight, so a text
	 * area does not open its editor.
	 */
	static void place(RenderedItem comp, int x, int y, int w, int h) {
		if (comp.fixedBounds) {
			return;
		}
		Style s = comp.getStyle();
		comp.setX(x + s.getMargin(1));
		comp.setY(y + s.getMargin(0));
		comp.setWidth(w - s.getMargin(1) - s.getMargin(3));
		comp.setHeight(h - s.getMargin(0) - s.getMargin(2));
	}

	/**
	 * The preferred size of comp with its margins.
	 */
	static Size outerSize(RenderedItem comp) {
		Size p = comp.getPreferredSize();
		Style s = comp.getStyle();
		return new Size(p.width + s.getMargin(1) + s.getMargin(3), p.height + s.getMargin(0) + s.getMargin(2));
	}
}
