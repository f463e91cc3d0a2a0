import java.util.TimerTask;

/**
 * Fired one second after a zoom: releases the view's pending render job and hands the view to the
 * task queue if tiles are waiting. Zooming again within that second queues no extra loads.
 */
public final class RenderJob extends TimerTask {

    private final TaskQueue2 taskQueue;
    private final MapView2 view;

    public RenderJob(TaskQueue2 taskQueue, MapView2 view) {
        this.taskQueue = taskQueue;
        this.view = view;
    }

    public final void run() {
        view.clearRenderJob();
        if (view.hasMore()) {
            taskQueue.enqueue(view);
        }
    }
}
