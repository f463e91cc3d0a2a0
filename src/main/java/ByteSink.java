/**
 * Single-method target that takes one block of bytes.
 */
public interface ByteSink {
	void accept(byte[] b);
}
