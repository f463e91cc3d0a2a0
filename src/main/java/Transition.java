/**
 * An animated change from one item to another, run by a LayoutTask.
 */
public interface Transition {
	void init(RenderedItem from, RenderedItem to);

	void start();

	boolean animate();

	void cleanup();

	void paint(Painter g);
}
