/*
 * Checks that a place search and a route request each send the expected GET URL and hand the
 * parsed KML to their listeners on the event thread. Before sending, each test sets the static
 * answer, and the local server returns it for the request. The test then waits on a one-shot latch
 * for the final callback and checks what was recorded. Each entry in calls is the callback's
 * argument, or a marked string if it arrived off the event thread, so one comparison checks both
 * order and thread.
 */
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SearchRequest and RouteLoader against the local server.
 */
class LoadersTest extends EmulatorSupport {
	/** The KML document the server answers; null answers with an error. */
	static volatile String answer;

	/** The callbacks in order; each is also checked to arrive on the event thread. */
	final List<Object> calls = new Vector<>();
	/**
	 * Counted down only by a callback marked last, so a search's errors callback, which
	 * searchResults follows, does not end the wait; JUnit's default per-test instance gives each
	 * test a fresh latch.
	 */
	final CountDownLatch done = new CountDownLatch(1);

	@BeforeAll
	static void setUp() throws Exception {
		blankMidlet();
		// The server lambda reads answer at request time, so each load can change it before
		// sending; a null answer returns null bytes, which the server turns into an error.
		serve(ex -> answer == null ? null : answer.getBytes("UTF-8"));
	}

	void call(Object what, boolean last) {
		// An off-thread callback is stored as a prefixed string, so an equality check against the
		// expected object fails and shows the text.
		calls.add(Platform.getInstance().isEventThread() ? what : "off the event thread: " + what);
		if (last) {
			done.countDown();
		}
	}

	/** Sends the request the server answers with these KML elements (null: an error) and waits for the last callback. */
	void load(String kml, Runnable send, String url) throws Exception {
		// Wraps the elements in a KML 2.2 document; a null kml leaves answer null so the server
		// answers with an error.
		answer = kml == null ? null : "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>" + kml + "</Document></kml>";
		send.run();
		// Waits at most 10 seconds; a timeout returns false and fails the test.
		assertTrue(done.await(10, SECONDS));
		// The space in the base URL's "Bus Station" must arrive encoded as %20.
		assertEquals("GET " + url, requests.get(requests.size() - 1));
	}

	void search(String kml) throws Exception {
		// Traced against the expected URL: "en" becomes lang, the point's 35.5 and 33.88 become
		// lon and lat, and "bank", "l" and 10 become q, m and n.
		load(kml, () -> new SearchRequest(new SearchListener() {
			public void searchResults(MenuItem[] places) {
				call(places == null ? "null" : places, true);
			}

			// Not last: the failed search in aFailedSearchGivesErrorsThenNull is expected to
			// follow this with searchResults(null).
			public void errors(int code) {
				call("errors " + code, false);
			}
		}, "http://maps.example/kml/?qo=0&f=mappoi,Bus Station", "en", new GeoPoint3(35.5, 33.88), "bank", "l", new int[0], 10, false).send(),
				"http://maps.example/kml/?qo=0&f=mappoi,Bus%20Station&lang=en&lat=33.88&lon=35.5&q=bank&m=l&n=10");
	}

	void route(String kml) throws Exception {
		// The language "en&graph=1" goes into the query unchanged, and each point is written
		// latitude first, so (35.49, 33.89) becomes start=33.89,35.49.
		load(kml, () -> new RouteLoader(new RoutingListener() {
			public void routeFound(RouteOverlay route) {
				call(route, true);
			}

			public void routingErrors(int reason) {
				call("errors " + reason, true);
			}

			public void routingParsingError(String message) {
				call("parsing " + message, true);
			}

			public void networkError() {
				call("network", true);
			}
		}, "http://maps.example/kml/", "en&graph=1", new GeoPoint3(35.49, 33.89), new GeoPoint3(35.5, 33.88)).load(),
				"http://maps.example/kml/?lang=en&graph=1&start=33.89,35.49&end=33.88,35.5");
	}

	@Test
	void searchGivesThePlacesInOrder() throws Exception {
		// The second placemark has a third coordinate and no description, address or phone, which
		// tests how missing fields and extra values are handled.
		search("<Placemark><name>Bank A</name><description>Main*#*7*#*</description><address>Hamra</address>"
				+ "<phoneNumber>+961</phoneNumber><Point><coordinates>35.49,33.89</coordinates></Point></Placemark>"
				+ "<Placemark><name>Bank B</name><Point><coordinates>35.51,33.87,0</coordinates></Point></Placemark>");
		MenuItem[] places = (MenuItem[]) calls.get(0);
		assertEquals(2, places.length);
		assertEquals("Bank A", places[0].getName());
		// The description keeps its *#* separators as received.
		assertEquals("Main*#*7*#*", places[0].description);
		assertEquals("+961", places[0].phone);
		assertEquals(35.49, places[0].getLocation().longitude);
		assertEquals(33.89, places[0].getLocation().latitude);
		assertEquals("Bank B", places[1].getName());
		// Missing phone and description come back null, but a missing address comes back as an
		// empty string.
		assertNull(places[1].phone);
		assertNull(places[1].description);
		assertEquals("", places[1].address);
		assertEquals(35.51, places[1].getLocation().longitude);
		assertEquals(33.87, places[1].getLocation().latitude);
	}

	@Test
	void anEmptyAnswerGivesAnEmptyArray() throws Exception {
		search("");
		assertEquals(1, calls.size());
		assertEquals(0, ((MenuItem[]) calls.get(0)).length);
	}

	@Test
	void aFailedSearchGivesErrorsThenNull() throws Exception {
		search(null);
		assertEquals(List.of("errors 500", "null"), calls);
	}

	@Test
	void aRouteGivesTheStepsAndThePath() throws Exception {
		// Two step placemarks with distance and unit, then the path, whose coordinate pairs are
		// separated by a space and a newline.
		route("<Placemark><name>[T0]*Hamra St*</name><Point><coordinates>35.49,33.89</coordinates></Point>"
				+ "<ExtendedData><Data name=\"distance\"><value>1.2</value></Data><Data name=\"unit\"><value>km</value></Data></ExtendedData></Placemark>"
				+ "<Placemark><name>[T2]*Bliss St*</name><Point><coordinates>35.5,33.89</coordinates></Point>"
				+ "<ExtendedData><Data name=\"distance\"><value>300</value></Data><Data name=\"unit\"><value>m</value></Data></ExtendedData></Placemark>"
				+ "<Placemark><name>route</name><LineString><coordinates>35.49,33.89 35.5,33.89\n35.5,33.88</coordinates></LineString></Placemark>");
		RouteOverlay route = (RouteOverlay) calls.get(0);
		// Only the two step placemarks become markers; the route placemark becomes the three-point
		// polyline.
		assertEquals(2, route.markers.length);
		assertEquals("[T0]*Hamra St*", route.markers[0].instruction);
		assertEquals(1.2f, route.markers[0].distance.value);
		assertEquals("km", route.markers[0].distance.unit);
		assertEquals(35.5, route.markers[1].point.longitude);
		assertEquals(300f, route.markers[1].distance.value);
		assertEquals("m", route.markers[1].distance.unit);
		GeoPoint3[] path = route.polyline.points;
		assertEquals(3, path.length);
		assertArrayEquals(new double[] {35.49, 33.89, 35.5, 33.89, 35.5, 33.88}, new double[] {path[0].longitude,
				path[0].latitude, path[1].longitude, path[1].latitude, path[2].longitude, path[2].latitude});
	}

	@Test
	void aRouteErrorAnswerReachesRoutingErrors() throws Exception {
		// An error Data value of 2 reaches routingErrors as 2.
		route("<ExtendedData><Data name=\"error\"><value>2</value></Data></ExtendedData>");
		assertEquals(List.of("errors 2"), calls);
	}

	@Test
	void aRouteWithoutStepsIsAParsingError() throws Exception {
		route("<Placemark><name>route</name><LineString><coordinates>35.49,33.89 35.5,33.88</coordinates></LineString></Placemark>");
		// A path with no steps must be reported as a parsing error; only the prefix is checked,
		// not the message.
		assertTrue(((String) calls.get(0)).startsWith("parsing "), calls.toString());
	}
}
