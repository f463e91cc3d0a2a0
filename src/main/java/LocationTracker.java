import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

/**
 * Wraps a Location API provider and passes each fix to all registered listeners. State 1 is
 * initial, 2 means fixes arrive, 4 means the provider is not available, and 8 means building or
 * delivering a fix threw.
 */
public final class LocationTracker implements Runnable, LocationListener {

	private LocationListener2[] listeners;

	private TimedOverlay listener;

	public LocationProvider provider;

	private final int intervalSeconds;

	private final int accuracy;

	private int state;

	private GeoPoint3 location;

	private Criteria criteria;

	public LocationTracker(long interval) {
		this(interval, Criteria.NO_REQUIREMENT);
	}

	/**
	 * Provider setup runs on its own thread, not the caller's.
	 */
	public final void start() {
		new Thread(this).start();
	}

	public final void run() {
		this.criteria = new Criteria();
		this.criteria.setHorizontalAccuracy(this.accuracy);
		try {
			this.provider = LocationProvider.getInstance(this.criteria);
			// Interval and timeout are the same number of seconds and max age is half of it, but at
			// least 1 (JSR-179 refuses 0). A 10000 ms interval gives 10, 10 and 5; 1500 ms gives 1,
			// 1 and 1.
			this.provider.setLocationListener(this, this.intervalSeconds,
					this.intervalSeconds, Math.max(1, this.intervalSeconds / 2));
		} catch (LocationException ex) {
			Logger.logException(ex);
			Logger.log("LocationAPIProvider initialization failed: "
					+ ex.getMessage());
			// On failure no listener is registered and state keeps its previous value.
			return;
		}
		return;
	}

	public final int getState() {
		return this.state;
	}

	private LocationTracker(long interval, int accuracy) {
		this.listeners = new LocationListener2[0];
		this.accuracy = accuracy;
		// Integer division, so 2500 ms becomes 2 s and anything under 1000 ms becomes 0.
		this.intervalSeconds = ((int) (interval / 1000));
		this.state = 1;

	}

	public final TimedOverlay getListener() {
		return this.listener;
	}

	public final void stopTracking() {
		new TrackerThread(this).start();
         	// Requires setListener to have been called first.
         	this.listener.stop();
	}

	public final void setListener(TimedOverlay overlay) {
		this.listener = overlay;
		// The overlay is also a LocationListener2, so it receives every fix like other
		// listeners.
		addListener(overlay);
		this.listener.setViewer(this);
	}

	public final void addListener(LocationListener2 listener) {
		// Copy-on-add with no duplicate check, so a listener added twice gets each fix twice.
		LocationListener2[] extended = new LocationListener2[this.listeners.length + 1];
		System.arraycopy(this.listeners, 0, extended, 0, this.listeners.length);
		extended[this.listeners.length] = listener;
		this.listeners = extended;
	}

	public final void locationUpdated(LocationProvider provider,
			Location location) {
		
		// Fixes that arrive while the provider is not AVAILABLE are dropped.
		if (provider.getState() != LocationProvider.AVAILABLE) {
			this.state = 4;
			return;
		}
                
			try{
                     
			this.state = 2;
			this.location = new GeoPoint3(location.getQualifiedCoordinates().getLongitude(), location.getQualifiedCoordinates().getLatitude());
                        
		     for (int i = 0; i < this.listeners.length; i++) {
		         this.listeners[i].setLocation(this.location);
		     }
	        }catch (java.lang.Exception e) {
			// Reached for null coordinates or a throwing listener. Listeners after the one that
			// threw miss this fix.
			this.state = 8;
	           }
	}

	public final void providerStateChanged(LocationProvider provider, int newState) {
		
		if (provider.getState() != LocationProvider.AVAILABLE) {
			this.state = 4;
			return;
		}
		this.state = 2;
	}
}
