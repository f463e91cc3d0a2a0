// Stand-in for the JSR-179 location API (not in MicroEmulator 2.0.4): QualifiedCoordinates, here without accuracy values.
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {

	QualifiedCoordinates(double latitude, double longitude) {
		super(latitude, longitude);
	}
}
