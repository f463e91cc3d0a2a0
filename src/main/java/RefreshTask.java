import java.util.TimerTask;

/**
 * Calls the owner's finishDelayedRepaint on the timer thread when it fires.
 */
public final class RefreshTask extends TimerTask {

	private final MapView2 owner;

	public RefreshTask(MapView2 owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.finishDelayedRepaint();
	}
}
