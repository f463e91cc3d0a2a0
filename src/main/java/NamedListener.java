/**
 * Told about a named change of a style.
 */
public interface NamedListener {
	void onEvent(String name, Style style);
}
