public final class PanWorker implements Runnable, Pannable {

    private TileSource listener;
    private boolean running;
    private boolean delayed;
    private long lastActivity;
    private int pendingX;
    private int pendingY;
    private int stepCount;

    public final void run() {
        this.running = true;
        while (this.running) {
            try {
                // Sleeps until a move is pending or stop is called. Resetting stepCount makes each
                // new move start again at normal speed. The check holds the lock that requestMove
                // and stop take, so their notify cannot fall between the check and the wait.
                synchronized (this) {
                    while (this.pendingX == 0 && this.pendingY == 0 && this.running) {
                        this.stepCount = 0;
                        wait();
                    }
                }
                // stop wakes the wait, and the thread ends without emitting a step.
                if (!this.running) {
                    return;
                }

                // In delayed mode, a move with no fresh activity for over 2000 ms is cleared. The
                // step below then carries 0, 0.
                if (delayed) {
                    long now = System.currentTimeMillis();
                    long delta = now - this.lastActivity;
                    if (delta > 2000) {
                        clearPending();
                    }
                }

                // The longer a move keeps going, the larger each step becomes
                this.stepCount++;
                int x = this.pendingX;
                int y = this.pendingY;
                // Steps 1 to 9 use the pending delta, 10 to 14 double it, and from 15 on it is
                // quadrupled. A delta of 3 becomes 6, then 12.
                if (this.stepCount >= 10) {
                    if (this.stepCount < 15) {
                        x <<= 1;
                        y <<= 1;
                    } else {
                        x <<= 2;
                        y <<= 2;
                    }
                }
                this.listener.onViewMove(x, y);
                synchronized (this) {
                    // About 35 ms between steps. notify from requestMove or stop ends the pause
                    // early.
                    wait(35L);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public final synchronized void requestMove(int dx, int dy, boolean delay) {
        this.delayed = delay;
        this.lastActivity = System.currentTimeMillis();
        this.pendingX = dx;
        this.pendingY = dy;
        notify();
    }

    public final synchronized boolean hasPending() {
        return this.pendingX != 0 || this.pendingY != 0;
    }

    public final synchronized void clearPending() {
        this.pendingX = 0;
        this.pendingY = 0;
    }

    /**
     * Runs the worker on a thread of its own; Thread.stop is final, so PanWorker is no Thread.
     */
    public final void start() {
        new Thread(this).start();
    }

    public final synchronized void stop() {
        this.running = false;
        notify();
    }

    /**
     * key is ignored; only the activity time is refreshed, which holds off the 2000 ms cut.
     */
    public final void handleInput(int key) {
        this.lastActivity = System.currentTimeMillis();
    }

    public final void setListener(TileSource listener) {
        this.listener = listener;
    }
}
