/**
 * Labelled action with an optional kind code, image and enabled flag.
 */
public class ActionItem implements CommandListener2 {
	public String label;
	public int kind;
	public Image2 icon;
	public boolean enabled;

	public ActionItem(String label) {
		this.enabled = true;
		this.label = label;
	}

	public ActionItem(String label, Image2 icon) {
		this.enabled = true;
		this.label = label;
		this.icon = icon;
	}

	public ActionItem(String label, int kind) {
		this.enabled = true;
		this.label = label;
		this.kind = kind;
	}

	public String toString() {
		return this.label;
	}

	/**
	 * Equal only with the exact same class, equal or both-null labels, the same icon reference
	 * and the same kind. enabled is ignored.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ActionItem)) {
			return false;
		}
		if (((ActionItem) o).label == null) {
			if (o != null && o.getClass() == this.getClass() && this.label == null && ((ActionItem) o).icon == this.icon && ((ActionItem) o).kind == this.kind) {
				return true;
			}
			return false;
		}
		if (o != null && o.getClass() == this.getClass() && ((ActionItem) o).label.equals(this.label) && ((ActionItem) o).icon == this.icon && ((ActionItem) o).kind == this.kind) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		// Uses only class and kind, both of which equal items share.
		return this.getClass().hashCode() + this.kind;
	}

	@Override
	public void actionPerformed(CommandEvent event) {
		
	}
}
