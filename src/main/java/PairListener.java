/**
 * Told about a change given by two numbers (onMove) or about a change of the whole (onReset).
 */
public interface PairListener {
	void onMove(int a, int b);

	void onReset();
}
