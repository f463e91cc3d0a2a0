import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Global map switches set by the application before the map starts.
 */
public final class MapOptions {

    private static boolean caching;

    /**
     * With caching on, MapView2.startMapping keeps tiles in a persistent record store.
     */
    public static void setCaching(boolean on) {
        caching = on;
    }

    public static boolean isCaching() {
        return caching;
    }

    /**
     * Nothing reads these two.
     */
    public static void setPreloading(boolean on) {
    }

    public static void setSmoothing(boolean on) {
    }

    /**
     * The persistent tile cache used while caching is on: one record per key in a record store,
     * each record holding the key (UTF) followed by the data. The key index is built on open.
     * While closed, nothing exists and nothing is written. The expiry argument is not used.
     */
    public static final class TileCache implements RecordStorage {

        private final String storeName;
        private RecordStore store;
        private final Hashtable index = new Hashtable();

        public TileCache(String storeName) {
            this.storeName = storeName;
        }

        public synchronized void open() {
            try {
                store = RecordStore.openRecordStore(storeName, true);
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    int id = records.nextRecordId();
                    byte[] record = store.getRecord(id);
                    index.put(readKey(record), new Integer(id));
                }
                records.destroy();
            } catch (RecordStoreException e) {
                Logger.logException(e);
                close();
            }
        }

        public synchronized void close() {
            index.clear();
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                    Logger.logException(e);
                }
                store = null;
            }
        }

        public synchronized byte[] read(String key) {
            Integer id = (Integer) index.get(key);
            if (store == null || id == null) {
                return null;
            }
            try {
                byte[] record = store.getRecord(id.intValue());
                int start = 2 + ((record[0] & 0xff) << 8 | (record[1] & 0xff));
                byte[] data = new byte[record.length - start];
                System.arraycopy(record, start, data, 0, data.length);
                return data;
            } catch (RecordStoreException e) {
                Logger.logException(e);
                return null;
            }
        }

        /**
         * A key already stored keeps its first data.
         */
        public synchronized void write(String key, byte[] value, int expiry) {
            if (store == null || index.containsKey(key)) {
                return;
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(key);
                out.write(value);
                byte[] record = bytes.toByteArray();
                index.put(key, new Integer(store.addRecord(record, 0, record.length)));
            } catch (IOException e) {
                Logger.logException(e);
            } catch (RecordStoreException e) {
                Logger.logException(e);
            }
        }

        public synchronized boolean exists(String key, int expiry) {
            return store != null && index.containsKey(key);
        }

        private static String readKey(byte[] record) {
            try {
                return new DataInputStream(new ByteArrayInputStream(record)).readUTF();
            } catch (IOException e) {
                return "";
            }
        }
    }
}
