import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Add POI, invite a friend, a result's options, route assist and traffic reports, against a local
 * server reached as HTTP proxy and the location / SMS stand-ins.
 */
class AppJobsTest extends EmulatorSupport {
	/** The bodies of the POI posts. */
	private static final List<byte[]> poiBodies = new CopyOnWriteArrayList<>();
	private static MAP midlet;

	@BeforeAll
	static void setUp() throws Exception {
		serve(ex -> {
			byte[] in = ex.getRequestBody().readAllBytes();
			if (ex.getRequestURI().getPath().equals("/ajax/add-poi")) {
				poiBodies.add(in);
				if (ex.getRequestURI().getQuery().contains("title=Offline&")) {
					return null; // 500
				}
				return (in.length > 2 ? "17" : "noImage").getBytes(StandardCharsets.UTF_8);
			}
			return "OK".getBytes(StandardCharsets.UTF_8);
		});
		midlet = startMap();
	}

	private static long count(String prefix) {
		return requests.stream().filter(u -> u.startsWith(prefix)).count();
	}

	/** The add-POI form with the given texts in Title, Phone, Description and email. */
	private static AddPoiForm poiForm(String title, String phone, String desc, String email) throws Exception {
		AddPoiForm[] form = new AddPoiForm[1];
		onEventThread(() -> {
			form[0] = new AddPoiForm();
			Container fields = (Container) form[0].getComponent(0);
			((TextField) fields.getComponent(1)).setText(title);
			((TextField) fields.getComponent(5)).setText(phone);
			((TextField) fields.getComponent(7)).setText(desc);
			((TextField) fields.getComponent(9)).setText(email);
		});
		return form[0];
	}

	@Test
	void submitWithARequiredFieldEmptySendsNothing() throws Exception {
		long before = count("POST http://maps.example/ajax/add-poi");
		poiForm("Cafe", "", "Coffee", "");
		press(-7); // Submit
		Thread.sleep(500);
		painted();
		assertEquals(before, count("POST http://maps.example/ajax/add-poi"));
		assertTrue(current() instanceof AddPoiForm);
	}

	@Test
	void submitThatTheServerFailsSaysSoOverTheForm() throws Exception {
		AddPoiForm form = poiForm("Offline", "", "Coffee", "a@b.example");
		press(-7); // Submit
		await("alert", () -> current() instanceof Alert && "Add POI".equals(current().title));
		assertEquals("Not sent, please try again", ((Label) current().getComponent(0)).text);
		press(-8);
		await("form", () -> current() == form);
	}

	@Test
	void appendImageCapturesA160PngThatAppendKeepsForTheForm() throws Exception {
		poiForm("Cafe", "", "Coffee", "a@b.example");
		onEventThread(() -> AddPoiForm.appendImageButton.dispatchPointer(0, 0));
		await("camera", () -> "Camera".equals(current().title));
		press(-7); // Capture
		await("preview", () -> "Preview".equals(current().title));
		byte[] png = AddPoiForm.imageData;
		assertEquals("\u0089PNG", new String(png, 0, 4, StandardCharsets.ISO_8859_1));
		Image picture = Image.createImage(png, 0, png.length);
		assertEquals(160, picture.getWidth());
		assertEquals(160, picture.getHeight());
		press(-7); // Append
		await("back on the form", () -> current() == AddPoiForm.instance);
		assertSame(png, AddPoiForm.imageData);
		assertFalse(AddPoiForm.appendImageButton.enabled);
	}

	@Test
	void submitPostsTheFieldsAndImageAndAddsTheFavouriteAtTheMapCentre() throws Exception {
		poiForm("Cafe Nour", "", "Fresh coffee", "a@b.example");
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		AddPoiForm.imageData = png;
		GeoPoint3 centre = MAP.mapItem.getCenter();
		onEventThread(() -> {
			MAP.addtofav("Old", "zeta", "zeta", "zeta", "33.8", "35.4");
			MAP.favoriteonmap();
		});
		MapMarker[] favBefore = MAP.favplace;
		press(-7); // Submit
		await("favourites rebuilt", () -> MAP.favplace != null && MAP.favplace != favBefore);

		assertTrue(requests.contains("POST http://maps.example/ajax/add-poi?email=a%40b.example&desc=Fresh+coffee&title=Cafe+Nour&lat="
				+ centre.latitude + "&lon=" + centre.longitude + "&zoom=25000&mobile=1&status=private&address=&phone="), requests.toString());
		String body = new String(poiBodies.get(poiBodies.size() - 1), StandardCharsets.ISO_8859_1);
		assertTrue(body.contains("Content-Type: image/png\r\n\r\n\u0089PNG\u0001\u0002\u0003\r\n-----"), body);

		for (MapMarker old : favBefore) {
			assertFalse(overlays().stream().anyMatch(o -> o == old), "the old favourite markers are replaced");
		}
		int n = MAP.favname.length - 1;
		assertEquals("Cafe Nour", MAP.favname[n]);
		assertEquals("zeta", MAP.favsnip[n]);
		assertEquals("Fresh coffee*#*17*#*", MAP.favdesc[n]);
		assertEquals(centre.latitude, MAP.favelat[n], 1e-9);
		assertEquals(centre.longitude, MAP.favelong[n], 1e-9);
	}

	@Test
	void inviteSendsTheLinkToTheNumberBySms() throws Exception {
		File outbox = File.createTempFile("outbox", ".txt");
		outbox.delete();
		System.setProperty("sms.outbox", outbox.getPath());
		onEventThread(() -> MAP.mapForm.show());
		Platform.getInstance().invokeLater(() -> midlet.actionPerformed(new CommandEvent(MAP.inviteCommand)));
		await("invitation", () -> "Invitation".equals(current().title));
		Form dialog = current();
		onEventThread(() -> {
			((TextField) dialog.getComponent(2)).setText("96170123456");
			dialog.getComponent(3).dispatchPointer(0, 0); // Send
		});
		await("outbox", () -> outbox.exists() && outbox.length() > 0);
		Thread.sleep(200);
		String sms = new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8);
		assertEquals("To: sms://96170123456\nhttp://jawal.zeta.example/maps.php?lang=en\n--\n", sms.replace("\r", ""));
		press(-6); // Back
		await("dialog closed", () -> current() == MAP.mapForm);
	}

	private static void chooseOption(int option, CommandListener2 listener, ChoiceGroup options) throws Exception {
		onEventThread(() -> {
			options.setSelectedIndex(option);
			listener.actionPerformed(new CommandEvent(options));
		});
	}

	private static ChoiceGroup optionList() {
		return new ChoiceGroup(new Object[] { "On map", "From here", "To here", "Add to favorite" });
	}

	@SuppressWarnings("unchecked")
	private static Vector<Object> overlays() {
		return (Vector<Object>) field(MAP.mapItem, "overlays");
	}

	@Test
	void onMapPutsOnePinAtTheChosenResult() throws Exception {
		MenuItem[] items = { new MenuItem("Bank A", new GeoPoint3(35.49, 33.89), null, "Hamra St", "+9611"),
				new MenuItem("Bank B", new GeoPoint3(35.47, 33.86), null, "Bliss St", "+9612") };
		ChoiceGroup results = new ChoiceGroup(items);
		ChoiceGroup options = optionList();
		CommandListener2[] listeners = { new RouteActionListener(new FirstPageResultListener(midlet, items, results), options, new Alert()),
				new MapCommandListener(new NextPageResultListener(midlet, items, results), options, new Alert()) };
		for (CommandListener2 listener : listeners) {
			results.setSelectedIndex(0);
			chooseOption(0, listener, options);
			results.setSelectedIndex(1);
			chooseOption(0, listener, options);
			long pins = overlays().stream().filter(o -> o instanceof MapMarker
					&& (((MapMarker) o).location == items[0].location || ((MapMarker) o).location == items[1].location)).count();
			assertEquals(1, pins, listener.getClass().getName());
			assertSame(items[1].location, MAP.searchPin.location);
			assertTrue(MAP.searchPin.data instanceof Pin, "a result without description is a plain pin");
			assertEquals(items[1].location.latitude, MAP.mapItem.getCenter().latitude, 1e-4);
			assertEquals(items[1].location.longitude, MAP.mapItem.getCenter().longitude, 1e-4);
		}
	}

	@Test
	void addToFavoriteStoresTheResultWithLatitudeThenLongitude() throws Exception {
		MenuItem[] items = { new MenuItem("Hotel C", new GeoPoint3(35.51, 33.88), "Sea view", "Corniche", "+9613") };
		ChoiceGroup results = new ChoiceGroup(items);
		ChoiceGroup options = optionList();
		CommandListener2[] listeners = { new RouteActionListener(new FirstPageResultListener(midlet, items, results), options, new Alert()),
				new MapCommandListener(new NextPageResultListener(midlet, items, results), options, new Alert()) };
		for (CommandListener2 listener : listeners) {
			chooseOption(3, listener, options);
			int n = MAP.favname.length - 1;
			assertEquals("Hotel C", MAP.favname[n]);
			assertEquals("+9613", MAP.favsnip[n], listener.getClass().getName());
			assertEquals("Corniche", MAP.favadd[n]);
			assertEquals("Sea view", MAP.favdesc[n], listener.getClass().getName());
			assertEquals(33.88, MAP.favelat[n], 1e-9, listener.getClass().getName());
			assertEquals(35.51, MAP.favelong[n], 1e-9, listener.getClass().getName());
		}
	}

	private static RouteStep step(double lon, double lat) {
		RouteStep s = new RouteStep();
		s.instruction = "[T0]*Street*";
		s.point = new GeoPoint3(lon, lat);
		s.distance = new LabeledValue(1.2f, "km");
		return s;
	}

	private static void replay(String track) throws IOException {
		File f = File.createTempFile("track", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), track.getBytes(StandardCharsets.UTF_8));
		System.setProperty("location.track", f.getPath());
	}

	@Test
	void assistKeepsSelectingTheStepNearestToTheReplayedPosition() throws Exception {
		replay("33.925,35.521,10\n33.90,35.50,10\n"); // one point a second, near step 2 then step 0
		MAP.inst = new RouteStep[] { step(35.50, 33.90), step(35.51, 33.90), step(35.52, 33.91) };
		MAP.inst[0].distance = MAP.inst[2].distance = new LabeledValue(4f, "m"); // the steps it passes: shorter than the speed in m/s
		MAP.endCoordinates = new GeoPoint3(35.52, 33.93);
		MAP.instructionList = new ChoiceGroup(new Object[] { "a", "b", "c" });
		MAP.routedg = new Form();
		GpsTracker[] tracker = new GpsTracker[1];
		onEventThread(() -> tracker[0] = new GpsTracker());
		try {
			// oldhigh is the step last beeped for
			await("nearest step", () -> MAP.instructionList.getSelectedIndex() == 2 && MAP.oldhigh == 2);
			await("next nearest step", () -> MAP.instructionList.getSelectedIndex() == 0 && MAP.oldhigh == 0);
		} finally {
			GpsTracker.getTimer(tracker[0]).cancel();
		}
	}

	@Test
	void assistMeasuresToEachStepItselfAndPacesItsPollsByTheNearestStep() throws Exception {
		// east from A, back north-west, then north on A's meridian: the last step's line runs through A
		MAP.inst = new RouteStep[] { step(35.60, 33.80), step(35.61, 33.80), step(35.60, 33.82) };
		MAP.inst[0].distance = MAP.inst[1].distance = new LabeledValue(4f, "m");
		MAP.inst[2].distance = new LabeledValue(0.8f, "km");
		MAP.endCoordinates = new GeoPoint3(35.60, 33.83);
		MAP.instructionList = new ChoiceGroup(new Object[] { "a", "b", "c" });
		MAP.routedg = new Form();
		replay("33.81,35.605,10\n"); // on step 1
		GpsTracker[] tracker = new GpsTracker[1];
		onEventThread(() -> tracker[0] = new GpsTracker());
		try {
			await("step 1", () -> MAP.instructionList.getSelectedIndex() == 1);
			replay("33.8001,35.60,0.9\n"); // walking slowly, 11 m from A
			await("step 0", () -> MAP.instructionList.getSelectedIndex() == 0);
			replay("33.825,35.60,10\n"); // on step 2
			await("step 2", () -> MAP.instructionList.getSelectedIndex() == 2);
			await("the time step 2 (0.8 km) takes at 10 m/s", () -> tracker[0].interval == 80000);
		} finally {
			GpsTracker.getTimer(tracker[0]).cancel();
		}
	}

	@Test
	void trackOnFollowsTheReplayedFixWithTheGpsMarkerAndTrackOffStops() throws Exception {
		replay("33.95,35.55,0\n");
		GeoPoint3 fix = new GeoPoint3(35.55, 33.95);
		onEventThread(() -> {
			MAP.mapForm.show();
			midlet.actionPerformed(new CommandEvent(MAP.trackCommand)); // Track On
		});
		await("map on the fix", () -> Math.abs(MAP.mapItem.getCenter().longitude - fix.longitude) < 1e-4
				&& Math.abs(MAP.mapItem.getCenter().latitude - fix.latitude) < 1e-4);
		await("gps marker on the fix", () -> gpsMarkerAtCentre());
		onEventThread(() -> midlet.actionPerformed(new CommandEvent(MAP.trackCommand))); // Track Off
		assertFalse(gpsMarkerAtCentre());
		GeoPoint3 moved = new GeoPoint3(35.5, 33.9);
		onEventThread(() -> MAP.mapItem.setCenterAndZoom(moved, 12));
		Thread.sleep(3500); // longer than the tracking period (3 s): the map no longer follows
		assertEquals(moved.longitude, MAP.mapItem.getCenter().longitude, 1e-4);
	}

	/** Whether the map shows the GPS image (anchor 6,6) on its centre (opaque pixels off the cursor's lines). */
	private static boolean gpsMarkerAtCentre() {
		MapView2 map = MAP.mapItem;
		Image screen = Image.createImage(map.viewWidth, map.viewHeight);
		Image gps = MAP.gpsimage;
		try {
			onEventThread(() -> map.paintAt(screen.getGraphics(), 0, 0));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		int w = gps.getWidth();
		int[] argb = new int[w * gps.getHeight()];
		gps.getRGB(argb, 0, w, 0, 0, w, gps.getHeight());
		for (int i = 0; i < argb.length; i++) {
			if (argb[i] >>> 24 == 0xff && i % w / 2 != 3 && i / w / 2 != 3
					&& pixel(screen, map.viewWidth / 2 - 6 + i % w, map.viewHeight / 2 - 6 + i / w) != (argb[i] & 0xffffff)) {
				return false;
			}
		}
		return true;
	}

	@Test
	void trafficReportCarriesIdPositionAndSpeedOfTheFix() throws Exception {
		replay("33.8938,35.5018,12.7\n");
		TrafficSpeedReporter reporter = new TrafficSpeedReporter("u42");
		try {
			await("traffic report", () -> count("GET http://maps.example/ajax/save-mobile-traffic/") > 0);
		} finally {
			((java.util.Timer) field(reporter, "timer")).cancel(); // it never stops by itself
		}
		assertTrue(requests.contains("GET http://maps.example/ajax/save-mobile-traffic/?userId=u42&lat=33.8938&lon=35.5018&speed=12"),
				requests.toString());
	}
}
