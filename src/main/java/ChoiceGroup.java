import javax.microedition.lcdui.Canvas;

/**
 * A vertical list over a ListModel. Each row is the component its ItemRenderer returns for the
 * value; the renderer's focus item, if any, is painted behind the selected row. UP and DOWN move
 * the selection (past the ends only when wrapAround is set), FIRE fires the action listeners,
 * who read getSelectedIndex().
 */
public class ChoiceGroup extends RenderedItem {
	public ListModel model;
	public ItemRenderer renderer = RendererFactory.create();
	/**
	 * Pixels added below every row.
	 */
	public int itemGap;
	public boolean wrapAround;
	/**
	 * 0 = none; the selection moves, not the rows.
	 */
	public int fixedSelection;
	public boolean inputOnFocus = true;
	private boolean scrollToSelected = true;
	private EventDispatcher actionListeners = new EventDispatcher();
	/**
	 * Pixel offset of the first row; scrollTarget is where smooth scrolling is heading.
	 */
	private int scrollPos;
	private int scrollTarget;
	private final PairListener modelListener = new ModelListener();

	public ChoiceGroup() {
		this(new ListModel());
	}

	public ChoiceGroup(Object[] items) {
		this(new ListModel(items));
	}

	public ChoiceGroup(ListModel model) {
		setModel(model);
	}

	public void setModel(ListModel model) {
		if (this.model != null) {
			this.model.removeListener(modelListener);
			this.model.removeSelectionListener(modelListener);
		}
		this.model = model;
		model.addListener(modelListener);
		model.addSelectionListener(modelListener);
		repaint();
	}

	public void addItem(Object item) {
		model.add(item);
	}

	/**
	 * The number of items.
	 */
	public int size() {
		return model.size();
	}

	public int getSelectedIndex() {
		return model.getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		model.setSelectedIndex(index);
	}

	public Object getSelectedItem() {
		return model.get(model.getSelectedIndex());
	}

	/**
	 * Selects index; when scroll is set the row is also brought into view at once.
	 */
	public void selectItem(int index, boolean scroll) {
		model.setSelectedIndex(index);
		if (scroll) {
			scrollToSelection();
			scrollPos = scrollTarget;
		}
	}

	public void setItemRenderer(ItemRenderer renderer) {
		this.renderer = renderer;
		repaint();
	}

	public void addActionListener(CommandListener2 listener) {
		actionListeners.addListener(listener);
	}

	public void setScrollToSelected(boolean scrollToSelected) {
		this.scrollToSelected = scrollToSelected;
	}

	public void setFixedSelection(boolean fixed) {
		fixedSelection = fixed ? 1 : 0;
	}

	public void setHandlesInput(boolean handlesInput) {
		this.handlesInput = handlesInput;
	}

	/**
	 * The size of one row, itemGap included; 0x0 for an empty list.
	 */
	public Size getElementSize(boolean selected) {
		if (model.size() == 0) {
			return new Size(0, 0);
		}
		int index = model.getSelectedIndex();
		if (index < 0 || index >= model.size()) {
			index = 0;
		}
		Size s = renderer.render(this, model.get(index), index, selected).getPreferredSize();
		return new Size(s.width, s.height + itemGap);
	}

	public Size calcPreferredSize() {
		return Application.getInstance().look.createForChoiceGroup(this);
	}

	/**
	 * Shown lists tick on their form, so that smooth scrolling and the animate() overrides run.
	 */
	public void show() {
		super.show();
		Form f = getForm();
		if (f != null) {
			f.registerAnimated(this);
		}
	}

	public void onKeyPressed(int keyCode) {
		int action = Platform.getInstance().getGameAction(keyCode);
		int count = model.size();
		int selected = model.getSelectedIndex();
		if (action == Canvas.UP) {
			if (selected > 0) {
				selectItem(selected - 1, false);
			} else if (wrapAround && count > 0) {
				selectItem(count - 1, false);
			}
		} else if (action == Canvas.DOWN) {
			if (selected < count - 1) {
				selectItem(selected + 1, false);
			} else if (wrapAround && count > 0) {
				selectItem(0, false);
			}
		} else if (action == Canvas.FIRE) {
			actionListeners.fireAction(new CommandEvent(this));
		}
	}

	/**
	 * Sets the scroll target so that the selected row is inside the list, if scrollToSelected.
	 */
	private void scrollToSelection() {
		int rowHeight = getElementSize(false).height;
		int viewHeight = getHeight() - getStyle().getPadding(0) - getStyle().getPadding(2);
		if (!scrollToSelected || rowHeight == 0 || viewHeight <= 0) {
			return;
		}
		int top = model.getSelectedIndex() * rowHeight;
		if (top < scrollTarget) {
			scrollTarget = top;
		} else if (top + rowHeight - itemGap > scrollTarget + viewHeight) {
			scrollTarget = top + rowHeight - itemGap - viewHeight;
		}
		if (!smoothScrolling) {
			scrollPos = scrollTarget;
		}
	}

	/**
	 * Moves half the way to the scroll target; true while it moves.
	 */
	public boolean animate() {
		if (scrollPos == scrollTarget) {
			return false;
		}
		int step = (scrollTarget - scrollPos) / 2;
		if (step == 0) {
			step = scrollTarget > scrollPos ? 1 : -1;
		}
		scrollPos += step;
		return true;
	}

	/**
	 * Paints the rows that show inside the list (clipped to it).
	 */
	public void paint(Painter g) {
		int count = model.size();
		int rowHeight = getElementSize(false).height;
		if (count == 0 || rowHeight == 0) {
			return;
		}
		Style s = getStyle();
		int x = getX() + s.getPadding(1);
		int width = getWidth() - s.getPadding(1) - s.getPadding(3);
		int top = getY() + s.getPadding(0);
		int height = getHeight() - s.getPadding(0) - s.getPadding(2);
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x, top, width, height);
		int selected = model.getSelectedIndex();
		for (int i = scrollPos / rowHeight; i < count; i++) {
			int rowY = top + i * rowHeight - scrollPos;
			if (rowY >= top + height) {
				break;
			}
			if (i == selected) {
				RenderedItem focus = renderer.getFocusItem();
				if (focus != null) {
					paintRow(g, focus, x, rowY, width, rowHeight - itemGap);
				}
			}
			paintRow(g, renderer.render(this, model.get(i), i, i == selected), x, rowY, width, rowHeight - itemGap);
		}
		g.setClip(cx, cy, cw, ch);
	}

	private static void paintRow(Painter g, RenderedItem row, int x, int y, int width, int height) {
		row.setX(x);
		row.setY(y);
		row.setWidth(width);
		row.setHeight(height);
		row.paintComponent(g, true);
	}

	/**
	 * Told by the model about added items (onMove) and selection changes (onReset). A named
	 * class: the name ChoiceGroup$1 is taken by an existing class.
	 */
	private final class ModelListener implements PairListener {
		public void onMove(int a, int b) {
			setNeedsLayout(true);
			scrollToSelection();
			repaint();
		}

		public void onReset() {
			scrollToSelection();
			repaint();
		}
	}
}
