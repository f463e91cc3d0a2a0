import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A screen of the toolkit: an optional title bar, the content (this container) and the soft-key
 * bar, on the platform's canvas. The content area is fixed at construction (and by setTitle), so
 * items can be sized from getWidth()/getHeight() before the form is shown.
 * <p>
 * Keys: an open overlay (toggle) takes them first, then the soft keys go to the commands, then
 * the key target gets onKeyPressed and handleKey; UP/DOWN that the target does not use as a list
 * move the focus (or scroll). The key target is the focused item, or else the first ChoiceGroup.
 * <p>
 * Commands: one is on the left soft key; two are left and right; with three or more the first is
 * on the left and "Menu" on the right opens a list of the others. A command runs its own
 * actionPerformed and then, unless the event is consumed, the form's action listener.
 */
public class Form extends Container {
	/**
	 * The focused item (the key target), or null.
	 */
	public RenderedItem focused;
	/**
	 * The form that was current when this one was shown (see Platform.show).
	 */
	Form previous;
	private Vector commands = new Vector();
	private CommandListener2 actionListener;
	private ItemRenderer itemRenderer;
	private boolean focusCycle;
	private Vector animations = new Vector();
	private ActivationToggle toggle;
	/**
	 * The list of the command menu while it is open.
	 */
	private ChoiceGroup menuList;
	/**
	 * The item that got the last key press.
	 */
	private RenderedItem pressTarget;
	private Style titleStyle = Application.getInstance().getComponentStyle("Title");
	private Style barStyle = Application.getInstance().getComponentStyle("SoftButton");

	public Form() {
		this(null);
	}

	public Form(String title) {
		setName("Form");
		setScrollableY(true);
		setTitle(title);
	}

	/**
	 * Sets the title and the content area under it.
	 */
	public void setTitle(String title) {
		this.title = title;
		Platform p = Platform.getInstance();
		setX(0);
		setY(titleHeight());
		setWidth(p.getScreenWidth());
		setHeight(p.getScreenHeight() - titleHeight() - barHeight());
		setNeedsLayout(true);
	}

	int titleHeight() {
		return title != null ? titleStyle.font.getHeight() + 4 : 0;
	}

	int barHeight() {
		return barStyle.font.getHeight() + 4;
	}

	public void show() {
		Platform.getInstance().show(this, true);
	}

	/**
	 * Shows the form this one was shown over, without recording this one.
	 */
	public void back() {
		if (previous != null) {
			Platform.getInstance().show(previous, false);
		}
	}

	/**
	 * Called on the event thread when the form becomes current: shows the content and gives the
	 * keys to the initial focus.
	 */
	void prepare() {
		super.show();
		if (focused == null || !containsComponent(focused)) {
			focused = null;
			RenderedItem first = findFocus(this, true);
			if (first == null) {
				first = findFocus(this, false);
			}
			if (first == null) {
				first = findList(this);
			}
			setFocused(first);
		}
	}

	/**
	 * The first item with its focused flag set (flagged), or the first focusable item.
	 */
	private static RenderedItem findFocus(Container c, boolean flagged) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			RenderedItem comp = c.getComponent(i);
			if (flagged ? comp.focused : comp.isFocusable()) {
				return comp;
			}
			if (comp instanceof Container) {
				RenderedItem found = findFocus((Container) comp, flagged);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static RenderedItem findList(RenderedItem comp) {
		if (comp instanceof ChoiceGroup) {
			return comp;
		}
		if (comp instanceof Container) {
			Container c = (Container) comp;
			for (int i = 0; i < c.getComponentCount(); i++) {
				RenderedItem found = findList(c.getComponent(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Moves the focus (and the keys) to comp; null clears it.
	 */
	public void setFocused(RenderedItem comp) {
		if (focused == comp) {
			return;
		}
		RenderedItem old = focused;
		focused = comp;
		if (old != null) {
			old.focused = false;
			old.active = false;
			old.focusLost();
		}
		if (comp != null) {
			comp.focused = true;
			comp.active = true;
			comp.focusGained();
			scrollToComponent(comp);
		}
		repaint();
	}

	public void setFocusCycle(boolean focusCycle) {
		this.focusCycle = focusCycle;
	}

	/**
	 * The focusable items in traversal order.
	 */
	private Vector focusOrder() {
		Vector order = new Vector();
		addFocusable(this, order);
		return order;
	}

	private static void addFocusable(Container c, Vector order) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			RenderedItem comp = c.getComponent(i);
			if (comp.isFocusable()) {
				order.addElement(comp);
			} else if (comp instanceof Container) {
				addFocusable((Container) comp, order);
			}
		}
	}

	/**
	 * The place of comp in the focus traversal order (0 = first), -1 if it is not there.
	 */
	public int getRelativePosition(RenderedItem comp) {
		return focusOrder().indexOf(comp);
	}

	public void addCommand(ActionItem command) {
		commands.addElement(command);
		repaint();
	}

	public void removeCommand(ActionItem command) {
		for (int i = 0; i < commands.size(); i++) {
			if (commands.elementAt(i) == command) {
				commands.removeElementAt(i);
				break;
			}
		}
		repaint();
	}

	public void removeAllCommands() {
		commands.removeAllElements();
		repaint();
	}

	public void setActionListener(CommandListener2 listener) {
		actionListener = listener;
	}

	/**
	 * The renderer of the command menu's rows (the list's default when null).
	 */
	public void setItemRenderer(ItemRenderer renderer) {
		itemRenderer = renderer;
	}

	private void runCommand(ActionItem command) {
		CommandEvent evt = new CommandEvent(command);
		command.actionPerformed(evt);
		if (!evt.consumed && actionListener != null) {
			actionListener.actionPerformed(evt);
		}
	}

	private void softKey(boolean left) {
		int n = commands.size();
		if (left && n > 0) {
			runCommand((ActionItem) commands.elementAt(0));
		} else if (!left && n == 2) {
			runCommand((ActionItem) commands.elementAt(1));
		} else if (!left && n > 2) {
			openMenu();
		}
	}

	/**
	 * The commands after the first, as a list in an overlay above the right soft key.
	 */
	private void openMenu() {
		final Object[] items = new Object[commands.size() - 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = commands.elementAt(i + 1);
		}
		final ChoiceGroup list = new ChoiceGroup(items);
		if (itemRenderer != null) {
			list.setItemRenderer(itemRenderer);
		}
		list.addActionListener(new CommandListener2() {
			public void actionPerformed(CommandEvent e) {
				closeMenu();
				runCommand((ActionItem) items[list.getSelectedIndex()]);
			}
		});
		Container box = new Container(new BorderLayout());
		box.addWithConstraints("Center", list);
		Style s = box.getStyle();
		s.setBgColor(0xffffff, true);
		s.setBgTransparency(255);
		s.setBorderColor(barStyle.fgColor, true);
		s.setPadding(1, true);
		Platform p = Platform.getInstance();
		int w = p.getScreenWidth() * 2 / 3;
		int h = Math.min(list.getPreferredSize().height + 2, p.getScreenHeight() - barHeight());
		box.setX(p.getScreenWidth() - w);
		box.setY(p.getScreenHeight() - barHeight() - h);
		box.setWidth(w);
		box.setHeight(h);
		menuList = list;
		new ActivationToggle(this, box).setActive(true);
		list.show();
	}

	private void closeMenu() {
		if (menuList != null) {
			deregisterAnimated(menuList);
		}
		menuList = null;
		if (toggle != null) {
			toggle.setActive(false);
		}
	}

	/**
	 * Shows t's view as the overlay; it is painted last and gets the keys first.
	 */
	public void addToggle(ActivationToggle t) {
		toggle = t;
		repaint();
	}

	public void removeToggle() {
		toggle = null;
		repaint();
	}

	/**
	 * Animated items tick on the event thread while the form is current: an item's animate(),
	 * an Animation's animate(); an Animation also paints over the form.
	 */
	public void registerAnimated(Object animated) {
		if (!animations.contains(animated)) {
			animations.addElement(animated);
		}
		if (animated instanceof RenderedItem) {
			((RenderedItem) animated).animated = true;
		}
	}

	public void deregisterAnimated(Object animated) {
		animations.removeElement(animated);
		if (animated instanceof RenderedItem) {
			((RenderedItem) animated).animated = false;
		}
	}

	/**
	 * One animation tick; true when something asks for a paint.
	 */
	boolean tick(long now) {
		boolean paint = false;
		for (int i = 0; i < animations.size(); i++) {
			Object a = animations.elementAt(i);
			if (a instanceof RenderedItem ? ((RenderedItem) a).animate() : ((Animation) a).animate()) {
				paint = true;
			}
		}
		return paint;
	}

	private RenderedItem keyTarget() {
		if (toggle != null) {
			RenderedItem list = findList(toggle.view);
			return list != null ? list : toggle.view;
		}
		return focused != null ? focused : findList(this);
	}

	void keyPressed(int keyCode) {
		if (keyCode == -6 || keyCode == -7) {
			if (menuList != null) {
				if (keyCode == -6) {
					menuList.onKeyPressed(-5);
				} else {
					closeMenu();
				}
			} else if (toggle == null) {
				softKey(keyCode == -6);
			}
			return;
		}
		RenderedItem target = keyTarget();
		pressTarget = target;
		if (target != null) {
			target.onKeyPressed(keyCode);
			target.handleKey(keyCode);
		}
		int action = Platform.getInstance().getGameAction(keyCode);
		if (toggle == null && (action == Canvas.UP || action == Canvas.DOWN) && !(target instanceof ChoiceGroup)
				&& (target == null || !target.handlesInput)) {
			traverse(action == Canvas.DOWN);
		}
	}

	/**
	 * Only to the item that got the press: a release that follows a press on another form (e.g.
	 * the one that opened this Alert, or an Alert that press closed) is dropped.
	 */
	void keyReleased(int keyCode) {
		RenderedItem target = keyTarget();
		if (target != null && target == pressTarget) {
			pressTarget = null;
			target.onKeyReleased(keyCode);
		}
	}

	/**
	 * A held key repeats to the item that got its press, as onKeyPressed alone.
	 */
	void keyRepeated(int keyCode) {
		if (pressTarget != null && pressTarget == keyTarget()) {
			pressTarget.onKeyPressed(keyCode);
		}
	}

	/**
	 * To the next/previous focusable item (wrapping with setFocusCycle(true)); without one, a
	 * scrollable form scrolls by a line.
	 */
	private void traverse(boolean down) {
		Vector order = focusOrder();
		int i = order.indexOf(focused);
		int next = down ? i + 1 : i - 1;
		if (i >= 0 && focusCycle && order.size() > 0) {
			next = (next + order.size()) % order.size();
		}
		if (i >= 0 && next >= 0 && next < order.size()) {
			setFocused((RenderedItem) order.elementAt(next));
		} else if (isScrollable()) {
			int step = getStyle().font.getHeight();
			int max = Math.max(0, getScrollSize().height - getHeight());
			scrollY = Math.max(0, Math.min(max, scrollY + (down ? step : -step)));
			repaint();
		}
	}

	void pointerPressed(int x, int y) {
		Platform p = Platform.getInstance();
		if (y >= p.getScreenHeight() - barHeight()) {
			return;
		}
		if (toggle != null) {
			if (toggle.view instanceof Container) {
				((Container) toggle.view).handlePointer(new int[] {x}, new int[] {y});
			}
			return;
		}
		handlePointer(new int[] {x}, new int[] {y});
	}

	void pointerReleased(int x, int y) {
		Platform p = Platform.getInstance();
		if (y >= p.getScreenHeight() - barHeight()) {
			keyPressed(x < p.getScreenWidth() / 2 ? -6 : -7);
			return;
		}
		if (toggle != null) {
			if (toggle.view.contains(x, y)) {
				toggle.view.dispatchPointer(x, y);
			} else if (menuList != null) {
				closeMenu();
			}
			return;
		}
		dispatchPointer(x, y);
	}

	/**
	 * Background, content, title bar, soft-key bar, overlay, then the painting animations.
	 */
	public void paint(Painter g) {
		Platform p = Platform.getInstance();
		int w = p.getScreenWidth();
		g.translate(scrollX, scrollY);
		g.setColor(getStyle().bgColor);
		g.fillRect(getX(), getY(), getWidth(), getHeight());
		g.translate(-scrollX, -scrollY);
		super.paint(g);
		g.translate(scrollX, scrollY);
		if (title != null) {
			int th = titleHeight();
			g.setColor(titleStyle.bgColor);
			g.fillRect(getX(), getY() - th, getWidth(), th);
			g.setColor(titleStyle.fgColor);
			g.drawLine(getX(), getY() - 1, getX() + getWidth() - 1, getY() - 1);
			g.setFont(titleStyle.font);
			g.drawString(title, getX() + (getWidth() - titleStyle.font.stringWidth(title)) / 2, getY() - th + 2);
		}
		paintSoftKeys(g, w, p.getScreenHeight());
		if (toggle != null) {
			toggle.view.paintComponent(g, false);
		}
		for (int i = 0; i < animations.size(); i++) {
			Object a = animations.elementAt(i);
			if (a instanceof Animation) {
				((Animation) a).paint(g);
			}
		}
		g.translate(-scrollX, -scrollY);
	}

	private void paintSoftKeys(Painter g, int w, int screenHeight) {
		Application app = Application.getInstance();
		int n = commands.size();
		String left;
		String right;
		if (menuList != null) {
			left = app.getString("select", "Select");
			right = app.getString("cancel", "Cancel");
		} else {
			left = n > 0 ? commands.elementAt(0).toString() : null;
			right = n == 2 ? commands.elementAt(1).toString() : n > 2 ? app.getString("menu", "Menu") : null;
		}
		int bh = barHeight();
		int y = screenHeight - bh;
		g.setColor(barStyle.bgColor);
		g.fillRect(0, y, w, bh);
		g.setColor(barStyle.fgColor);
		g.drawLine(0, y, w - 1, y);
		g.setFont(barStyle.font);
		if (left != null) {
			g.drawString(left, 2, y + 2);
		}
		if (right != null) {
			g.drawString(right, w - 2 - barStyle.font.stringWidth(right), y + 2);
		}
	}

	/**
	 * A modal Alert with the text and an ok command (and a cancel command when cancelLabel is
	 * not null) that close it. Returns true when it was closed with ok.
	 */
	public static boolean showDialog(String title, String text, String okLabel, String cancelLabel) {
		final Alert alert = new Alert(title);
		alert.setLayout(new BoxLayout(2));
		Label label = new Label(text);
		label.multiline = true;
		// keeps the wrapped lines off the alert's frame
		label.getStyle().setPadding(2, true);
		label.setWidth(alert.getWidth());
		alert.addComponent(label);
		final boolean[] ok = new boolean[1];
		alert.addCommand(new ActionItem(okLabel) {
			public void actionPerformed(CommandEvent e) {
				ok[0] = true;
				alert.dispose();
			}
		});
		if (cancelLabel != null) {
			alert.addCommand(new ActionItem(cancelLabel) {
				public void actionPerformed(CommandEvent e) {
					alert.dispose();
				}
			});
		}
		alert.show();
		return ok[0];
	}
}
