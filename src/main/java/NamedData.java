/**
 * A name paired with a byte payload.
 */
public interface NamedData {
	public abstract String getName();

	public abstract byte[] getBytes();
}
