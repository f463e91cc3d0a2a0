import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The map engine against a local tile and licence server reached as HTTP proxy (host-notes §5).
 * Each tile the server renders is one colour made from its request coordinates, so a pixel on
 * screen tells which tile was drawn there.
 */
class MapEngineTest {
	private static final int W = 240, H = 320;
	private static final int[] SCALES = { 35000000, 25000000, 15000000, 10000000, 5000000, 3000000, 1000000,
			500000, 250000, 100000, 50000, 25000, 15000, 10000, 6000, 3000 };

	private HttpServer server;
	private volatile String licenceAnswer = "OK";
	/** "scale,x,y" of every tile the server was asked for. */
	private final List<String> tileRequests = new CopyOnWriteArrayList<>();
	private MapView2 view;
	private TileUrlBuilder tiles;
	/** Marks this test's tile URLs: engines of earlier tests may still be loading through the proxy. */
	private final String run = "run=" + System.nanoTime();

	@BeforeEach
	void start() throws IOException {
		EmulatorSupport.init();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@AfterEach
	void stop() {
		if (view != null) {
			view.updateFocus2();
		}
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (ex.getRequestURI().getHost().startsWith("license.")) {
			if (licenceAnswer == null) {
				ex.sendResponseHeaders(500, -1);
				ex.close();
				return;
			}
			body.write(licenceAnswer.getBytes("UTF-8"));
		} else if (query.contains(run)) {
			String scale = query.replaceAll(".*z=(\\d+).*", "$1");
			String[] t = query.replaceAll(".*t=", "").split(",");
			DataOutputStream out = new DataOutputStream(body);
			for (int i = 0; i + 1 < t.length; i += 2) {
				int x = Integer.parseInt(t[i]), y = Integer.parseInt(t[i + 1]);
				tileRequests.add(scale + "," + x + "," + y);
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = img.createGraphics();
				g.setColor(new java.awt.Color(colour(x, y)));
				g.fillRect(0, 0, 64, 64);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				out.writeInt(png.size());
				png.writeTo(out);
			}
		}
		ex.sendResponseHeaders(body.size() > 0 ? 200 : 404, body.size() > 0 ? body.size() : -1);
		body.writeTo(ex.getResponseBody());
		ex.close();
	}

	private static int colour(int x, int y) {
		return ((x >> 6) & 0x7f) << 16 | ((y >> 6) & 0x7f) << 8 | 0x40;
	}

	private void startEngine(int zoom) {
		MapContext.dispatcher = null;
		view = new MapView2("http://license.zeta.example/check?key=TEST-KEY", "MapEngineTest", "test",
				W, H, new GeoPoint3(35.5, 33.9), zoom);
		tiles = new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?lang=2m_en&" + run + "&", "", 64, SCALES, 1, 16);
		view.setProjection(tiles);
		view.startMapping();
	}

	private int[] paint() {
		Image img = Image.createImage(W, H);
		view.paint(img.getGraphics());
		int[] rgb = new int[W * H];
		img.getRGB(rgb, 0, W, 0, 0, W, H);
		return rgb;
	}

	/** The request coordinates of the tile under view pixel (sx, sy). */
	private int[] tileAt(int sx, int sy) {
		GeoPoint c = view.centerPoint;
		int wx = c.x - W / 2 + sx, wy = c.y - H / 2 + sy;
		return new int[] { wx - wx % 64 - tiles.paddedWidths[c.z - 1] / 2,
				wy - wy % 64 - tiles.paddedHeights[c.z - 1] / 2 };
	}

	private boolean showsTiles(int[][] pixels) {
		int[] rgb = paint();
		for (int[] p : pixels) {
			int[] t = tileAt(p[0], p[1]);
			if ((rgb[p[1] * W + p[0]] & 0xffffff) != colour(t[0], t[1])) {
				return false;
			}
		}
		return true;
	}

	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting: " + what);
			Thread.sleep(50);
		}
	}

	@Test
	void tilesAreDrawnWhereTheyBelongAndReloadedAfterPanAndZoom() throws Exception {
		int[][] pixels = { { W / 2, H / 2 }, { 1, 1 }, { W - 2, H - 2 }, { 70, 250 } };
		startEngine(11);
		await("first tiles", () -> showsTiles(pixels));

		view.onViewMove(300, -200);
		int[] centre = tileAt(W / 2, H / 2);
		await("tiles after the pan", () -> showsTiles(pixels));
		assertTrue(tileRequests.contains(SCALES[10] + "," + centre[0] + "," + centre[1]));

		view.zoomIn();
		assertEquals(12, view.getZoom());
		centre = tileAt(W / 2, H / 2);
		await("tiles after the zoom", () -> showsTiles(pixels));
		assertTrue(tileRequests.contains(SCALES[11] + "," + centre[0] + "," + centre[1]));
	}

	@Test
	void zoomStaysWithinOneToSixteen() throws Exception {
		startEngine(1);
		view.zoomOut();
		view.setZoom(-3);
		assertEquals(1, view.getZoom());
		view.setZoom(15);
		view.zoomIn();
		view.zoomIn();
		assertEquals(16, view.getZoom());
		view.setZoom(40);
		assertEquals(16, view.getZoom());
		view.setCenterAndZoom(new GeoPoint3(35.5, 33.9), 99);
		assertEquals(16, view.getZoom());
		view.setCenterAndZoom(new GeoPoint3(35.5, 33.9), 0);
		assertEquals(1, view.getZoom());
	}

	@Test
	void markerIsDrawnAtItsProjectedPixel() throws Exception {
		startEngine(11);
		Image icon = Image.createImage(6, 6);
		Graphics g = icon.getGraphics();
		g.setColor(0xff0000);
		g.fillRect(0, 0, 6, 6);
		GeoPoint3 place = new GeoPoint3(35.51, 33.89);
		view.addMarker(new MapMarker(1, (String) null, new MapMarker2(icon), place));

		GeoPoint p = tiles.toPixelPoint(place.toE6(), view.getZoom());
		int sx = p.x - view.centerPoint.x + W / 2, sy = p.y - view.centerPoint.y + H / 2;
		int[] rgb = paint();
		assertEquals(0xff0000, rgb[sy * W + sx] & 0xffffff);
		assertTrue((rgb[(sy + 8) * W + sx + 8] & 0xffffff) != 0xff0000);
	}

	@Test
	void cursorSelectsTheMarkerTheMapIsCentredOn() {
		startEngine(11);
		view.enableControls();
		GeoPoint3 place = new GeoPoint3(35.51, 33.89);
		view.setCenterAndZoom(place, 12);
		// Anchored at the bottom centre: the icon stands above the marker's point, the cursor.
		MapMarker marker = new MapMarker(1, (String) null, new MapMarker2(Image.createImage(16, 16), 8, 16), place);
		view.addMarker(marker);
		paint();
		assertTrue(marker.selected);
	}

	@Test
	void refusedLicenceLeavesOnlyTheMessageAndNoTileIsFetched() throws Exception {
		licenceAnswer = "REFUSED";
		startEngine(11);
		Image icon = Image.createImage(6, 6);
		icon.getGraphics().fillRect(0, 0, 6, 6);
		view.addMarker(new MapMarker(1, (String) null, new MapMarker2(icon), new GeoPoint3(35.5, 33.9)));
		await("licence message", this::showsOnlyMessage);
		Thread.sleep(500);
		assertEquals(List.of(), tileRequests);
	}

	@Test
	void licenceServerErrorAlsoLeavesOnlyTheMessage() throws Exception {
		licenceAnswer = null;
		startEngine(11);
		await("licence message", this::showsOnlyMessage);
	}

	/** Only white and the red message text (anti-aliased: red with equal green and blue). */
	private boolean showsOnlyMessage() {
		boolean text = false;
		for (int c : paint()) {
			int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
			if (r != 0xff || g != b) {
				return false;
			}
			text |= g < 0x80;
		}
		return text;
	}

	@Test
	void persistentTileCacheKeepsTilesAcrossReopenAndIsEmptyWhileClosed() {
		MapOptions.TileCache cache = new MapOptions.TileCache("MapEngineTest");
		cache.open();
		cache.write("tile-a", new byte[] { 1, 2, 3 }, 1);
		cache.write("tile-a", new byte[] { 9 }, 1);
		cache.close();
		assertFalse(cache.exists("tile-a", 1));
		assertNull(cache.read("tile-a"));
		cache.open();
		assertTrue(cache.exists("tile-a", 1));
		assertArrayEquals(new byte[] { 1, 2, 3 }, cache.read("tile-a"));
		assertFalse(cache.exists("tile-b", 1));
		cache.close();
	}

	@Test
	void geoPointRoundTripKeepsLongitudeAndLatitude() {
		GeoPoint3 p = new GeoPoint3(35.77111, 33.87781);
		GeoPoint3 back = p.toE6().toCoordinate();
		assertEquals(35.77111, back.longitude, 1e-6);
		assertEquals(33.87781, back.latitude, 1e-6);
		assertEquals(new GeoPoint2(33877810, 35771110), back.toE6());
	}
}
