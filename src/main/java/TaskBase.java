/**
 * Abstract base for task runners — holds the common execution context.
 *
 * <p>{@link #init(TaskQueue, RecordStorage, RequestSettings)} is called before
 * execution to set the queue, callback and settings to use.
 */
public abstract class TaskBase implements TileSource {

    public TaskQueue context;
    public RecordStorage callback;
    public RequestSettings config;

    /**
     * Must be called before step(). RequestRunner reads context, callback and config while it
     * runs.
     */
    public final void init(TaskQueue queue, RecordStorage callback, RequestSettings config) {
        this.context = queue;
        this.callback = callback;
        this.config = config;
    }
}
