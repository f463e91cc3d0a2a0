/**
 * A one-row editable text area. The typed text is read from text; FIRE opens the platform
 * editor (WrappedTextArea.openEditor).
 */
public class TextField extends WrappedTextArea {
	/**
	 * The MIDP TextField constraint of the editor: 0 any, 1 e-mail, 2 numeric.
	 */
	public int constraint;
	/**
	 * Input modes in the order offered, e.g. "abc" or "123".
	 */
	public String[] inputModes;

	public void setConstraint(int constraint) {
		this.constraint = constraint;
	}

	public void setInputModes(String[] inputModes) {
		this.inputModes = inputModes;
	}
}
