import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The map component (MapView) inside the map form, keys injected as the form delivers them, against
 * the local server, which also answers routes and thumbnails.
 */
class MapViewTest extends EmulatorSupport {
	/** Whether the server answers routes with an error. */
	private static volatile boolean routeError;

	@BeforeAll
	static void setUp() throws Exception {
		serve(ex -> {
			String path = ex.getRequestURI().getPath();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (path.startsWith("/kml/") && ex.getRequestURI().getQuery().contains("&q=")) {
				body.write("<kml><Document></Document></kml>".getBytes("UTF-8")); // a search: no match
			} else if (path.startsWith("/kml/") && routeError) {
				body.write("<kml><Document><ExtendedData><Data name=\"error\"><value>2</value></Data></ExtendedData></Document></kml>".getBytes("UTF-8"));
			} else if (path.startsWith("/kml/")) {
				body.write(("<kml><Document>"
						+ "<Placemark><name>[T0]*[T2]*Hamra St*</name><Point><coordinates>35.5,33.9</coordinates></Point>"
						+ "<ExtendedData><Data name=\"distance\"><value>1.2</value></Data><Data name=\"unit\"><value>km</value></Data></ExtendedData></Placemark>"
						+ "<Placemark><name>[T6]*[T6]*Bliss St*</name><Point><coordinates>35.51,33.9</coordinates></Point>"
						+ "<ExtendedData><Data name=\"distance\"><value>300.0</value></Data><Data name=\"unit\"><value>m</value></Data></ExtendedData></Placemark>"
						+ "<Placemark><name>route</name><LineString><coordinates>35.5,33.9 35.51,33.9 35.51,33.91</coordinates></LineString></Placemark>"
						+ "</Document></kml>").getBytes("UTF-8"));
			} else if (path.equals("/image/poi-thumb/id/42")) {
				ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", body);
			}
			return body.toByteArray();
		});
		startMap();
	}

	/** Each test starts on the map form with no popup open and no result markers. */
	@BeforeEach
	void mapForm() throws InterruptedException {
		onEventThread(() -> {
			MAP.favoptioncl = MAP.checkmapcl = false;
			MAP.mapItem.removeMarkers(MAP.searchPoint);
			MAP.mapForm.show();
		});
	}

	private static void assertPoint(GeoPoint3 expected, String latLon) {
		String[] p = latLon.split(",");
		assertEquals(expected.latitude, Double.parseDouble(p[0]), 1e-6);
		assertEquals(expected.longitude, Double.parseDouble(p[1]), 1e-6);
	}

	@Test
	void mapPopupRoutesFromHereToHereAndListsTheSteps() throws Exception {
		GeoPoint3 from = MAP.mapItem.getCenter();
		press(-5); // Select on an empty spot opens the map popup
		await("map popup", () -> MAP.checkmapcl);
		press(-5); // row 0: Direction from here
		await("start point", () -> MAP.startp != null && !MAP.checkmapcl);

		onEventThread(() -> MAP.mapItem.setCenterAndZoom(new GeoPoint3(35.52, 33.88), 12));
		GeoPoint3 to = MAP.mapItem.getCenter();
		press(-5);
		await("map popup", () -> MAP.checkmapcl);
		press(-2); // down to row 1: Direction to here
		press(-5);
		await("instruction list", () -> current() == MAP.routedg);

		String route = requests.stream().filter(u -> u.contains("/kml/")).reduce((a, b) -> b).orElse(null);
		assertNotNull(route);
		assertTrue(route.startsWith("GET http://maps.example/kml/?lang=en&graph=1&"), route);
		assertPoint(from, route.replaceAll(".*start=([^&]*).*", "$1"));
		assertPoint(to, route.replaceAll(".*end=([^&]*)", "$1"));
		assertEquals(2, MAP.l.size());
		MapView.DirectionPanel row = (MapView.DirectionPanel) MAP.l.renderer;
		row.render(MAP.l, MAP.inst[1], 1, false);
		assertEquals("Bliss St 300.0m", ((Label) row.getComponent(1)).text);
		assertTrue(MAP.instmessage.startsWith("[T0]*[T2]*Hamra St* 1.2km\n"), MAP.instmessage);
	}

	@Test
	void aRouteErrorAnswerShowsTheNotAvailableDialog() throws Exception {
		routeError = true;
		try {
			press(-5);
			await("map popup", () -> MAP.checkmapcl);
			press(-5); // Direction from here
			await("start point", () -> MAP.startp != null && !MAP.checkmapcl);
			press(-5);
			await("map popup", () -> MAP.checkmapcl);
			press(-2, -5); // Direction to here
			await("dialog", () -> "MAP".equals(current().title));
		} finally {
			routeError = false;
		}
		assertEquals("the requested direction is not available now", ((Label) current().getComponent(0)).text);
		press(-6); // OK
		await("map form, route cleared", () -> current() == MAP.mapForm && MAP.startp == null);
	}

	private static long searches() {
		return requests.stream().filter(u -> u.contains("/kml/?qo=")).count();
	}

	@Test
	void key3WithNoMatchInViewSendsAtMostOneMoreRequest() throws Exception {
		MAP.backtosearch = true; // as View all leaves it, on the first page
		MAP.qo = 0;
		MAP.Squery = "Street";
		long before = searches();
		press(51); // 3: the next page, empty; then the first page, empty too
		await("first page asked again", () -> searches() >= before + 2);
		Thread.sleep(500);
		assertEquals(before + 2, searches());
		MAP.backtosearch = false;
	}

	@Test
	void resultMarkerOpensThePlacePopupWhoseMoreInfoShowsNameAndPhone() throws Exception {
		GeoPoint3 at = new GeoPoint3(35.45, 33.85);
		onEventThread(() -> {
			// the cursor (map centre) 5 px above the place: on its icon, which stands on the place
			MAP.mapItem.setCenterAndZoom(new GeoPoint3(35.45, 33.8504), 12);
			// a search result page as MapView shows it (key 3)
			((MapView) MAP.mapForm.getComponent(0)).searchResults(new MenuItem[] {
					new MenuItem("Bank of X", at, "Main branch*#*42*#*", "Hamra St", "+9611234567") });
		});
		await("result selected", () -> MAP.favcenter == at);
		press(-5);
		await("place popup", () -> MAP.favoptioncl);
		press(-2);
		press(-2);
		press(-2); // More Info
		press(-5);
		await("details form", () -> "Information".equals(current().title));
		Form info = current();
		assertTrue(requests.contains("GET http://maps.example/image/poi-thumb/id/42"), requests.toString());
		assertNotNull(((Label) info.getComponent(0)).icon);
		assertEquals("Bank of X", ((Label) info.getComponent(2)).text);
		assertEquals("+9611234567", ((Button) info.getComponent(info.getComponentCount() - 1)).text);
	}

	@Test
	void detailsOfAFavouriteSavedWithoutPhoneHideMapsPlaceholderWord() throws Exception {
		// MAP stores "zeta" for a favourite's missing phone and address
		MapView.setPoi("Home", "zeta", "zeta", "my place", new GeoPoint3(35.4, 33.8), true);
		MAP.favoptioncl = true;
		MapView.menuSelection = 4;
		press(-5);
		await("details form", () -> "Information".equals(current().title));
		Form info = current();
		for (int i = 0; i < info.getComponentCount(); i++) {
			String text = info.getComponent(i) instanceof Label ? ((Label) info.getComponent(i)).text : "";
			assertTrue(!text.matches("Phone:|Address:|zeta"), text);
		}
	}
}
