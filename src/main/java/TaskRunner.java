/**
 * Worker thread that takes tasks from the dispatcher's host, initialises TaskBase ones, and runs
 * step on each.
 */
public final class TaskRunner extends Thread {
	private final TaskDispatcher queue;

	public TaskQueue2 context;

	public RecordStorage settings;

	private Object currentTask;

	private boolean stopRequested;

	public RequestSettings listener;

	public TaskRunner(TaskDispatcher queue, TaskQueue2 context, RecordStorage settings, RequestSettings listener) {
		this.queue = queue;
		this.context = context;
		this.settings = settings;
		this.listener = listener;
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
				if (this.queue.host.isEmpty() && !this.stopRequested) {
					try {
						wait();
					} catch (InterruptedException ie) {
					}
				}
				// lastItem marks the task in progress. It is cleared only after success, so a
				// failed task stays recorded.
				this.queue.lastItem = this.queue.host.nextTask();

				this.currentTask = this.queue.lastItem;
			}
			// Checked again so a runner stopped while waiting does not run the task it took.
			if (this.stopRequested) {
				return;
			}
			boolean completed = false;
			try {
				if ((this.currentTask instanceof TaskBase)) {
					((TaskBase) this.currentTask).init(this.context,
							this.settings, this.listener);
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
					this.queue.worker = new TaskRunner(this.queue, this.context,
							this.settings, this.listener);
					this.queue.worker.start();
				}
			}
			if (completed) {
				this.queue.lastItem = null;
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
