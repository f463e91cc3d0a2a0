// Stand-in for the JSR-179 location API (not in MicroEmulator 2.0.4): Coordinates, latitude and longitude in degrees.
package javax.microedition.location;

public class Coordinates {

	private final double latitude;

	private final double longitude;

	Coordinates(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}
}
