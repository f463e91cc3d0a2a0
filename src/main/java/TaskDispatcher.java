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

    public final void submit(TileSource task) {
        // Drops the task while paused, when it equals the last item, or when the store already
        // finds an equal entry, so an equal task is not added twice.
        if (paused || task.equals(lastItem) || store.find(task) != null) {
            return;
        }
        store.add(task);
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

    public final synchronized void enqueueRequest(Request request, int lifetime) {
        submit(new RequestTask(request, listener, lifetime));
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
