public final class TaskDispatcher {
    public final ItemStore store;
    public EventSink listener;
    public TaskRunner worker;
    public Object lastItem;
    private boolean paused;
    private boolean started;

    public TaskDispatcher(ItemStore store) {
        this.store = store;
        this.worker = new TaskRunner(this, new TaskQueue2(), null, null);
    }

    public final void submit(TileSource tile) {
        // Drops the tile while paused, when it equals the last item, or when the store already
        // finds an equal entry, so an equal tile is not added twice.
        if (paused || tile.equals(lastItem) || store.find(tile) != null) {
            return;
        }
        store.add(tile);
        if (started) {
            // notify needs the worker's monitor, and it is sent only after start has run.
            synchronized (worker) {
                worker.notify();
            }
        }
    }

    public final void pause() {
        this.paused = true;
        synchronized (this.worker) {
            this.worker.requestStop();
        }
    }

    public final synchronized void enqueueRequest(Request r, int t) {
        submit(new RequestTask(r, listener, t));
    }

    public final synchronized void enqueueItem(TileSource item) {
        submit(new ItemTask(item, listener));
    }

    public final void setStorage(RecordStorage storage) {
        this.worker.storage = storage;
    }

    public final void start() {
        this.started = true;
        synchronized (this.worker) {
            this.worker.start();
        }
    }
}
