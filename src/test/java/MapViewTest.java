/*
 * Drives the map form end to end by injecting keys and menu commands, against a local server that
 * answers place searches, routes and one thumbnail according to the request path and query. setUp
 * installs the handler and starts the map once for the class, so the shared MAP object carries
 * state from one test to the next. mapForm clears popup flags, result markers and any route before
 * each test. The tests check the recorded requests, MAP's fields and the components of the current
 * form, and use await to wait for asynchronous steps.
 */
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The map component (MapView) inside the map form, keys injected as the form delivers them, against
 * the local server, which also answers searches, routes and thumbnails.
 */
class MapViewTest extends EmulatorSupport {
	/** Whether the server answers routes with an error. */
	private static volatile boolean routeError;

	@BeforeAll
	static void setUp() throws Exception {
		// The answer is chosen by path. A /kml/ request without start= is a search. Any other
		// /kml/ request is a route, answered with an error or with two steps and a path. The
		// thumbnail path gets a PNG, and every other path gets an empty body.
		serve(ex -> {
			String path = ex.getRequestURI().getPath();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String query = ex.getRequestURI().getQuery();
			// Route requests also use the path /kml/, so the missing start= is what tells a search
			// apart, and this check must come before the route branches.
			if (path.equals("/kml/") && !query.contains("start=")) {
				body.write(places(query).getBytes("UTF-8"));
			} else if (path.startsWith("/kml/") && routeError) {
				// Answered only while aRouteErrorAnswerShowsTheNotAvailableDialog has routeError
				// set; the error value is 2.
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
				// A 20x10 PNG for place id 42; the details test checks that its label gets an
				// icon.
				ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", body);
			}
			return body.toByteArray();
		});
		// Started after the handler is installed.
		startMap();
	}

	/**
	 * The search answer: for q=cafe 13 places "cafe 0" to "cafe 12" one block apart, 10 a page
	 * (qo -10 and 0 are the first page); none for other words.
	 */
	private static String places(String query) {
		// Takes the qo value and treats negative values as 0: qo=-10 gives offset 0 and qo=10
		// gives offset 10.
		int offset = Math.max(0, Integer.parseInt(query.replaceAll(".*qo=(-?\\d+).*", "$1")));
		StringBuilder kml = new StringBuilder("<kml><Document>");
		// At offset 0 this gives cafe 0 to cafe 9; at offset 10 the bound is min(20, 13), giving
		// cafe 10 to 12. For any other word the condition fails at once and the document is empty.
		for (int i = offset; query.contains("&q=cafe&") && i < Math.min(offset + 10, 13); i++) {
			// Each place is 0.002 degrees of longitude east of the one before, so cafe 1 is at
			// 35.502.
			kml.append("<Placemark><name>cafe " + i + "</name><Point><coordinates>" + (35.5 + 0.002 * i)
					+ ",33.9</coordinates></Point></Placemark>");
		}
		return kml.append("</Document></kml>").toString();
	}

	/** Menu > Search, the word, Search: waits for the results form. */
	private static ChoiceGroup search(String word) throws Exception {
		menu("Search");
		textBox(word, "Search");
		// The wait checks both the form's identity and its title, because the same results form
		// object can be current with another title.
		await("results", () -> current() == MAP.searchresultdg && "Search Results".equals(current().title));
		return (ChoiceGroup) current().getComponent(0);
	}

	private static String name(ChoiceGroup results, int row) {
		return ((MenuItem) results.model.get(row)).getName();
	}

	/** Each test starts on the map form with no popup open, no result markers and no route. */
	@BeforeEach
	void mapForm() throws InterruptedException {
		onEventThread(() -> {
			MAP.favoptioncl = MAP.checkmapcl = MAP.favclick = false;
			MAP.mapItem.removeMarkers(MAP.searchPoint);
			MAP.cleardirec();
			MAP.mapForm.show();
		});
	}

	private static void assertPoint(GeoPoint3 expected, String latLon) {
		String[] p = latLon.split(",");
		// The string is "latitude,longitude", the order the route URL uses, compared within 1e-6.
		assertEquals(expected.latitude, Double.parseDouble(p[0]), 1e-6);
		assertEquals(expected.longitude, Double.parseDouble(p[1]), 1e-6);
	}

	/** Key events given to the canvas as MicroEmulator gives them; waits until the form has had them. */
	private static void canvas(Consumer<DisplayAccess> events) throws InterruptedException {
		DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
		events.accept(da);
		// Display.callSerially runs this countdown after the events already queued, so when the
		// latch opens, the form has handled the injected keys.
		CountDownLatch done = new CountDownLatch(1);
		da.getDisplay().callSerially(done::countDown);
		assertTrue(done.await(15, SECONDS));
		painted();
	}

	private static PixelPoint centre() {
		PixelPoint c = MAP.mapItem.centerPoint;
		// Copied so a saved start point keeps its coordinates even if the map updates its centre
		// object in place.
		return new PixelPoint(c.x, c.y, c.z);
	}

	@Test
	void aPanKeyPansAStepAndFasterWhenHeldEveryZoomKeyPressZoomsAndNoOtherKeyMovesTheMap() throws Exception {
		onEventThread(() -> MAP.mapItem.setCenterAndZoom(new GeoPoint3(35.5, 33.9), 12));
		PixelPoint start = centre();
		canvas(da -> {
			// -4 is Right; a single press and release moves the centre one pixel.
			da.keyPressed(-4); // Right
			da.keyReleased(-4);
		});
		assertEquals(new PixelPoint(start.x + 1, start.y, 12), centre());
		canvas(da -> { // Right held: the emulator repeats it
			da.keyPressed(-4);
			for (int i = 0; i < 40; i++) {
				da.keyRepeated(-4);
			}
			da.keyReleased(-4);
		});
		// 40 repeats move the centre more than a screen width, far beyond 41 single one-pixel
		// steps.
		assertTrue(centre().x - start.x > Platform.getInstance().getScreenWidth(), "held Right: " + (centre().x - start.x));
		PixelPoint panned = centre();
		canvas(da -> {
			da.keyPressed(42); // *
			da.keyReleased(42);
		});
		// * zooms out one level around the centre; the expected point comes from the same
		// projection.
		PixelPoint out = MAP.mapItem.projection.toZoomedPoint(panned, -1);
		assertEquals(out, centre());
		canvas(da -> { // # twice: MicroEmulator releases # as 51, so the second press comes as a repeat
			da.keyPressed(35);
			da.keyReleased(51);
			da.keyRepeated(35);
			da.keyReleased(51);
		});
		PixelPoint in = MAP.mapItem.projection.toZoomedPoint(MAP.mapItem.projection.toZoomedPoint(out, 1), 1);
		assertEquals(in, centre());
		canvas(da -> {
			// 5 is not a pan or zoom key, so the centre stays where the two # presses left it.
			da.keyPressed(53); // 5
			da.keyReleased(53);
		});
		assertEquals(in, centre());
	}

	@Test
	void mapPopupRoutesFromHereToHereAndListsTheSteps() throws Exception {
		GeoPoint3 from = MAP.mapItem.getCenter();
		// -5 is Select.
		press(-5); // Select on an empty spot opens the map popup
		await("map popup", () -> MAP.checkmapcl);
		press(-5); // row 0: Direction from here
		// Waits until the start point is set and the popup has closed, before moving the map to
		// the end point.
		await("start point", () -> MAP.startp != null && !MAP.checkmapcl);

		onEventThread(() -> MAP.mapItem.setCenterAndZoom(new GeoPoint3(35.52, 33.88), 12));
		GeoPoint3 to = MAP.mapItem.getCenter();
		press(-5);
		await("map popup", () -> MAP.checkmapcl);
		// -2 moves down one row.
		press(-2); // down to row 1: Direction to here
		press(-5);
		await("instruction list", () -> current() == MAP.routedg);

		// Takes the last /kml/ request, which is the route just sent.
		String route = requests.stream().filter(u -> u.contains("/kml/")).reduce((a, b) -> b).orElse(null);
		assertNotNull(route);
		assertTrue(route.startsWith("GET http://maps.example/kml/?lang=en&graph=1&"), route);
		assertPoint(from, route.replaceAll(".*start=([^&]*).*", "$1"));
		// end is the last parameter, so this pattern has no trailing &.
		assertPoint(to, route.replaceAll(".*end=([^&]*)", "$1"));
		assertEquals(2, MAP.instructionList.size());
		MapView.DirectionPanel row = (MapView.DirectionPanel) MAP.instructionList.renderer;
		// The row renderer removes the tags and asterisks and adds distance and unit, while
		// instmessage keeps the step name exactly as the server sent it.
		row.render(MAP.instructionList, MAP.inst[1], 1, false);
		assertEquals("Bliss St 300.0m", ((Label) row.getComponent(1)).text);
		assertTrue(MAP.instmessage.startsWith("[T0]*[T2]*Hamra St* 1.2km\n"), MAP.instmessage);
	}

	@Test
	void aRouteErrorAnswerShowsTheNotAvailableDialog() throws Exception {
		routeError = true;
		// The finally block clears the flag even if a wait fails, so later tests get normal
		// routes.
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
		// Dismissing the dialog with -6 also clears the start point.
		await("map form, route cleared", () -> current() == MAP.mapForm && MAP.startp == null);
	}

	private static long searches() {
		// Only search requests contain /kml/?qo=; route requests start with lang=.
		return requests.stream().filter(u -> u.contains("/kml/?qo=")).count();
	}

	@Test
	void key3WithNoMatchInViewSendsAtMostOneMoreRequest() throws Exception {
		MAP.backtosearch = true; // as View all leaves it, on the first page
		MAP.searchOffset = 0;
		MAP.searchQuery = "Street";
		long before = searches();
		// Key 3 with no match in view: the next page comes back empty, then the first page is
		// requested and is empty too. After half a second, no third request may have appeared.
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
		// An identity check: MAP must hold the very GeoPoint3 given to the result.
		await("result selected", () -> MAP.favcenter == at);
		press(-5);
		await("place popup", () -> MAP.favoptioncl);
		press(-2);
		press(-2);
		// Three moves down reach row 3 of the popup.
		press(-2); // More Info
		press(-5);
		await("details form", () -> "Information".equals(current().title));
		Form info = current();
		// The 42 requested here is the number between *#* in the result's description.
		assertTrue(requests.contains("GET http://maps.example/image/poi-thumb/id/42"), requests.toString());
		assertNotNull(((Label) info.getComponent(0)).icon);
		assertEquals("Bank of X", ((Label) info.getComponent(2)).text);
		assertEquals("+9611234567", ((Button) info.getComponent(info.getComponentCount() - 1)).text);
	}

	/**
	 * With favoptioncl set and menuSelection at 4, Select is expected to open the Information form
	 * without going through the popup.
	 */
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
			// matches needs the whole text, so this fails only on a bare "Phone:" or "Address:"
			// label, or on the word zeta by itself.
			assertTrue(!text.matches("Phone:|Address:|zeta"), text);
		}
	}

	@Test
	void searchListsThePlacesTheServerFoundOrSaysNoneWere() throws Exception {
		ChoiceGroup results = search("cafe");
		// Only the first 10 of the 13 places are shown.
		assertEquals(10, results.size());
		assertEquals("cafe 0", name(results, 0));
		// The first page is requested with qo=-10, which places() reads as offset 0.
		assertTrue(requests.stream().anyMatch(u -> u.startsWith("GET http://maps.zeta.example/kml/?qo=-10&") && u.contains("&q=cafe&")));
		menu("Back");
		await("map form", () -> current() == MAP.mapForm);
		ChoiceGroup none = search("tea");
		assertEquals(Arrays.asList("No results found zoom out", "and try again..."),
				Arrays.asList(none.model.get(0), none.model.get(1)));
		press(-6); // Back
		await("map form", () -> current() == MAP.mapForm);
	}

	@Test
	void resultsPageOnToNoMoreResultsAndOpenTheirOptions() throws Exception {
		search("cafe");
		press(-6); // Next
		await("page 2", () -> "Search Results".equals(current().title) && current().getComponentCount() == 1
				&& ((ChoiceGroup) current().getComponent(0)).size() == 3);
		assertEquals("cafe 10", name((ChoiceGroup) current().getComponent(0), 0));
		press(-6); // Next
		await("no more", () -> "Results".equals(current().title));
		assertEquals("No More Results", ((Label) current().getComponent(0)).text);
		// From the empty page, Back returns to the first page of ten, not to page two.
		press(-6); // Back: the first page again
		await("page 1", () -> current() == MAP.searchresultdg && current().getComponentCount() == 1
				&& ((ChoiceGroup) current().getComponent(0)).size() == 10);
		press(-5);
		await("options", () -> current() instanceof Alert && current().getComponent(0) instanceof ChoiceGroup);
		ChoiceGroup options = (ChoiceGroup) current().getComponent(0);
		assertEquals(Arrays.asList("On map", "From here", "To here", "Add to favorite"), Arrays.asList(options.model.get(0),
				options.model.get(1), options.model.get(2), options.model.get(3)));
		press(-6); // Cancel
		await("results", () -> current() == MAP.searchresultdg);
		menu("Back");
		await("map form", () -> current() == MAP.mapForm);
	}

	@Test
	void keysOnTheMapStepThroughTheResultsLoadTheNextTenAndReturnToTheList() throws Exception {
		search("cafe");
		menu("View all");
		await("numbered markers", () -> current() == MAP.mapForm && MAP.searchPoint != null && MAP.searchPoint.length == 10);
		// Key 9 moves to the next result, cafe 1 at 35.502. A second 9 goes on to cafe 2, and 7
		// steps back to cafe 1.
		press(57); // 9
		assertEquals(35.502, MAP.mapItem.getCenter().longitude, 1e-4);
		press(57, 55); // 9, 7
		assertEquals(35.502, MAP.mapItem.getCenter().longitude, 1e-4);
		// Key 3 asks for the next ten with qo=10; only cafe 10 to 12 remain.
		press(51); // 3
		await("next ten", () -> MAP.searchPoint != null && MAP.searchPoint.length == 3);
		assertTrue(requests.stream().anyMatch(u -> u.startsWith("GET http://maps.example/kml/?qo=10&")));
		press(49); // 1
		await("result list", () -> current() == MAP.searchresultdg);
	}

	/** Menu > Direction..., the end point from the favourites, Get Direction: waits for the steps. */
	private static void routeFromTheDirectionsForm() throws Exception {
		// The favourite's latitude 33.8 and longitude 35.4 become end=33.8,35.4 in the route
		// request.
		MAP.addtofav("Home", "zeta", "zeta", "zeta", "33.8", "35.4");
		MAP.closeRecStore();
		menu("Direction...");
		await("directions", () -> "Directions".equals(current().title));
		Form directions = current();
		// -7 with no end point chosen sends nothing and moves focus to the end point button.
		press(-7); // Get Direction without an end point
		assertSame(field(MAP.instance, "endPointButton"), directions.focused);
		press(-5); // Change End point
		await("picker", () -> "end point".equals(current().title));
		// Down, then Select: From favorites.
		press(-2, -5); // From favorites
		await("favourites", () -> "Favorites list".equals(current().title));
		press(-5);
		await("directions", () -> current() == directions);
		press(-7); // Get Direction
		await("instruction list", () -> current() == MAP.routedg);
	}

	@Test
	void directionsFormRoutesToTheFavouritePicked() throws Exception {
		GeoPoint3 from = MAP.mapItem.getCenter();
		routeFromTheDirectionsForm();
		String route = requests.stream().filter(u -> u.contains("start=")).reduce((a, b) -> b).orElse(null);
		assertPoint(from, route.replaceAll(".*start=([^&]*).*", "$1"));
		assertTrue(route.endsWith("&end=33.8,35.4"), route);
	}

	@Test
	void sendToFriendTextsTheRouteSteps() throws Exception {
		File outbox = File.createTempFile("outbox", ".txt");
		// Deleted so its length stays 0 until an SMS is written to the path given in sms.outbox.
		outbox.delete();
		System.setProperty("sms.outbox", outbox.getPath());
		routeFromTheDirectionsForm();
		menu("Assist"); // no location provider here: a warning, then the route commands with Send to friend
		await("warning", () -> "Warning".equals(current().title));
		press(-6);
		await("instruction list", () -> current() == MAP.routedg);
		menu("Send to friend");
		textBox("70123456", "Send");
		await("outbox", () -> outbox.length() > 0);
		// A short pause after the first bytes appear, before reading the whole file.
		Thread.sleep(200);
		String sms = new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8);
		// The SMS starts with a To: line, and each step name stays exactly as the server sent it,
		// followed by distance and unit.
		assertTrue(sms.startsWith("To: sms://70123456\n") && sms.contains("[T0]*[T2]*Hamra St* 1.2km\n[T6]*[T6]*Bliss St* 300.0m\n"), sms);
	}
}
