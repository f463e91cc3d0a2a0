/*
 * Checks map overlays in an emulated 240×320 view: markers draw their bubble only when the centre
 * cursor selects them, a loaded icon image reaches the menu item whose URL matches, and a
 * projected route line colours the midpoints of its segments. paintMarker and countAbove share one
 * screen layout: the marker's icon is checked on row 153, and bubble pixels are counted in the 152
 * rows above it. The map engine, tile builder and MAP settings come from EmulatorSupport and are
 * set before each view is built.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The things drawn on the map: markers with their bubbles and icons, and a route line. */
class TasksOverlaysTest extends EmulatorSupport {
	/**
	 * Every test projects from this point at zoom 16, and its pixel position is the reference for
	 * marker and line placement.
	 */
	private static final GeoPoint3 CENTRE = new GeoPoint3(35.5, 33.89);
	private static final TileUrlBuilder TILES = tiles("lang=2m_en&");

	@BeforeAll
	static void setUp() throws Exception {
		init();
		// The handler passed to serve answers with an empty byte array whatever it receives.
		serve(ex -> new byte[0]);
	}

	/** Pixels of the colour above the marker's icon. */
	private static int countAbove(int[] rgb, int colour) {
		int n = 0;
		// 152 * 240 = 36480 indices cover rows 0 to 151 of the 240-wide screen, stopping just
		// before the icon row that paintMarker checks.
		for (int i = 0; i < 152 * 240; i++) {
			n += rgb[i] == colour ? 1 : 0;
		}
		return n;
	}

	/**
	 * Paints a map view with the centre cursor (which selects the marker under it) and one marker
	 * carrying the bubble, at the cursor or 60 px right of it; returns the screen.
	 */
	private static int[] paintMarker(MapView2 view, Drawable2 bubble, boolean underCursor) {
		PixelPoint p = TILES.toPixelPoint(CENTRE.toE6(), 16);
		// Off the cursor, the marker moves 60 px right in pixel space and is turned back into a
		// coordinate, so the same offset shows in the screen check below: column 113 + 60 = 173.
		GeoPoint3 place = underCursor ? CENTRE : TILES.toGeoPoint(new PixelPoint(p.x + 60, p.y, 16)).toCoordinate();
		// Clearing first keeps exactly one marker on the view, so each call counts only its own
		// bubble.
		view.clearOverlays();
		view.addMarker(new MapMarker(0, bubble, new MarkerIcon(filled(16, 16, 0xff0000), 8, 8), place));
		Image screen = Image.createImage(240, 320);
		view.paint(screen.getGraphics());
		int[] rgb = pixels(screen);
		assertEquals(0xff0000, rgb[153 * 240 + (underCursor ? 113 : 173)], "the marker");
		return rgb;
	}

	@Test
	void selectedMarkersShowTheirBubbles() throws Exception {
		MAP.lang = "en";
		MAP.favoptioncl = false;
		MapView2 view = engine(TILES, 240, 320, CENTRE, 16);
		view.enableControls();
		// The same bubble type is painted on and off the cursor, and black pixels above the icon
		// appear only when it is selected.
		assertTrue(countAbove(paintMarker(view, new SpeechBubble("Start"), true), 0x000000) > 0);
		assertEquals(0, countAbove(paintMarker(view, new SpeechBubble("Start"), false), 0x000000));
		assertTrue(countAbove(paintMarker(view, new FavoriteBubble("Home", CENTRE, "", "", "", true), true), 0xF0DC82) > 0);
		GeoPoint3 cafe = new GeoPoint3(35.5, 33.89);
		// Reset so the identity check below can only pass if painting the selected pin stores the
		// pin's own point; cafe has CENTRE's coordinates but is a separate object.
		MAP.favcenter = null;
		assertTrue(countAbove(paintMarker(view, new Pin("Cafe", cafe), true), 0xF0DC82) > 0);
		assertSame(cafe, MAP.favcenter, "Zoom to goes to the pin");
		assertEquals(0, countAbove(paintMarker(view, new Pin("Cafe", cafe), false), 0xF0DC82));
	}

	@Test
	void loadedIconReachesEveryItemWithItsUrlPastAStyleNameNotInTheTable() throws Exception {
		MenuItem byStyle = new MenuItem("a", CENTRE, null, null, null);
		// This item comes first in the group and its style name is missing from the empty
		// StyleTable, so loading must carry on past it to the item with the matching URL.
		byStyle.iconUrl = "#nostyle";
		MenuItem byUrl = new MenuItem("b", CENTRE, null, null, null);
		byUrl.iconUrl = "http://icons.example/cafe.png";
		byUrl.icon = new Image2(null);
		IconLayer layer = new IconLayer();
		layer.groups = new String[] { "places" };
		layer.groupItems = new Vector[] { new Vector(Arrays.asList(byStyle, byUrl)) };
		layer.styles = new StyleTable();
		layer.listener = engine(TILES, 240, 320, CENTRE, 16);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		// A real 4×4 PNG is encoded so that accept has decodable bytes for the item's icon.
		new IconLoadTask(layer, byUrl.iconUrl).accept(png.toByteArray());
		assertNotNull(byUrl.icon.image);
	}

	@Test
	void routeLineIsDrawnThroughItsPoints() {
		GeoPoint3[] points = { CENTRE, new GeoPoint3(35.5005, 33.89), new GeoPoint3(35.5005, 33.8905) };
		// 11674146 is 0xB22222, the colour checked at each segment midpoint.
		Polyline line = new Polyline(points, new BorderStyle(11674146, 4));
		line.project(TILES, 16);
		PixelPoint first = TILES.toPixelPoint(points[0].toE6(), 16);
		// The view centre sits 40 px right of and above the first point, and the 100, 100
		// arguments to paint place it at screen (100, 100), as the midpoint formula below assumes;
		// the first point therefore lands at (60, 140).
		PixelPoint center = new PixelPoint(first.x + 40, first.y - 40, 16);
		Image screen = filled(200, 200, 0xffffff);
		line.paint(screen.getGraphics(), center, 100, 100, new ClipRegion(first.x - 200, first.y - 200, 400, 400));
		for (int i = 0; i + 1 < points.length; i++) {
			PixelPoint a = TILES.toPixelPoint(points[i].toE6(), 16);
			PixelPoint b = TILES.toPixelPoint(points[i + 1].toE6(), 16);
			// The segment's midpoint in world pixels, shifted by the view centre onto the 200×200
			// screen.
			int mx = (a.x + b.x) / 2 - center.x + 100;
			int my = (a.y + b.y) / 2 - center.y + 100;
			assertEquals(0xB22222, pixel(screen, mx, my), "segment " + i);
		}
		// The lower-left corner lies away from all segments and must keep the white fill.
		assertEquals(0xffffff, pixel(screen, 5, 195));
	}
}
