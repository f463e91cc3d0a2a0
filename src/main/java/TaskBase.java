/**
 * Abstract base for task runners — holds the common execution context.
 *
 * <p>{@link #init(TaskQueue2, RecordStorage, RequestSettings)} is called before
 * execution to set the queue, storage and settings to use.
 */
public abstract class TaskBase implements TileSource {

    public TaskQueue2 context;
    public RecordStorage storage;
    public RequestSettings config;

    /**
     * Must be called before step(). RequestRunner reads context, storage and config while it
     * runs.
     */
    public final void init(TaskQueue2 queue, RecordStorage storage, RequestSettings config) {
        this.context = queue;
        this.storage = storage;
        this.config = config;
    }

    /**
     * A task is no tile source: the tile-source members do nothing, and it has no request.
     */
    public Request getSource() {
        return null;
    }

    public void setLayers(BaseLayer base, MenuItem[] overlays) {
    }

    public void onViewMove(int viewX, int viewY) {
    }

    public MapTile nextTile() {
        return null;
    }

    public MapTile[] nextBatch() {
        return new MapTile[0];
    }

    public void addTile(MapTile tile) {
    }

    public boolean hasMore() {
        return false;
    }

    public void removeTile(MapTile tile) {
    }
}
