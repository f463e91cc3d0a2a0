import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * The device side of the toolkit: one full-screen canvas, the form on it, and one event thread
 * that dispatches the canvas' key and pointer events, runs invokeLater/callSerially work, ticks
 * the animations of the current form and paints. Forms shown from other threads are handed to
 * the event thread.
 */
public final class Platform {
	private static Platform instance;
	public final Display2 display = new Display2();
	public final FontSupport fontSupport = new FontSupport();
	private Display midpDisplay;
	private UICanvas canvas;
	private Thread eventThread;
	private final Object lock = new Object();
	/**
	 * Runnables to run on the event thread, in order (events and invokeLater work).
	 */
	private final Vector queue = new Vector();
	/**
	 * Runnables to run after the next paint.
	 */
	private final Vector serial = new Vector();
	private boolean dirty;
	private long lastTick;
	private long lastPaint;
	/**
	 * Paints are at least this many ms apart, so an item that asks for a paint from inside its
	 * paint (MapView) does not keep the event thread busy.
	 */
	private static final long PAINT_INTERVAL = 30;
	private Form current;

	public static synchronized Platform getInstance() {
		if (instance == null) {
			instance = new Platform();
		}
		return instance;
	}

	/**
	 * Puts the canvas on the MIDlet's display; the first call also starts the event thread.
	 * Safe to call again (startApp after pauseApp).
	 */
	public static void init(MIDlet midlet) {
		Platform p = getInstance();
		synchronized (p.lock) {
			p.midpDisplay = Display.getDisplay(midlet);
			if (p.eventThread == null) {
				p.eventThread = new Thread(new Runnable() {
					public void run() {
						while (true) {
							getInstance().dispatchOne();
						}
					}
				}, "ui-event-thread");
				p.eventThread.start();
			}
		}
		p.midpDisplay.setCurrent(p.canvas());
		p.repaint();
	}

	private UICanvas canvas() {
		synchronized (lock) {
			if (canvas == null) {
				canvas = new UICanvas();
			}
			return canvas;
		}
	}

	public int getScreenWidth() {
		return canvas().getWidth();
	}

	public int getScreenHeight() {
		return canvas().getHeight();
	}

	public boolean isEventThread() {
		return Thread.currentThread() == eventThread;
	}

	public void invokeLater(Runnable r) {
		synchronized (lock) {
			queue.addElement(r);
			lock.notifyAll();
		}
	}

	/**
	 * Runs r on the event thread after the next paint.
	 */
	public void callSerially(Runnable r) {
		synchronized (lock) {
			serial.addElement(r);
			dirty = true;
			lock.notifyAll();
		}
	}

	/**
	 * Asks for a paint; safe from any thread, also from inside a paint.
	 */
	public void repaint() {
		synchronized (lock) {
			dirty = true;
			lock.notifyAll();
		}
	}

	/**
	 * The MIDP game action of a key; 0 for soft keys and keys without one.
	 */
	public int getGameAction(int keyCode) {
		try {
			return canvas().getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * Edits the text of item in a MIDP TextBox. The TextBox is made on the calling thread, so a
	 * capacity the platform refuses throws IllegalArgumentException here. OK stores the text and
	 * fires the item's listeners; both commands bring the canvas back.
	 */
	public void openTextEditor(final WrappedTextArea item, int capacity, int startIndex, String text) {
		int constraint = item instanceof TextField ? ((TextField) item).constraint : 0;
		final TextBox box = new TextBox(item.title, text, capacity, constraint);
		final Command ok = new Command(Application.getInstance().getString("ok", "OK"), Command.OK, 1);
		box.addCommand(ok);
		box.addCommand(new Command(Application.getInstance().getString("cancel", "Cancel"), Command.CANCEL, 1));
		box.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				if (c == ok) {
					final String edited = box.getString();
					invokeLater(new Runnable() {
						public void run() {
							item.setText(edited);
							item.fireActionListeners();
						}
					});
				}
				midpDisplay.setCurrent(canvas());
				repaint();
			}
		});
		midpDisplay.setCurrent(box);
	}

	/**
	 * Makes f the current form (on the event thread). An Alert remembers the form it covers; a
	 * form remembers the last form that is not an Alert, unless that is itself. The previous
	 * links never form a cycle.
	 */
	void show(final Form f, final boolean record) {
		if (eventThread != null && !isEventThread()) {
			invokeLater(new Runnable() {
				public void run() {
					show(f, record);
				}
			});
			return;
		}
		Form old = current;
		if (old != f) {
			if (record) {
				Form prev = old;
				if (!(f instanceof Alert)) {
					while (prev instanceof Alert) {
						prev = prev.previous;
					}
				}
				if (prev != f) {
					// f leaves its old place in the chain, which so stays free of cycles
					for (Form g = prev; g != null; g = g.previous) {
						if (g.previous == f) {
							g.previous = f.previous;
							break;
						}
					}
					f.previous = prev;
				}
			}
			current = f;
			closeUncovered(old);
		}
		if (midpDisplay != null && midpDisplay.getCurrent() != canvas()) {
			midpDisplay.setCurrent(canvas());
		}
		f.prepare();
		repaint();
	}

	/**
	 * Closes the Alerts that were on the screen (old and the Alerts under it) and are not any
	 * more.
	 */
	private void closeUncovered(Form old) {
		for (Form a = old; a instanceof Alert; a = a.previous) {
			if (!onScreen(a)) {
				setOpen((Alert) a, false);
			}
		}
	}

	/**
	 * True while a is current or under current Alerts only.
	 */
	private boolean onScreen(Form a) {
		for (Form f = current; f != null; f = f.previous) {
			if (f == a) {
				return true;
			}
			if (!(f instanceof Alert)) {
				return false;
			}
		}
		return false;
	}

	void setOpen(Alert a, boolean open) {
		synchronized (lock) {
			a.open = open;
			lock.notifyAll();
		}
	}

	/**
	 * Closes f: the current form goes back to the form before it; a form further down is taken
	 * out of the chain.
	 */
	void dispose(final Form f) {
		if (eventThread != null && !isEventThread()) {
			if (f instanceof Alert) {
				// a waiting show() returns at once, whatever the event thread is busy with
				setOpen((Alert) f, false);
			}
			invokeLater(new Runnable() {
				public void run() {
					dispose(f);
				}
			});
			return;
		}
		if (f == current) {
			if (f.previous != null) {
				show(f.previous, false);
			}
		} else {
			for (Form g = current; g != null; g = g.previous) {
				if (g.previous == f) {
					g.previous = f.previous;
					break;
				}
			}
		}
		if (f instanceof Alert) {
			setOpen((Alert) f, false);
		}
		repaint();
	}

	/**
	 * Blocks the calling thread (not the event thread) while a is open.
	 */
	void waitWhileOpen(Alert a) {
		synchronized (lock) {
			while (a.open) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	boolean hasEventThread() {
		return eventThread != null;
	}

	/**
	 * One round of the event loop: one queued runnable (waiting up to one animation tick for
	 * it), the animation tick when due, and the paint when asked for (and the last one is
	 * PAINT_INTERVAL ago). The modal Alert runs this nested.
	 */
	void dispatchOne() {
		Runnable r = null;
		long delay = Application.getInstance().look.delayMs;
		synchronized (lock) {
			long wait = lastTick + delay - System.currentTimeMillis();
			if (dirty) {
				wait = Math.min(wait, lastPaint + PAINT_INTERVAL - System.currentTimeMillis());
			}
			if (queue.isEmpty() && wait > 0) {
				try {
					lock.wait(wait);
				} catch (InterruptedException e) {
				}
			}
			if (!queue.isEmpty()) {
				r = (Runnable) queue.elementAt(0);
				queue.removeElementAt(0);
			}
		}
		if (r != null) {
			try {
				r.run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		long now = System.currentTimeMillis();
		Form f = current;
		if (now - lastTick >= delay) {
			lastTick = now;
			if (f != null) {
				try {
					if (f.tick(now)) {
						repaint();
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		Vector done = null;
		synchronized (lock) {
			if (dirty && now - lastPaint >= PAINT_INTERVAL) {
				dirty = false;
				lastPaint = now;
				done = new Vector();
				for (int i = 0; i < serial.size(); i++) {
					done.addElement(serial.elementAt(i));
				}
				serial.removeAllElements();
			}
		}
		if (done != null) {
			paint();
			for (int i = 0; i < done.size(); i++) {
				try {
					((Runnable) done.elementAt(i)).run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	private void paint() {
		Form f = current;
		if (f == null || canvas == null) {
			return;
		}
		try {
			canvas.paintForm(f);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * An Alert is painted over the form it covers.
	 */
	static void paintForm(Painter p, Form f) {
		if (f instanceof Alert && f.previous != null) {
			paintForm(p, f.previous);
		}
		f.paintComponent(p, true);
	}

	/**
	 * The canvas: its callbacks only queue the events for the event thread.
	 */
	private final class UICanvas extends GameCanvas {
		private Image buffer;
		/**
		 * The key pressed last and not released since, or 0.
		 */
		private int heldKey;

		UICanvas() {
			super(false);
			setFullScreenMode(true);
		}

		/**
		 * Paints into a back buffer first, so the canvas never shows a half-painted form.
		 */
		void paintForm(Form f) {
			if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
				buffer = Image.createImage(getWidth(), getHeight());
			}
			Platform.paintForm(new Painter(buffer.getGraphics()), f);
			Graphics g = getGraphics();
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			flushGraphics();
		}

		protected void keyPressed(final int keyCode) {
			heldKey = keyCode;
			invokeLater(new Runnable() {
				public void run() {
					Form f = current;
					if (f != null) {
						f.keyPressed(keyCode);
					}
				}
			});
		}

		protected void keyReleased(final int keyCode) {
			heldKey = 0;
			invokeLater(new Runnable() {
				public void run() {
					Form f = current;
					if (f != null) {
						f.keyReleased(keyCode);
					}
				}
			});
		}

		/**
		 * MicroEmulator releases # under another code, so a later # press comes as a repeat: a
		 * repeat of a key that is not held is a press.
		 */
		protected void keyRepeated(final int keyCode) {
			if (keyCode != heldKey) {
				keyPressed(keyCode);
				return;
			}
			invokeLater(new Runnable() {
				public void run() {
					Form f = current;
					if (f != null) {
						f.keyRepeated(keyCode);
					}
				}
			});
		}

		protected void pointerPressed(final int x, final int y) {
			invokeLater(new Runnable() {
				public void run() {
					Form f = current;
					if (f != null) {
						f.pointerPressed(x, y);
					}
				}
			});
		}

		protected void pointerReleased(final int x, final int y) {
			invokeLater(new Runnable() {
				public void run() {
					Form f = current;
					if (f != null) {
						f.pointerReleased(x, y);
					}
				}
			});
		}

		protected void showNotify() {
			Platform.this.repaint();
		}

		protected void sizeChanged(int w, int h) {
			Platform.this.repaint();
		}
	}

	/**
	 * The fonts behind PlatformFont: a font key is a MIDP Font, null the default font.
	 */
	public static final class FontSupport {
		public Object createFont(int face, int style, int size) {
			return Font.getFont(face, style, size);
		}

		static Font font(Object key) {
			return key != null ? (Font) key : Font.getDefaultFont();
		}

		public int charWidth(Object key, char c) {
			return font(key).charWidth(c);
		}

		public int charsWidth(Object key, char[] chars, int offset, int length) {
			return font(key).charsWidth(chars, offset, length);
		}

		public int stringWidth(Object key, String str) {
			return font(key).stringWidth(str);
		}

		public int getHeight(Object key) {
			return font(key).getHeight();
		}
	}
}
