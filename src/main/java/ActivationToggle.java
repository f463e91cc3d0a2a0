/**
 * Ties a view's form link to an owner form. setActive acts only when the state changes: activating
 * sets view.form and registers with addToggle, and deactivating clears view.form and calls
 * removeToggle.
 */
public final class ActivationToggle {

    public RenderedItem view;
    private Form owner;
    private boolean active = false;

    public ActivationToggle(Form owner, RenderedItem view) {
        this.owner = owner;
        this.view = view;
        view.form = owner;
    }

    public final void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            if (active) {
                this.view.form = this.owner;
                this.owner.addToggle(ActivationToggle.this);
            } else {
                this.view.form = null;
                this.owner.removeToggle();
            }
        }
    }
}
