// Stand-in for the JSR-179 location API (not in MicroEmulator 2.0.4): Location, one fix (coordinates and speed) replayed from the track file.
package javax.microedition.location;

public class Location {

	private final QualifiedCoordinates coordinates;

	private final float speed;

	Location(QualifiedCoordinates coordinates, float speed) {
		this.coordinates = coordinates;
		this.speed = speed;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return this.coordinates;
	}

	/**
	 * Ground speed in metres per second; NaN when the track line gives none.
	 */
	public float getSpeed() {
		return this.speed;
	}
}
