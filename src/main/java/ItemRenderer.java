/**
 * Gives a ChoiceGroup the component that draws one row.
 */
public interface ItemRenderer {

	/**
	 * The returned component is configured for the row and may be reused for the next row.
	 */
	RenderedItem render(ChoiceGroup list, Object value, int index, boolean selected);

	/**
	 * A component the list paints under the selected row, or null for none.
	 */
	RenderedItem getFocusItem();
}
