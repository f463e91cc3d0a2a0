/**
 * Stacks the children along one axis: 1 = X (left to right, each its preferred width and the
 * full height), 2 = Y (top to bottom, each its preferred height and the full width).
 */
public class BoxLayout extends Layout {
	private int axis;

	public BoxLayout(int axis) {
		this.axis = axis;
	}

	public void layoutContainer(Container container) {
		Style s = container.getStyle();
		int left = s.getPadding(1);
		int top = s.getPadding(0);
		int width = container.getWidth() - left - s.getPadding(3);
		int height = container.getHeight() - top - s.getPadding(2);
		int pos = 0;
		for (int i = 0; i < container.getComponentCount(); i++) {
			RenderedItem comp = container.getComponent(i);
			Size p = outerSize(comp);
			if (axis == 1) {
				place(comp, left + pos, top, p.width, height);
				pos += p.width;
			} else {
				place(comp, left, top + pos, width, p.height);
				pos += p.height;
			}
		}
	}

	public Size getPreferredSize(Container container) {
		int w = 0;
		int h = 0;
		for (int i = 0; i < container.getComponentCount(); i++) {
			Size p = outerSize(container.getComponent(i));
			if (axis == 1) {
				w += p.width;
				h = Math.max(h, p.height);
			} else {
				w = Math.max(w, p.width);
				h += p.height;
			}
		}
		Style s = container.getStyle();
		return new Size(w + s.getPadding(1) + s.getPadding(3), h + s.getPadding(0) + s.getPadding(2));
	}
}
