/**
 * Byte store keyed by string, with an expiry argument on write and exists.
 */
public interface RecordStorage {
    void open();

    void close();

    byte[] read(String key);

    void write(String key, byte[] value, int expiry);

    boolean exists(String key, int expiry);
}
