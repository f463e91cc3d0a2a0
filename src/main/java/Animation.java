/**
 * An animation that runs on a form. animate advances it and reports whether it goes on; paint
 * draws it over the form.
 */
public abstract interface Animation {
    public abstract boolean animate();

    public abstract void paint(Painter painter);
}
