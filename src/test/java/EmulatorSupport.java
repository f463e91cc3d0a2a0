import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * What the tests share: the headless emulator (host-notes §8), the local server reached as HTTP
 * proxy (host-notes §5), map engines and MAP's map form built on it, and keys and waits that keep
 * step with the event thread. Each test class runs in its own JVM.
 */
abstract class EmulatorSupport {
	static final int[] SCALES = { 35000000, 25000000, 15000000, 10000000, 5000000, 3000000, 1000000,
			500000, 250000, 100000, 50000, 25000, 15000, 10000, 6000, 3000 };
	/** "METHOD uri" of every request the local server got, in order. */
	static final List<String> requests = new CopyOnWriteArrayList<>();
	/** The licence server's answer; null answers with an error. */
	static volatile String licence = "OK";
	/** The tile ("x,y" as requested) where every tile answer stops short; null answers all. */
	static volatile String shortAt;
	private static boolean done;

	interface Answer {
		/** The body (200), empty (404) or null (500). */
		byte[] answer(HttpExchange ex) throws IOException;
	}

	/** The default device, RMS in memory, Connector; no MIDlet and no window. */
	static synchronized void init() {
		if (done) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		EmulatorContext ctx = new EmulatorContext() {
			final DisplayComponent dc = new NoUiDisplayComponent();
			final InputMethod im = new J2SEInputMethod();
			final DeviceDisplay dd = new J2SEDeviceDisplay(this);
			final FontManager fm = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return dc;
			}

			public InputMethod getDeviceInputMethod() {
				return im;
			}

			public DeviceDisplay getDeviceDisplay() {
				return dd;
			}

			public FontManager getDeviceFontManager() {
				return fm;
			}

			public InputStream getResourceAsStream(String name) {
				return EmulatorSupport.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		Common common = new Common(ctx);
		common.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		done = true;
	}

	/** The toolkit on the display of a MIDlet with nothing in it. */
	static MIDlet blankMidlet() {
		init();
		MIDlet midlet = new MIDlet() {
			protected void startApp() {
			}

			protected void pauseApp() {
			}

			protected void destroyApp(boolean unconditional) {
			}
		};
		Platform.init(midlet);
		return midlet;
	}

	/**
	 * Starts the local server as the HTTP proxy: it logs each request, answers the licence check
	 * and tile batches itself and everything else with a.
	 */
	static void serve(Answer a) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			URI uri = ex.getRequestURI();
			requests.add(ex.getRequestMethod() + " " + uri);
			String l = licence;
			byte[] body = uri.getHost().startsWith("license.") ? (l == null ? null : l.getBytes("UTF-8"))
					: uri.getPath().equals("/cgi-bin/ts") ? tileAnswer(uri.getQuery()) : a.answer(ex);
			ex.sendResponseHeaders(body == null ? 500 : body.length > 0 ? 200 : 404,
					body == null || body.length == 0 ? -1 : body.length);
			if (body != null) {
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/**
	 * The batch answer of design §5: per tile in `t` a 4-byte length and a 64 px PNG of the tile's
	 * colour, up to shortAt.
	 */
	static byte[] tileAnswer(String query) {
		String[] t = query.replaceAll(".*t=", "").split(",");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		try {
			for (int i = 0; i + 1 < t.length && !(t[i] + "," + t[i + 1]).equals(shortAt); i += 2) {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = img.getGraphics();
				g.setColor(new java.awt.Color(colour(Integer.parseInt(t[i]), Integer.parseInt(t[i + 1]))));
				g.fillRect(0, 0, 64, 64);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				out.writeInt(png.size());
				png.writeTo(out);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return body.toByteArray();
	}

	/** The colour of the tile requested as x,y: a pixel on screen tells which tile is there. */
	static int colour(int x, int y) {
		return ((x >> 6) & 0x7f) << 16 | ((y >> 6) & 0x7f) << 8 | 0x40;
	}

	/** Map tiles of the local server, 64 px, zoom 1 to 16. */
	static TileUrlBuilder tiles(String query) {
		return new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?" + query, "", 64, SCALES, 1, 16);
	}

	/** A map engine of the test's own, started on these tiles with a dispatcher of its own. */
	static MapView2 engine(TileUrlBuilder tiles, int width, int height, GeoPoint3 centre, int zoom) {
		MapContext.dispatcher = null;
		MapView2 view = new MapView2("http://license.zeta.example/check?key=TEST-KEY", "test", "test", width,
				height, centre, zoom);
		view.setProjection(tiles);
		view.startMapping();
		return view;
	}

	/**
	 * MAP started as the emulator starts it (Headless, RMS in memory, the location API present),
	 * up to its map form, then zoomed in on Beirut as a user would; the local server must be serving.
	 */
	static MAP startMap() throws Exception {
		System.setProperty("microedition.location.version", "1.0");
		MapContext.dispatcher = null;
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--propertiesjad", "MAP.jad", "MAP" });
		await("map form", () -> MAP.mapForm != null && current() == MAP.mapForm);
		onEventThread(() -> MAP.mapItem.setCenterAndZoom(new GeoPoint3(35.5, 33.9), 12));
		return MAP.instance;
	}

	/** Runs r on the event thread and waits for it. */
	static void onEventThread(Runnable r) throws InterruptedException {
		CountDownLatch ran = new CountDownLatch(1);
		Platform.getInstance().invokeLater(() -> {
			try {
				r.run();
			} finally {
				ran.countDown();
			}
		});
		assertTrue(ran.await(15, SECONDS));
	}

	/** Waits for the paint that follows all that the event thread has been given so far. */
	static void painted() throws InterruptedException {
		CountDownLatch painted = new CountDownLatch(1);
		Platform p = Platform.getInstance();
		p.invokeLater(() -> p.callSerially(painted::countDown));
		assertTrue(painted.await(15, SECONDS), "no paint");
	}

	/**
	 * Presses and releases each key on the current form as a user does: each after the screen
	 * shows what came before. Does not wait for the key's work (a modal dialog may open).
	 */
	static void press(int... keys) throws InterruptedException {
		for (int key : keys) {
			painted();
			send(key);
		}
		painted();
	}

	/** Presses and releases the key on the current form; does not wait. */
	static void send(int key) {
		Platform.getInstance().invokeLater(() -> {
			Form f = current();
			f.keyPressed(key);
			f.keyReleased(key);
		});
	}

	static Form current() {
		return (Form) field(Platform.getInstance(), "current");
	}

	/** Chooses the form's command with this label: its soft key, or its row of the menu (right soft key). */
	static void menu(String label) throws Exception {
		Form form = current();
		List<String> labels = labels(form);
		if (labels.indexOf(label) == 0 || labels.size() == 2 && labels.indexOf(label) == 1) {
			press(labels.indexOf(label) == 0 ? -6 : -7); // a soft key of its own
			return;
		}
		press(-7);
		await("menu", () -> field(form, "menuList") != null);
		ChoiceGroup list = (ChoiceGroup) field(form, "menuList");
		int row = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.model.get(i).toString().equals(label)) {
				row = i;
			}
		}
		assertTrue(row >= 0, "no menu row " + label);
		press(Arrays.copyOf(downTo(row), row));
		send(-5);
		onEventThread(() -> {
		}); // the command has run (no paint to wait for: it may end the MIDlet)
	}

	/** The keys that choose this row of a list: down to it, then Select. */
	static int[] downTo(int row) {
		int[] downs = new int[row + 1];
		Arrays.fill(downs, -2);
		downs[row] = -5;
		return downs;
	}

	static List<String> labels(Form form) {
		Vector<?> commands = (Vector<?>) field(form, "commands");
		String[] out = new String[commands.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = ((ActionItem) commands.elementAt(i)).label;
		}
		return Arrays.asList(out);
	}

	static List<String> texts(Form form) {
		String[] out = new String[form.getComponentCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = ((Label) form.getComponent(i)).text;
		}
		return Arrays.asList(out);
	}

	/** Types the text into MAP's text box and chooses its command with this label, as a soft key does. */
	static void textBox(String text, String command) throws InterruptedException {
		DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
		javax.microedition.lcdui.Command[] c = new javax.microedition.lcdui.Command[1];
		await("text box with " + command, () -> {
			if (da.getCurrent() == MAP.inputtext) {
				for (Object ui : da.getCurrentUI().getCommandsUI()) {
					if (((org.microemu.device.ui.CommandUI) ui).getCommand().getLabel().equals(command)) {
						c[0] = ((org.microemu.device.ui.CommandUI) ui).getCommand();
					}
				}
			}
			return c[0] != null;
		});
		MAP.inputtext.setString(text);
		da.commandAction(c[0], MAP.inputtext);
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting: " + what);
			Thread.sleep(50);
		}
	}

	/** A field of o (declared by its class or a superclass) that the code keeps private. */
	static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	static Image filled(int width, int height, int colour) {
		Image img = Image.createImage(width, height);
		Graphics g = img.getGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, width, height);
		return img;
	}

	/** The image's pixels as 0xRRGGBB, row by row. */
	static int[] pixels(Image img) {
		int[] rgb = new int[img.getWidth() * img.getHeight()];
		img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] &= 0xffffff;
		}
		return rgb;
	}

	static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
