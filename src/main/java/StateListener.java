/**
 * Told when an item enters or leaves a state.
 */
public interface StateListener {
	void onEnter(RenderedItem item);

	void onExit(RenderedItem item);
}
