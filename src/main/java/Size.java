/**
 * A width and height pair. Equal by value, so it can key a Hashtable.
 */
public final class Size {
	public int width;
	public int height;

	public Size() {
	}

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public boolean equals(Object o) {
		return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
	}

	public int hashCode() {
		return width * 31 + height;
	}

	public String toString() {
		return "width = " + width + " height = " + height;
	}
}
