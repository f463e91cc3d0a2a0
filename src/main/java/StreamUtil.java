import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Hashtable;

import javax.microedition.io.Connection;

/**
 * Utility methods for closing and reading streams.
 */
public final class StreamUtil {

    public String baseUrl;
    public Hashtable cache;

    public StreamUtil(String baseUrl) {
        cache = new Hashtable();
        this.baseUrl = baseUrl;

    }

    private StreamUtil() {
    }

    /**
     * Closes an InputStream safely, suppressing IOException.
     *
     * @param is the stream to close (may be null)
     */
    public static void closeQuietly(InputStream is) {
        // A null stream is allowed and does nothing.
        if (is != null) {
            try {
                is.close();
            } catch (IOException ex) {
                // ignored
            }
        }
    }

    /**
     * Used only by readAll. Closing errors are ignored like the other helpers.
     */
    private static void closeStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException ex) {
                // ignored
            }
        }
    }

    /**
     * Closes a Reader safely, suppressing IOException.
     *
     * @param r the reader to close (may be null)
     */
    public static void closeReader(Reader r) {
        if (r != null) {
            try {
                r.close();
            } catch (IOException ex) {
                // ignored
            }
        }
    }

    /**
     * Closes a Connection safely, suppressing IOException.
     *
     * @param conn the connection to close (may be null)
     */
    public static void closeConnection(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (IOException ex) {
                // ignored
            }
        }
    }

    /**
     * Reads the whole InputStream into a byte array; returns an empty array on error.
     */
    public static byte[] readAll(InputStream is) {
        // Reads in 1 KB chunks until the stream reports its end.
        final int bufSize = 1 * 1024;
        byte[] buf = new byte[bufSize];
        int len;
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            // Returns before finally runs. The returned array is a copy, so closing the buffer
            // does not affect it.
            return baos.toByteArray();
        } catch (IOException ex) {
            Logger.logException(ex);
        } finally {
            StreamUtil.closeStream(baos);
        }
        // Empty only after an IOException, which matches what an empty stream returns. The input
        // stream is not closed here; the caller closes it.
        return new byte[0];
    }
}
