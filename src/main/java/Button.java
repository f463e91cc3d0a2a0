import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A label that fires its listeners when FIRE is released on it or a pointer is released on it,
 * while enabled.
 */
public class Button extends Label {
	private Vector listeners = new Vector();

	public Button() {
		this("");
	}

	public Button(String text) {
		super(text);
		setName("Button");
		setFocusable(true);
	}

	public void addActionListener(CommandListener2 listener) {
		listeners.addElement(listener);
	}

	public void onKeyReleased(int keyCode) {
		if (Platform.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
			fireAction();
		}
	}

	public void dispatchPointer(int x, int y) {
		fireAction();
	}

	private void fireAction() {
		if (!enabled) {
			return;
		}
		CommandEvent evt = new CommandEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			((CommandListener2) listeners.elementAt(i)).actionPerformed(evt);
		}
	}

	public void paint(Painter g) {
		Application.getInstance().look.paintButton(g, this);
	}

	public Size calcPreferredSize() {
		return Application.getInstance().look.createForButton(this);
	}
}
