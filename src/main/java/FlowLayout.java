/**
 * Places the children left to right in rows, starting a new row when the next child does not
 * fit. Each row is aligned: 1 left (the default), 4 centre.
 */
public class FlowLayout extends Layout {
	private int alignment;

	public FlowLayout() {
		this(1);
	}

	public FlowLayout(int alignment) {
		this.alignment = alignment;
	}

	public void layoutContainer(Container container) {
		Style s = container.getStyle();
		int left = s.getPadding(1);
		int width = container.getWidth() - left - s.getPadding(3);
		int y = s.getPadding(0);
		int count = container.getComponentCount();
		int first = 0;
		while (first < count) {
			// one row: as many children as fit, at least one
			int rowWidth = 0;
			int rowHeight = 0;
			int end = first;
			while (end < count) {
				Size p = outerSize(container.getComponent(end));
				if (end > first && rowWidth + p.width > width) {
					break;
				}
				rowWidth += p.width;
				rowHeight = Math.max(rowHeight, p.height);
				end++;
			}
			int x = left;
			if (alignment == 4) {
				x += (width - rowWidth) / 2;
			}
			for (int i = first; i < end; i++) {
				RenderedItem comp = container.getComponent(i);
				Size p = outerSize(comp);
				place(comp, x, y, p.width, p.height);
				x += p.width;
			}
			y += rowHeight;
			first = end;
		}
	}

	public Size getPreferredSize(Container container) {
		int w = 0;
		int h = 0;
		for (int i = 0; i < container.getComponentCount(); i++) {
			Size p = outerSize(container.getComponent(i));
			w += p.width;
			h = Math.max(h, p.height);
		}
		Style s = container.getStyle();
		return new Size(w + s.getPadding(1) + s.getPadding(3), h + s.getPadding(0) + s.getPadding(2));
	}
}
