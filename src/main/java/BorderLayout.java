/**
 * Places up to five children by the constraints "North", "South", "East", "West" and "Center":
 * North and South take their preferred heights across the width, East and West their preferred
 * widths between them, Center the rest.
 */
public class BorderLayout extends Layout {
	/**
	 * Each slot holds at most one child. Adding a second child under the same constraint
	 * overwrites the reference, and the earlier child is no longer placed by this layout.
	 */
	private RenderedItem north;
	private RenderedItem south;
	private RenderedItem east;
	private RenderedItem west;
	private RenderedItem center;

	/**
	 * Constraints are matched by equals against the five exact strings. Any other constraint, null
	 * included, leaves every slot unchanged.
	 */
	public void addLayoutComponent(Object constraint, RenderedItem comp, Container container) {
		if ("North".equals(constraint)) {
			north = comp;
		} else if ("South".equals(constraint)) {
			south = comp;
		} else if ("East".equals(constraint)) {
			east = comp;
		} else if ("West".equals(constraint)) {
			west = comp;
		} else if ("Center".equals(constraint)) {
			center = comp;
		}
	}

	/**
	 * Clears only the first slot holding comp by identity; a child held in no slot changes
	 * nothing.
	 */
	public void removeLayoutComponent(RenderedItem comp) {
		if (comp == north) {
			north = null;
		} else if (comp == south) {
			south = null;
		} else if (comp == east) {
			east = null;
		} else if (comp == west) {
			west = null;
		} else if (comp == center) {
			center = null;
		}
	}

	public Object getComponentConstraint(RenderedItem comp) {
		if (comp == north) {
			return "North";
		} else if (comp == south) {
			return "South";
		} else if (comp == east) {
			return "East";
		} else if (comp == west) {
			return "West";
		} else if (comp == center) {
			return "Center";
		}
		return null;
	}

	/**
	 * North and South span the full inner width first, then West and East share the height left
	 * between them, and Center fills what remains. With height 100, no padding, North 20 high and
	 * South 10 high, West, East and Center get y 20 and height 70.
	 */
	public void layoutContainer(Container container) {
		Style s = container.getStyle();
		int top = s.getPadding(0);
		int left = s.getPadding(1);
		// bottom and right are edge coordinates, not sizes, so each width and height below is a
		// difference of edges.
		int bottom = container.getHeight() - s.getPadding(2);
		int right = container.getWidth() - s.getPadding(3);
		if (north != null) {
			int h = outerSize(north).height;
			place(north, left, top, right - left, h);
			top += h;
		}
		if (south != null) {
			int h = outerSize(south).height;
			place(south, left, bottom - h, right - left, h);
			bottom -= h;
		}
		if (west != null) {
			int w = outerSize(west).width;
			place(west, left, top, w, bottom - top);
			left += w;
		}
		if (east != null) {
			int w = outerSize(east).width;
			place(east, right - w, top, w, bottom - top);
			right -= w;
		}
		if (center != null) {
			place(center, left, top, right - left, bottom - top);
		}
	}

	public Size getPreferredSize(Container container) {
		Size n = north != null ? outerSize(north) : new Size();
		Size so = south != null ? outerSize(south) : new Size();
		Size e = east != null ? outerSize(east) : new Size();
		Size w = west != null ? outerSize(west) : new Size();
		Size c = center != null ? outerSize(center) : new Size();
		Style s = container.getStyle();
		// Width is the widest of North, South and the West plus Center plus East row. With North
		// 50 wide, West 10, Center 30 and East 20, it is 60 before padding.
		int width = Math.max(Math.max(n.width, so.width), w.width + c.width + e.width);
		int height = n.height + so.height + Math.max(Math.max(w.height, e.height), c.height);
		return new Size(width + s.getPadding(1) + s.getPadding(3), height + s.getPadding(0) + s.getPadding(2));
	}
}
