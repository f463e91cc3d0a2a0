// Stand-in for the JSR-179 location API (not in MicroEmulator 2.0.4): a LocationProvider that replays the track file named by the system property location.track.
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Replays the positions of the track file named by the system property "location.track" (a path;
 * format in stubs/track.txt: "latitude,longitude[,speed m/s]" per line, '#' comments). All providers
 * share one clock, started by the first getInstance: track point k is the position k seconds later,
 * and after the last point the track starts again at the first (it loops). A listener gets the
 * current point at once and then every interval seconds (-1: every second; 0: none) on its own thread.
 * Without the property, without the file, or with no points in it, the provider is out of service:
 * getInstance throws LocationException, as JSR-179 does when all providers are out of service.
 */
public class LocationProvider {

	public static final int AVAILABLE = 1;

	public static final int TEMPORARILY_UNAVAILABLE = 2;

	private static long start = -1;

	private static Location lastKnown;

	private final Location[] track;

	private Thread replay;

	private LocationProvider(Location[] track) {
		this.track = track;
	}

	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		String path = System.getProperty("location.track");
		if (path == null) {
			throw new LocationException("out of service: no track (system property location.track)");
		}
		ArrayList<Location> points = new ArrayList<Location>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split(",");
					float speed = f.length > 2 ? Float.parseFloat(f[2].trim()) : Float.NaN;
					points.add(new Location(new QualifiedCoordinates(Double.parseDouble(f[0].trim()),
							Double.parseDouble(f[1].trim())), speed));
				}
			} finally {
				in.close();
			}
		} catch (IOException | RuntimeException e) {
			throw new LocationException("out of service: track " + path + ": " + e);
		}
		if (points.isEmpty()) {
			throw new LocationException("out of service: track " + path + " has no points");
		}
		Location[] track = points.toArray(new Location[points.size()]);
		synchronized (LocationProvider.class) {
			if (start < 0) {
				start = System.currentTimeMillis();
			}
		}
		return new LocationProvider(track);
	}

	public int getState() {
		return AVAILABLE;
	}

	public Location getLocation(int timeout) throws LocationException, InterruptedException {
		return current();
	}

	public static synchronized Location getLastKnownLocation() {
		return lastKnown;
	}

	/**
	 * Replaces the listener of this provider; a null listener detaches. The old replay thread ends
	 * at its next wake-up without delivering again.
	 */
	public void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
		synchronized (this) {
			this.replay = null;
			if (listener == null || interval == 0) {
				return;
			}
			final long period = (interval == -1 ? 1 : interval) * 1000L;
			Thread t = new Thread("location-replay") {
				public void run() {
					while (isReplay(this)) {
						listener.locationUpdated(LocationProvider.this, current());
						try {
							Thread.sleep(period);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			t.setDaemon(true);
			this.replay = t;
			t.start();
		}
	}

	private synchronized boolean isReplay(Thread t) {
		return this.replay == t;
	}

	private Location current() {
		synchronized (LocationProvider.class) {
			lastKnown = this.track[(int) ((System.currentTimeMillis() - start) / 1000 % this.track.length)];
			return lastKnown;
		}
	}
}
