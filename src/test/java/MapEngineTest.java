import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The map engine against the local server, whose tiles are each of one colour made from their
 * request coordinates, so a pixel on screen tells which tile was drawn there.
 */
class MapEngineTest extends EmulatorSupport {
	private static final int W = 240, H = 320;
	private static final GeoPoint3 START = new GeoPoint3(35.5, 33.9);
	/** Marks this test's tile requests: engines of earlier tests may still be loading. */
	private final String run = "run=" + System.nanoTime();
	private final TileUrlBuilder tiles = tiles("lang=2m_en&" + run + "&");
	private MapView2 view;

	@BeforeAll
	static void setUp() throws Exception {
		init();
		serve(ex -> new byte[0]);
	}

	@AfterEach
	void stop() {
		if (view != null) {
			view.updateFocus2();
		}
		licence = "OK";
		shortAt = null;
	}

	private void startEngine(int zoom) {
		view = engine(tiles, W, H, START, zoom);
	}

	private int[] paint() {
		Image img = Image.createImage(W, H);
		view.paint(img.getGraphics());
		return pixels(img);
	}

	/** The request coordinates of the tile under view pixel (sx, sy), the view centred on c. */
	private int[] tileAt(PixelPoint c, int sx, int sy) {
		int wx = c.x - W / 2 + sx, wy = c.y - H / 2 + sy;
		return new int[] { wx - wx % 64 - tiles.paddedWidths[c.z - 1] / 2, wy - wy % 64 - tiles.paddedHeights[c.z - 1] / 2 };
	}

	private boolean shows(int[] rgb, int sx, int sy) {
		int[] t = tileAt(view.centerPoint, sx, sy);
		return rgb[sy * W + sx] == colour(t[0], t[1]);
	}

	private boolean showsTiles(int[][] pixels) {
		int[] rgb = paint();
		for (int[] p : pixels) {
			if (!shows(rgb, p[0], p[1])) {
				return false;
			}
		}
		return true;
	}

	/** The tiles ("x,y") of a tile request. */
	private static List<String> pairs(String request) {
		String[] t = request.replaceAll(".*t=", "").split(",");
		return IntStream.range(0, t.length / 2).mapToObj(i -> t[2 * i] + "," + t[2 * i + 1]).collect(Collectors.toList());
	}

	private boolean requested(int level, int[] tile) {
		return requests.stream().anyMatch(r -> r.contains(run + "&z=" + SCALES[level] + "&")
				&& pairs(r).contains(tile[0] + "," + tile[1]));
	}

	/** The bytes the local server sent this engine: the licence answer "OK" and its tile answers. */
	private long served() {
		return 2 + requests.stream().filter(r -> r.contains(run))
				.mapToInt(r -> tileAnswer(r).length).sum();
	}

	@Test
	void tilesAreDrawnWhereTheyBelongAndReloadedAfterPanAndZoom() throws Exception {
		int[][] pixels = { { W / 2, H / 2 }, { 1, 1 }, { W - 2, H - 2 }, { 70, 250 } };
		startEngine(11);
		await("first tiles", () -> showsTiles(pixels));

		view.onViewMove(300, -200);
		int[] centre = tileAt(view.centerPoint, W / 2, H / 2);
		await("tiles after the pan", () -> showsTiles(pixels));
		assertTrue(requested(10, centre));

		view.zoomIn();
		assertEquals(12, view.getZoom());
		centre = tileAt(view.centerPoint, W / 2, H / 2);
		await("tiles after the zoom", () -> showsTiles(pixels));
		assertTrue(requested(11, centre));
		// what MapView's "Downloaded" box shows
		await("downloaded bytes", () -> view.downloader.getDownloadedBytes() == served());
	}

	@Test
	void shortAnswerLeavesTheRestPendingAndAFailedTileEndsAsTheMissingImage() throws Exception {
		int[] corner = tileAt(tiles.toPixelPoint(START.toE6(), 11), 1, 1);
		shortAt = corner[0] + "," + corner[1];
		tiles.setPlaceholderImage(filled(64, 64, 0xff00ff));
		startEngine(11);
		// the centre tile, asked for first, is drawn; the corner tile ends as the missing-tile image
		await("the missing-tile image", () -> {
			int[] rgb = paint();
			return rgb[W + 1] == 0xff00ff && shows(rgb, W / 2, H / 2);
		});
		// the answer stopped before the corner tile: it and the tiles after it are asked for again
		List<List<String>> asked = requests.stream().filter(r -> r.contains(run)).map(MapEngineTest::pairs)
				.collect(Collectors.toList());
		List<String> first = asked.get(0);
		assertTrue(asked.contains(first.subList(first.indexOf(shortAt), first.size())), asked.toString());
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
		view.setCenterAndZoom(START, 99);
		assertEquals(16, view.getZoom());
		view.setCenterAndZoom(START, 0);
		assertEquals(1, view.getZoom());
	}

	@Test
	void markerIsDrawnAtItsProjectedPixelUntilTheOverlaysAreCleared() throws Exception {
		startEngine(11);
		GeoPoint3 place = new GeoPoint3(35.51, 33.89);
		MapMarker marker = new MapMarker(1, (String) null, new MarkerIcon(filled(6, 6, 0xff0000)), place);
		marker.setIcon(null); // no new image: the marker keeps its icon
		view.addMarker(marker);

		PixelPoint p = tiles.toPixelPoint(place.toE6(), view.getZoom());
		int sx = p.x - view.centerPoint.x + W / 2, sy = p.y - view.centerPoint.y + H / 2;
		int[] rgb = paint();
		assertEquals(0xff0000, rgb[sy * W + sx]);
		assertTrue(rgb[(sy + 8) * W + sx + 8] != 0xff0000);
		view.clearOverlays();
		assertTrue(paint()[sy * W + sx] != 0xff0000);
	}

	@Test
	void resizeBeforeStepTakesTheNewSize() throws Exception {
		MapContext.dispatcher = null;
		view = new MapView2("http://license.zeta.example/check?key=TEST-KEY", "test", "test", 100, 100, START, 11);
		view.setProjection(tiles);
		view.resize(W, H);
		view.startMapping();
		await("tiles over the whole view", () -> showsTiles(new int[][] { { 1, 1 }, { W - 2, H - 2 } }));
	}

	@Test
	void zoomPanelTakenAwayBeforeItsTimerLeavesZoomWorking() throws Exception {
		blankMidlet(); // the panel's images load as the MIDlet's resources
		startEngine(11);
		view.showZoomLevel(true);
		view.setInfoPanel(new ZoomControl());
		view.zoomIn();
		view.setInfoPanel(null);
		Thread.sleep(3500); // past the panel's 3 s and the render job's 1 s
		view.zoomIn();
		assertEquals(13, view.getZoom());
	}

	@Test
	void cursorSelectsTheMarkerTheMapIsCentredOn() {
		startEngine(11);
		view.enableControls();
		GeoPoint3 place = new GeoPoint3(35.51, 33.89);
		view.setCenterAndZoom(place, 12);
		// Anchored at the bottom centre: the icon stands above the marker's point, the cursor.
		MapMarker marker = new MapMarker(1, (String) null, new MarkerIcon(Image.createImage(16, 16), 8, 16), place);
		view.addMarker(marker);
		paint();
		assertTrue(marker.selected);
	}

	@Test
	void refusedLicenceLeavesOnlyTheMessageAndNoTileIsFetched() throws Exception {
		licence = "REFUSED";
		startEngine(11);
		view.addMarker(new MapMarker(1, (String) null, new MarkerIcon(filled(6, 6, 0)), START));
		await("licence message", this::showsOnlyMessage);
		Thread.sleep(500);
		assertTrue(requests.stream().noneMatch(r -> r.contains(run)));
	}

	@Test
	void licenceServerErrorAlsoLeavesOnlyTheMessage() throws Exception {
		licence = null;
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

}
