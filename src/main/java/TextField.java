/**
 * A one-row editable text area. The typed text is read from text; FIRE opens the platform
 * editor (WrappedTextArea.openEditor).
 */
public class TextField extends WrappedTextArea {
	/**
	 * The MIDP TextField constraint of the editor: 0 any, 1 e-mail, 2 numeric.
	 */
	public int constraint;

	public void setConstraint(int constraint) {
		this.constraint = constraint;
	}

	/**
	 * The platform editor offers its own input modes; the list is not used.
	 */
	public void setInputModes(String[] inputModes) {
	}
}
