import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The map component (MapView) inside the map form, keys injected as the form delivers them, against
 * a local server reached as HTTP proxy that answers the licence, routes and thumbnails.
 */
class MapViewTest {
	private static final int[] SCALES = { 35000000, 25000000, 15000000, 10000000, 5000000, 3000000, 1000000,
			500000, 250000, 100000, 50000, 25000, 15000, 10000, 6000, 3000 };
	private static HttpServer server;
	private static final List<String> requests = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void setUp() throws Exception {
		EmulatorSupport.init();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", MapViewTest::answer);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		MAP midlet = new MAP();
		// as the emulator does for a started MIDlet: images load through it on every thread
		org.microemu.MIDletBridge.setCurrentMIDlet(midlet);
		Platform.init(midlet);
		MAP.lang = "en";
		MAP.r = ResourceBundle.load("/ayna.res");
		MAP.mapForm = new Form();
		MAP.startimg = javax.microedition.lcdui.Image.createImage("/f1.gif");
		MAP.endimage = javax.microedition.lcdui.Image.createImage("/f2.gif");
		MapContext.dispatcher = null;
		MAP.mapItem = new MapView2("http://license.zeta.example/check?key=TEST-KEY", "MapViewTest", "test", 240, 300,
				new GeoPoint3(35.5, 33.9), 12);
		MAP.mapItem.setProjection(new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?lang=2m_en&", "", 64, SCALES, 1, 16));
		MAP.mapItem.setKeyMapping(6, -5);
		MAP.mapItem.enableControls();
		MAP.mapItem.startMapping();
		onEventThread(() -> {
			MAP.initComponent();
			MAP.mapForm.setLayout(new BorderLayout());
			MAP.mapForm.addWithConstraints("Center", new MapView(MAP.mapItem, midlet));
			MAP.mapForm.show();
		});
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

	@AfterAll
	static void tearDown() {
		MAP.mapItem.updateFocus2();
		server.stop(0);
	}

	private static void answer(HttpExchange ex) throws IOException {
		String host = ex.getRequestURI().getHost(), path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestURI().toString());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (host.startsWith("license.")) {
			body.write("OK".getBytes("UTF-8")); // a valid licence: markers are drawn and can be selected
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
		} else if (path.startsWith("/cgi-bin/ts")) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
			java.io.DataOutputStream out = new java.io.DataOutputStream(body);
			for (int i = ex.getRequestURI().getQuery().replaceAll(".*t=", "").split(",").length / 2; i > 0; i--) {
				out.writeInt(png.size());
				png.writeTo(out);
			}
		}
		ex.sendResponseHeaders(body.size() > 0 ? 200 : 404, body.size() > 0 ? body.size() : -1);
		body.writeTo(ex.getResponseBody());
		ex.close();
	}

	private static void onEventThread(Runnable r) throws InterruptedException {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		Platform.getInstance().invokeLater(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		assertTrue(done.await(5, java.util.concurrent.TimeUnit.SECONDS));
	}

	/** A key press and release as the map form gets them; does not wait (a modal dialog may open). */
	private static void press(int key) {
		Platform.getInstance().invokeLater(() -> {
			Form f = Platform.getInstance().getCurrent();
			f.keyPressed(key);
			f.keyReleased(key);
		});
	}

	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting: " + what);
			Thread.sleep(50);
		}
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
		await("instruction list", () -> Platform.getInstance().getCurrent() == MAP.routedg);

		String route = requests.stream().filter(u -> u.contains("/kml/")).findFirst().orElse(null);
		assertNotNull(route);
		assertTrue(route.startsWith("http://maps.example/kml/?lang=en&graph=1&"), route);
		assertPoint(from, route.replaceAll(".*start=([^&]*).*", "$1"));
		assertPoint(to, route.replaceAll(".*end=([^&]*)", "$1"));
		assertEquals(2, MAP.l.size());
		MapView.DirectionPanel row = (MapView.DirectionPanel) MAP.l.renderer;
		row.render(MAP.l, MAP.inst[1], 1, false);
		assertEquals("Bliss St 300.0m", ((Label) row.getComponent(1)).text);
		assertTrue(MAP.instmessage.startsWith("[T0]*[T2]*Hamra St* 1.2km\n"), MAP.instmessage);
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
		await("details form", () -> "Information".equals(Platform.getInstance().getCurrent().title));
		Form info = Platform.getInstance().getCurrent();
		assertTrue(requests.contains("http://maps.example/image/poi-thumb/id/42"), requests.toString());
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
		await("details form", () -> "Information".equals(Platform.getInstance().getCurrent().title));
		Form info = Platform.getInstance().getCurrent();
		for (int i = 0; i < info.getComponentCount(); i++) {
			String text = info.getComponent(i) instanceof Label ? ((Label) info.getComponent(i)).text : "";
			assertTrue(!text.matches("Phone:|Address:|zeta"), text);
		}
	}
}
