/**
 * Has a four-int constructor and a no-argument one that delegates to it with all four values zero.
 */
public final class Margins {

    public Margins(int top, int right, int bottom, int left) {
    }

    public Margins() {
        this(0, 0, 0, 0);
    }

}
