// Stand-in for the JSR-179 location API (not in MicroEmulator 2.0.4): LocationException.
package javax.microedition.location;

public class LocationException extends Exception {

	public LocationException(String message) {
		super(message);
	}
}
