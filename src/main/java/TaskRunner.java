/**
 * Worker thread that takes tasks from the dispatcher's store, initialises TaskBase ones, and runs
 * step on each.
 */
public final class TaskRunner extends Thread {
	private final TaskDispatcher dispatcher;

	public TaskQueue2 context;

	public RecordStorage storage;

	private Object currentTask;

	private boolean stopRequested;

	public RequestSettings settings;

	public TaskRunner(TaskDispatcher dispatcher, TaskQueue2 context, RecordStorage storage, RequestSettings settings) {
		this.dispatcher = dispatcher;
		this.context = context;
		this.storage = storage;
		this.settings = settings;
	}

	public final void run() {
		// Lowest priority so task work yields to other threads.
		setPriority(Thread.MIN_PRIORITY);
		while (true) {
			if (this.stopRequested) {
				return;
			}
			synchronized (this) {
				// requestStop takes this lock too: a stop asked before it was taken skips the wait.
				if (this.dispatcher.store.isEmpty() && !this.stopRequested) {
					try {
						wait();
					} catch (InterruptedException ie) {
					}
				}
				// lastItem marks the task in progress. It is cleared only after success, so a
				// failed task stays recorded.
				this.dispatcher.lastItem = this.dispatcher.store.nextTask();

				this.currentTask = this.dispatcher.lastItem;
			}
			// Checked again so a runner stopped while waiting does not run the task it took.
			if (this.stopRequested) {
				return;
			}
			boolean completed = false;
			try {
				if ((this.currentTask instanceof TaskBase)) {
					((TaskBase) this.currentTask).init(this.context,
							this.storage, this.settings);
				}
				((TileSource) this.currentTask).step();
				completed = true;
			} catch (Exception e) {
				Logger.logException(e);
				Logger.log("Error in task runner: " + e.getMessage());
			} finally {
				// a failed task ends this runner and hands the queue to a fresh one
				if (!completed) {
					this.stopRequested = true;
					this.dispatcher.worker = new TaskRunner(this.dispatcher, this.context,
							this.storage, this.settings);
					this.dispatcher.worker.start();
				}
			}
			if (completed) {
				this.dispatcher.lastItem = null;
			}
			this.currentTask = null;
		}
	}

	/**
	 * notify must hold the monitor. It wakes a runner waiting on an empty queue.
	 */
	public final synchronized void requestStop() {
		this.stopRequested = true;
		notify();
	}
}
