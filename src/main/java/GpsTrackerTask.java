/*
 * Runs one poll of a GpsTracker: location update, distance computation and nearest-step selection.
 * It then cancels itself and schedules a fresh task at the tracker's updated interval.
 */
import java.util.TimerTask;

public final class GpsTrackerTask extends TimerTask
{
	private final GpsTracker owner;


	public GpsTrackerTask(GpsTracker owner)
	{
		this.owner = owner;
	}


	public final void run()
	{

		try
		{
			owner.updateLocation();
			owner.computeDistances();
			GpsTracker.beepNearest(GpsTracker.getDistances(owner));
			// replace this task by one running at the updated interval
			cancel();
			GpsTracker.getTimer(owner).schedule(new GpsTrackerTask(owner), owner.interval, owner.interval);
		}
		catch (Exception e)
		{

		}


	}
}
