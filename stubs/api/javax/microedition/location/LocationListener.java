// Stand-in for the JSR-179 location API (not in MicroEmulator 2.0.4): LocationListener, called from the provider's replay thread.
package javax.microedition.location;

public interface LocationListener {

	void locationUpdated(LocationProvider provider, Location location);

	void providerStateChanged(LocationProvider provider, int newState);
}
