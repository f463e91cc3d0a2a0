import java.io.DataInputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

/**
 * Polls the location every 30 s. Once a fix has been read, it sends user id, position and
 * whole-number speed with an HTTP GET.
 */
public final class TrafficSpeedReporter {
	public static Criteria criteria;

	private String userId;

	private double latitude;

	private double longitude;

	public int interval;

	/**
	 * Static, so all instances share it and the last update wins.
	 */
	public static float speed;

	private Timer timer = null;

	private TimerTask task = null;

	private int intSpeed;

	public TrafficSpeedReporter(String userId) {
		this.interval = 30 * 1000;

		this.userId = userId;
		this.timer = new Timer();
		this.task = new TimerTask() {
			public final void run() {
				try {
					TrafficSpeedReporter.this.update();

					// Uploads start only after update has seen an AVAILABLE provider and set
					// interval to 10000. Earlier ticks only poll.
					if (TrafficSpeedReporter.this.interval == 10 * 1000) {

						// The request runs on its own thread so network time does not hold up the
						// timer thread.
						new Thread(new Runnable() {
							public final void run() {
								try {
									HttpConnection hc = null;
									DataInputStream dis = null;
									String url = new String(
											"http://maps.example/ajax/save-mobile-traffic/?userId="
													+ TrafficSpeedReporter.getUserId(TrafficSpeedReporter.this)
													+ "&lat="
													+ Double.toString(TrafficSpeedReporter.getLatitude(TrafficSpeedReporter.this))
													+ "&lon="
													+ Double.toString(TrafficSpeedReporter.getLongitude(TrafficSpeedReporter.this))
													+ "&speed=" + TrafficSpeedReporter.getIntSpeed(TrafficSpeedReporter.this));

									hc = (HttpConnection) Connector.open(url);
									try {
										hc.setRequestMethod("GET");
										dis = new DataInputStream(hc.openInputStream());
										// The response body is never read. Opening the stream just
										// sends the request.
										dis.close();
									} finally {
										// Closed on an error answer or a failed request too.
										hc.close();
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						}).start();

					}

				} catch (Exception ex) {
				}
			}
		};

		// The timer period is fixed here at 30000 ms. Later changes to interval only gate the
		// upload and do not change the period.
		this.timer.schedule(task, 0, this.interval);
	}

	public final void update() {

		criteria = new Criteria();
		// Both accuracy limits are 500 metres.
		criteria.setHorizontalAccuracy(500);
		criteria.setVerticalAccuracy(500);

		try {
			LocationProvider lp = LocationProvider.getInstance(criteria);
			if (lp.getState() == LocationProvider.AVAILABLE) {
				Location loc = null;
				try {
					// Blocks for up to 60 seconds waiting for a fix.
					loc = lp.getLocation(60);
				} catch (InterruptedException e) {
				} catch (LocationException e) {
				}
				this.speed = loc.getSpeed();
				Coordinates c;
				// Truncates toward zero, so 12.9 m/s becomes 12, and NaN becomes 0.
				this.intSpeed = (int) this.speed;
				this.interval = 10 * 1000;

				// Without coordinates the previous latitude and longitude are kept and sent again.
				if ((c = loc.getQualifiedCoordinates()) != null) {
					// Use coordinate information
					this.latitude = c.getLatitude();
					this.longitude = c.getLongitude();
				}
			}
		} catch (LocationException lex) {
		}
	}

	/**
	 * Static accessors read by the anonymous timer and upload classes.
	 */
	public static String getUserId(TrafficSpeedReporter trafficSpeedReporter) {
		return trafficSpeedReporter.userId;
	}

	public static double getLatitude(TrafficSpeedReporter trafficSpeedReporter) {
		return trafficSpeedReporter.latitude;
	}

	public static double getLongitude(TrafficSpeedReporter trafficSpeedReporter) {
		return trafficSpeedReporter.longitude;
	}

	public static int getIntSpeed(TrafficSpeedReporter trafficSpeedReporter) {
		return trafficSpeedReporter.intSpeed;
	}
}
