/**
 * Receives the answer of a SearchRequest on the event thread.
 */
public interface SearchListener {
	/**
	 * One entry per place in the answer, in its order; an empty array when it has none, null
	 * when the page could not be had.
	 */
	void searchResults(MenuItem[] places);

	/**
	 * Called before searchResults(null): the HTTP status, or -1 when none was read or the
	 * body could not be read.
	 */
	void errors(int code);
}
