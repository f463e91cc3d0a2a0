/**
 * Observer of the map downloads: a batch of tiles starts, a tile arrives, all tiles of the view
 * are in.
 */
public interface EventSink {

    void downloadStarted();

    void dataMoved();

    void downloadCompleted();
}
