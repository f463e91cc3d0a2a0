import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class TasksOverlaysTest {

    static final int[] SCALES = {35000000, 25000000, 15000000, 10000000, 5000000, 3000000, 1000000,
            500000, 250000, 100000, 50000, 25000, 15000, 10000, 6000, 3000};
    static HttpServer server;
    static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The tile (its "x,y" in the URL) where every answer stops short; null answers all. */
    static volatile String failAt;

    @BeforeAll
    static void startServer() throws Exception {
        EmulatorSupport.init();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers design §5: per requested tile a 4-byte length and its bytes (here its "x,y").
        server.createContext("/", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            if (ex.getRequestURI().getHost().startsWith("license.")) {
                ex.sendResponseHeaders(200, 2);
                ex.getResponseBody().write("OK".getBytes("UTF-8"));
                ex.close();
                return;
            }
            requests.add(query);
            String[] t = query.substring(query.indexOf("t=") + 2).split(",");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            for (int i = 0; i + 1 < t.length; i += 2) {
                String pair = t[i] + "," + t[i + 1];
                if (query.startsWith("map&") || pair.equals(failAt)) {
                    break;
                }
                out.writeInt(pair.length());
                out.write(pair.getBytes("UTF-8"));
            }
            ex.sendResponseHeaders(200, body.size() == 0 ? -1 : body.size());
            ex.getResponseBody().write(body.toByteArray());
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The view side of the loop, as MapView2 plays it: hands out its pending tiles as one batch,
     *  takes each back, and queues a failed tile again while it failed fewer than three times. */
    static final class View extends TaskBase {
        final Vector pending = new Vector();
        final Vector arrived = new Vector();
        final MapTile[] tiles;

        View(TileUrlBuilder builder, int n) {
            tiles = new MapTile[n];
            for (int i = 0; i < n; i++) {
                tiles[i] = new MapTile(64 * i, 128, 1, builder, this);
                pending.addElement(tiles[i]);
            }
        }

        public void step() {
        }

        public synchronized boolean hasMore() {
            return !pending.isEmpty();
        }

        public synchronized MapTile[] nextBatch() {
            MapTile[] batch = new MapTile[pending.size()];
            pending.copyInto(batch);
            pending.removeAllElements();
            return batch;
        }

        public synchronized void addTile(MapTile tile) {
            arrived.addElement(tile);
            if (tile.imageData == null && tile.failures < 3 && !pending.contains(tile)) {
                pending.addElement(tile);
            }
        }
    }

    /** Tiles of the map view tests ("map&") get empty answers. */
    static TileUrlBuilder builder(String base) {
        return new TileUrlBuilder("http://tiles.test.example/ts?" + base, "", 64, SCALES, 1, SCALES.length);
    }

    static String pair(MapTile tile) {
        String url = ((TileUrlBuilder) tile.source).buildUrl(new MapTile[]{tile});
        return url.substring(url.indexOf("t=") + 2);
    }

    /** Runs the real loop: TaskDispatcher -> TaskQueue2 -> RequestRunner -> RequestTask -> BatchRequest. */
    static TaskQueue2 run(View view, TileUrlBuilder builder) throws InterruptedException {
        requests.clear();
        TaskDispatcher dispatcher = new TaskDispatcher(new ItemStore());
        TaskQueue2 queue = new TaskQueue2(dispatcher);
        queue.policy = new LoadStrategy(new LoadSource[]{new LoadSource(builder, 2)});
        dispatcher.start();
        queue.enqueue(view);
        for (int i = 0; i < 200 && queue.currentTask != null; i++) {
            Thread.sleep(25);
        }
        assertNull(queue.currentTask, "the runner ends");
        dispatcher.pause();
        return dispatcher.worker.context;
    }

    @Test
    void batchOfTilesReachesTheViewInOrder() throws Exception {
        failAt = null;
        TileUrlBuilder builder = builder("lang=2m_en&");
        View view = new View(builder, 4);
        TaskQueue2 context = run(view, builder);
        assertEquals(1, requests.size());
        assertEquals(4, view.arrived.size());
        int bytes = 0;
        for (int i = 0; i < 4; i++) {
            assertSame(view.tiles[i], view.arrived.elementAt(i));
            assertEquals(pair(view.tiles[i]), new String(view.tiles[i].imageData[0], "UTF-8"));
            bytes += 4 + pair(view.tiles[i]).length();
        }
        assertEquals(bytes, context.getDownloadedBytes());
    }

    @Test
    void shortAnswerLeavesTheRestPendingAndAFailedTileEndsAsTheMissingImage() throws Exception {
        TileUrlBuilder builder = builder("lang=2m_en&");
        Image missing = Image.createImage(64, 64);
        builder.setPlaceholderImage(missing);
        View view = new View(builder, 4);
        MapTile[] t = view.tiles;
        failAt = pair(t[2]);
        run(view, builder);
        // The answer stops before the third tile: the third and fourth stay pending and are asked
        // for again, on their own.
        String retry = "t=" + pair(t[2]) + "," + pair(t[3]);
        assertTrue(requests.stream().anyMatch(r -> r.endsWith(retry)), requests.toString());
        assertNotNull(t[0].imageData);
        assertNotNull(t[1].imageData);
        for (int i = 2; i < 4; i++) {
            assertNull(t[i].imageData);
            assertTrue(t[i].failures >= 3);
            assertSame(missing, t[i].getImage());
        }
    }

    /** Paints a map view with the centre cursor (which selects the marker under it) and one marker
     *  carrying the bubble, at the cursor or 60 px right of it; returns the screen. */
    static int[] paintMarker(Drawable2 bubble, boolean underCursor) throws Exception {
        MapContext.dispatcher = null;
        GeoPoint3 centre = new GeoPoint3(35.5, 33.89);
        MapView2 view = new MapView2("http://license.test.example/check?key=TEST", "test", "test", 240, 320, centre, 16);
        TileUrlBuilder builder = builder("map&");
        view.setProjection(builder);
        view.enableControls();
        view.startMapping();
        try {
            Image icon = Image.createImage(16, 16);
            fill(icon, 0xff0000);
            GeoPoint p = builder.toPixelPoint(centre.toE6(), 16);
            GeoPoint3 place = underCursor ? centre : builder.toGeoPoint(new GeoPoint(p.x + 60, p.y, 16)).toCoordinate();
            view.addMarker(new MapMarker(0, bubble, new MapMarker2(icon, 8, 8), place));
            Image screen = Image.createImage(240, 320);
            view.paint(screen.getGraphics());
            int[] rgb = new int[240 * 320];
            screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
            assertEquals(0xff0000, rgb[153 * 240 + (underCursor ? 113 : 173)] & 0xffffff, "the marker");
            return rgb;
        } finally {
            view.updateFocus2();
        }
    }

    /** Pixels of the colour above the marker's icon. */
    static int countAbove(int[] rgb, int colour) {
        int n = 0;
        for (int i = 0; i < 152 * 240; i++) {
            n += (rgb[i] & 0xffffff) == colour ? 1 : 0;
        }
        return n;
    }

    @Test
    void selectedMarkersShowTheirBubbles() throws Exception {
        MAP.lang = "en";
        MAP.favoptioncl = false;
        assertTrue(countAbove(paintMarker(new SpeechBubble("Start"), true), 0x000000) > 0);
        assertEquals(0, countAbove(paintMarker(new SpeechBubble("Start"), false), 0x000000));
        assertTrue(countAbove(paintMarker(new FavoriteBubble("Home", new GeoPoint3(35.5, 33.89), "", "", "", true), true), 0xF0DC82) > 0);
        GeoPoint3 cafe = new GeoPoint3(35.5, 33.89);
        MAP.favcenter = null;
        assertTrue(countAbove(paintMarker(new Pin("Cafe", cafe), true), 0xF0DC82) > 0);
        assertSame(cafe, MAP.favcenter, "Zoom to goes to the pin");
        assertEquals(0, countAbove(paintMarker(new Pin("Cafe", cafe), false), 0xF0DC82));
        MAP.favclick = false;
    }

    @Test
    void routeLineIsDrawnThroughItsPoints() {
        TileUrlBuilder builder = builder("lang=2m_en&");
        GeoPoint3[] points = {new GeoPoint3(35.5, 33.89), new GeoPoint3(35.5005, 33.89), new GeoPoint3(35.5005, 33.8905)};
        Polyline line = new Polyline(points, new BorderStyle(11674146, 4));
        line.project(builder, 16);
        GeoPoint first = builder.toPixelPoint(points[0].toE6(), 16);
        GeoPoint center = new GeoPoint(first.x + 40, first.y - 40, 16);
        Image screen = Image.createImage(200, 200);
        fill(screen, 0xffffff);
        line.paint(screen.getGraphics(), center, 100, 100, new ClipRegion(first.x - 200, first.y - 200, 400, 400));
        for (int i = 0; i + 1 < points.length; i++) {
            GeoPoint a = builder.toPixelPoint(points[i].toE6(), 16);
            GeoPoint b = builder.toPixelPoint(points[i + 1].toE6(), 16);
            int mx = (a.x + b.x) / 2 - center.x + 100;
            int my = (a.y + b.y) / 2 - center.y + 100;
            assertEquals(0xB22222, rgb(screen, mx, my), "segment " + i);
        }
        assertEquals(0xffffff, rgb(screen, 5, 195));
    }

    static void fill(Image image, int color) {
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    static int rgb(Image image, int x, int y) {
        int[] px = new int[1];
        image.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xffffff;
    }
}
