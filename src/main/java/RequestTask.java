import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Runs one {@link Request}: an HTTP GET of its URL, whose body goes to the request.
 *
 * <p>The lifetime is how long the answer may be kept in the record storage; 0 means never cache.
 * Above 0, a stored answer is used instead of the download, and a downloaded one is stored.
 */
public final class RequestTask extends TaskBase {

    private final Request request;
    private final int lifetime;

    /**
     * Nothing is reported to the listener.
     */
    public RequestTask(Request request, EventSink listener, int lifetime) {
        this.request = request;
        this.lifetime = lifetime;
    }

    /**
     * A status other than 200 or any exception calls onError and nothing else. Otherwise the body
     * goes to accept, even when it is empty.
     */
    public final void step() {
        String url = request.getUrl();
        byte[] data;
        if (storage != null && lifetime > 0 && storage.exists(url, lifetime)) {
            data = storage.read(url);
        } else {
            HttpConnection conn = null;
            InputStream in = null;
            try {
                conn = (HttpConnection) Connector.open(url);
                if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                    request.onError();
                    return;
                }
                in = conn.openInputStream();
                data = StreamUtil.readAll(in);
                context.addDownloaded(data.length);
            } catch (Exception e) {
                request.onError();
                return;
            } finally {
                StreamUtil.closeQuietly(in);
                StreamUtil.closeConnection(conn);
            }
            if (storage != null && lifetime > 0) {
                storage.write(url, data, lifetime);
            }
        }
        request.accept(data);
    }
}
