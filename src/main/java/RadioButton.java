import javax.microedition.lcdui.Canvas;

/**
 * A button that stays selected. In a RadioGroup, pressing it selects it and deselects the
 * group's other buttons.
 */
public class RadioButton extends Button {
	public boolean selected;
	public RadioGroup group;

	public RadioButton(String text) {
		super(text);
		setName("RadioButton");
	}

	/**
	 * Only sets the flag; the group calls this for the buttons it changes.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	public void onKeyReleased(int keyCode) {
		if (Platform.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
			press();
		}
		super.onKeyReleased(keyCode);
	}

	public void dispatchPointer(int x, int y) {
		press();
		super.dispatchPointer(x, y);
	}

	private void press() {
		if (!enabled) {
			return;
		}
		if (group != null) {
			group.select(this);
		} else {
			setSelected(true);
		}
	}

	public void paint(Painter g) {
		Application.getInstance().look.paintRadioButton(g, this);
	}

	public Size calcPreferredSize() {
		return Application.getInstance().look.createForRadioButton(this);
	}
}
