// Stand-in for the JSR-179 location API (not in MicroEmulator 2.0.4): Criteria; the replaying LocationProvider has one accuracy and ignores it.
package javax.microedition.location;

public class Criteria {

	public static final int NO_REQUIREMENT = 0;

	public void setHorizontalAccuracy(int accuracy) {
	}

	public void setVerticalAccuracy(int accuracy) {
	}
}
