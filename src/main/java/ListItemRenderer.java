import java.util.Hashtable;

/**
 * One label is reused for every row. The result of render stays valid only until the next render
 * call.
 */
public final class ListItemRenderer extends Label implements ItemRenderer {

    public boolean numbered;
    private static boolean defaultNumbered = true;
    private Label focusRenderer = new Label();

    /** Constructs a new ListItemRenderer. */
    public ListItemRenderer() {
        super("");
        setSelectable(true);
        multiline = false;
        numbered = defaultNumbered;
        focusRenderer.setName("ListRendererFocus");
        focusRenderer.focused = true;
        setName("ListRenderer");
    }

    /**
     * Left empty on purpose; render updates the label directly.
     */
    public final void invalidate() {
    }

    public final RenderedItem render(ChoiceGroup lst, Object itm, int idx, boolean selected) {
        focused = selected;
        // Numbering is 1-based: idx 0 shows "1. ". A null item shows "null" and skips translation.
        if (numbered) {
            setText(idx + 1 + ". " + translate(itm));
        } else {
            if (itm != null) {
                setText(itm.toString());
            } else {
                setText("null");
            }
        }
        if (itm instanceof ActionItem) {
            setIcon(((ActionItem) itm).icon);
        }
        return this;
    }

    /**
     * The row's text: its translation in Application.translations if there is one (also the
     * text of MAP's TextItemRenderer rows, so the command menu reads the toggles' tables).
     */
    static String translate(Object itm) {
        // use the translation of the text if there is one
        String txt = itm + "";
        Hashtable trans = Application.getInstance().translations;
        if (trans != null && itm != null) {
            Object tobj = trans.get(itm.toString());
            if (tobj != null) {
                // Assumes translation values are Strings.
                txt = (String) tobj;
            }
        }
        return txt;
    }

    public final RenderedItem getFocusItem() {
        return focusRenderer;
    }

}
