/**
 * An immutable inset for the four sides, in the side order of Style: 0 top, 1 left, 2 bottom,
 * 3 right.
 */
public final class Padding {
	public final int top;
	public final int left;
	public final int bottom;
	public final int right;

	private Padding(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	/**
	 * v goes to top and bottom, h to left and right.
	 */
	public static Padding of(int v, int h) {
		return new Padding(v, h, v, h);
	}
}
