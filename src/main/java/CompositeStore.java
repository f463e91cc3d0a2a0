/**
 * Presents several RecordStorage objects as one, calling them in array order.
 */
public final class CompositeStore implements RecordStorage {

    private final RecordStorage[] delegates;

    public CompositeStore(RecordStorage[] delegates) {

        this.delegates = delegates;
    }

    public void open() {

        for (int i = 0; i < this.delegates.length; i++) {

            this.delegates[i].open();

        }

    }

    public void close() {

        for (int i = 0; i < this.delegates.length; i++) {

            this.delegates[i].close();

        }

    }

    /**
     * Returns the first non-null result in delegate order, or null if no delegate has the entry or
     * the array is empty.
     */
    public byte[] read(String mapid) {

        byte[] buf = null;

        for (int i = 0; i < this.delegates.length; i++) {

            buf = this.delegates[i].read(mapid);

            if (buf != null) {

                break;
            }

        }

        return buf;
    }

    public void write(String mapid, byte[] data, int maxSize) {

        // A zero size limit, or null or empty data, writes nothing; otherwise every delegate
        // receives the same data.
        if (maxSize == 0 || data == null || data.length == 0) {

            return;
        }

        for (int i = 0; i < this.delegates.length; i++) {

            this.delegates[i].write(mapid, data, maxSize);

        }

    }

    public boolean exists(String mapid, int maxSize) {

        for (int i = 0; i < this.delegates.length; i++) {

            // True as soon as any delegate reports the entry.
            if (this.delegates[i].exists(mapid, maxSize)) {

                return true;
            }

        }

        return false;
    }
}
