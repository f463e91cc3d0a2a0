/**
 * A download handed to a {@link RequestTask}: the URL to fetch, the answer through
 * {@link ByteSink#accept(byte[])}, and onError when the download fails.
 */
public interface Request extends ByteSink {

    String getUrl();

    void onError();
}
