/**
 * A dialog: a Form painted over the form that was current when it was shown, as a box as high as
 * its content (at most the content area), centred. show() is modal: on the event thread it runs
 * a nested event loop until the alert is closed, on any other thread it waits; setModal(false)
 * returns at once. The alert is closed by dispose() or when a form that is not an Alert is shown
 * in its place. The back key (-8) disposes it unless setClosable(false).
 */
public class Alert extends Form {
	boolean open;
	private boolean modal = true;
	private boolean closable = true;
	private long timeout;
	private long deadline;

	public Alert() {
		this(null);
	}

	public Alert(String title) {
		super(title);
		setName("Alert");
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public void setClosable(boolean closable) {
		this.closable = closable;
	}

	/**
	 * The alert disposes itself ms after it is shown.
	 */
	public void setTimeout(long ms) {
		timeout = ms;
	}

	public void show() {
		Platform p = Platform.getInstance();
		p.setOpen(this, true);
		deadline = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
		super.show();
		if (!modal || !p.hasEventThread()) {
			return;
		}
		if (p.isEventThread()) {
			while (open) {
				p.dispatchOne();
			}
		} else {
			p.waitWhileOpen(this);
		}
	}

	/**
	 * Fits the box to the content.
	 */
	void prepare() {
		setTitle(title);
		int full = getHeight();
		int h = Math.min(full, calcPreferredSize().height);
		setY(getY() + (full - h) / 2);
		setHeight(h);
		super.prepare();
	}

	boolean tick(long now) {
		if (deadline > 0 && now >= deadline) {
			deadline = 0;
			dispose();
		}
		return super.tick(now);
	}

	void keyPressed(int keyCode) {
		if (keyCode == -8) {
			if (closable) {
				dispose();
			}
			return;
		}
		super.keyPressed(keyCode);
	}

	/**
	 * The form's painting and a frame around title and box.
	 */
	public void paint(Painter g) {
		super.paint(g);
		g.translate(scrollX, scrollY);
		int th = titleHeight();
		g.setColor(getStyle().fgColor);
		g.drawRect(getX(), getY() - th - 1, getWidth() - 1, getHeight() + th + 1);
		g.translate(-scrollX, -scrollY);
	}
}
