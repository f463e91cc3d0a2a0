/*
 * Drives the MAP MIDlet, started once for the class, through its menus as a user would, with keys
 * sent via the shared helpers and each step confirmed by polling the current form or the requests
 * the local server logged. The MIDlet, its record stores, the request log and updateAnswer are
 * shared by every test, so a test that switches the language or deletes favourites puts things
 * back or clears them itself. Only the exit test carries an order, and it is the largest one, so
 * it runs after all the others.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;


/**
 * MAP started headless (host-notes §8) against a local server reached as HTTP proxy: the start and
 * the update check, the map form's menu (zoom, cities, language, help), favourites and GoToCoordinatesCommand.
 * Keys go to the current form as the canvas delivers them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AppTest extends EmulatorSupport {
	/** The answer of update.php to a registered id. */
	private static volatile String updateAnswer = "0";

	@BeforeAll
	static void setUp() throws Exception {
		// Set before the server and the MIDlet start, so the licence check made during start
		// already gets this body instead of the default "OK".
		licence = "REFUSED";
		serve(ex -> {
			if (ex.getRequestURI().getPath().equals("/app/update.php")) {
				// A query with get_id=1 is answered with the registration id that the start test
				// expects in Registration.id; every other update.php call gets whatever
				// updateAnswer holds at that moment.
				return (ex.getRequestURI().getQuery().contains("get_id=1") ? "apptest1" : updateAnswer).getBytes(StandardCharsets.UTF_8);
			}
			// An empty body makes the server answer 404 for any other path.
			return new byte[0];
		});
		startMap();
	}

	@Test
	void startReachesTheMapFormWithItsCommands() throws Exception {
		assertEquals(Arrays.asList("Search", "Exit", "About", "Invite a friend", "Help", "بالعربية", "Zoom...",
				"Direction...", "Quick Search", "Cities...", "Satellite", "Favorites...", "Track On"), labels(MAP.mapForm));
		assertEquals("apptest1", Registration.id);
	}

	@Test
	void zoomStreetLevel() throws Exception {
		menu("Zoom...");
		await("zoom dialog", () -> "Zooming".equals(current().title));
		// Three downs and Select choose the fourth row of the zoom list, which must leave the map
		// at zoom 15.
		press(-2, -2, -2, -5);
		await("map form", () -> current() == MAP.mapForm);
		assertEquals(15, MAP.mapItem.getZoom());
	}

	@Test
	void cityCentresTheMap() throws Exception {
		menu("Cities...");
		await("cities", () -> "Cities".equals(current().title));
		// The fourth row is city index 3, so the centre is checked against citieslong[3] and
		// citieslat[3].
		press(-2, -2, -2, -5);
		await("map form", () -> current() == MAP.mapForm);
		assertEquals(11, MAP.mapItem.getZoom());
		assertNear(MAP.citieslong[3], MAP.citieslat[3], MAP.mapItem.getCenter());
	}

	@Test
	void languageCommandTurnsTheCommandsArabic() throws Exception {
		menu("بالعربية");
		await("arabic", () -> "ar".equals(MAP.lang));
		assertEquals(Arrays.asList("أبحث", "خروج", "عن البرنامج", "دعوة صديق", "مساعدة", "In English", "تقريب...",
				"وجهة التنقّل...", "بحث سريع", "المدن...", "جوّي", "المفضّلات...", "تتبع"), labels(MAP.mapForm));
		menu("In English");
		await("english", () -> "en".equals(MAP.lang) && labels(MAP.mapForm).get(0).equals("Search"));
	}

	@Test
	void updateAnswersShowTheirDialogs() throws Exception {
		// An answer made of a URL followed by '*' must bring up the new-version dialog, with
		// Cancel on the left soft key.
		restart("http://www.zeta.example/app/amap-k.jad*");
		Form dialog = current();
		assertEquals(Arrays.asList("New version", "is available"), texts(dialog));
		assertEquals(Arrays.asList("Cancel", "Install"), labels(dialog));
		press(-6);
		await("map form", () -> current() == MAP.mapForm);

		// With "1*" in front of the URL the dialog has only Update.
		restart("1*http://www.zeta.example/app/amap-k.jad*");
		Form expired = current();
		assertEquals(Arrays.asList("Version Expired", "Please update"), texts(expired));
		assertEquals(Arrays.asList("Update"), labels(expired));
		// Neither key may close the expired dialog, so it is closed by disposing it on the event
		// thread.
		press(-8, -7);
		Thread.sleep(500);
		assertSame(expired, current());
		onEventThread(() -> ((Alert) expired).dispose());
		await("map form", () -> current() == MAP.mapForm);
		// Resets the answer so any later update check sees "0" again.
		updateAnswer = "0";
	}

	@Test
	void helpSignsListsTheEightSigns() throws Exception {
		menu("Help");
		await("help", () -> current() instanceof HelpMenu);
		// Seven downs and Select open the eighth help row.
		press(-2, -2, -2, -2, -2, -2, -2, -5);
		await("signs", () -> "Signs".equals(current().title));
		ChoiceGroup signs = (ChoiceGroup) current().getComponent(0);
		assertEquals(8, signs.size());
		for (int i = 0; i < 8; i++) {
			assertEquals(HelpMenu.instructionsEn[i], signs.model.get(i));
		}
		press(-6);
		await("help", () -> current() instanceof HelpMenu);
		press(-6);
		await("map form", () -> current() == MAP.mapForm);
	}

	@Test
	void quickSearchSendsTheEventsAndBankFiltersInEnglishAndArabic() throws Exception {
		quickSearch("Quick Search", 0, "&f=eventsPoi&", "&lang=en&");
		quickSearch("Quick Search", 2, "&f=mappoi,Bank&", "&lang=en&");
		menu("بالعربية");
		await("arabic", () -> "ar".equals(MAP.lang));
		// The try/finally restores English, because later tests find commands by their English
		// labels.
		try {
			quickSearch("بحث سريع", 0, "&f=eventsPoi&", "&lang=ar&");
			// In Arabic the bank filter sits on row 1, while in English it is on row 2.
			quickSearch("بحث سريع", 1, "&f=mappoi,Bank&", "&lang=ar&");
		} finally {
			menu("In English");
			await("english", () -> "en".equals(MAP.lang) && labels(MAP.mapForm).get(0).equals("Search"));
		}
	}

	@Test
	void viewCommandSwitchesTheTilesAndItsRowReadsTheOtherViewInArabic() throws Exception {
		menu("بالعربية");
		await("arabic", () -> "ar".equals(MAP.lang));
		try {
			menu("جوّي");
			// The base URL of the projection is polled, since the tile switch may land after the
			// command returns.
			await("satellite tiles", () -> tileLayer().contains("?lang=2r64j&"));
			assertEquals("خريطة", viewRow());
			assertEquals("قائمة", Application.getInstance().getString("menu", "Menu"), "soft key");
			menu("جوّي");
			await("map tiles", () -> tileLayer().contains("?lang=2m_ar&"));
			assertEquals("جوّي", viewRow());
		} finally {
			menu("In English");
			await("english", () -> "en".equals(MAP.lang) && labels(MAP.mapForm).get(0).equals("Search"));
		}
	}

	private static String tileLayer() {
		return field(MAP.mapItem.projection, "baseUrl").toString();
	}

	/** The view command's row as the map form's menu draws it; the menu is closed again. */
	private static String viewRow() throws Exception {
		// Opens the menu so that menuList exists; the second press closes it again.
		press(-7);
		ChoiceGroup list = (ChoiceGroup) field(MAP.mapForm, "menuList");
		String[] text = new String[1];
		onEventThread(() -> {
			for (int i = 0; i < list.size(); i++) {
				if (list.model.get(i) == MAP.viewsCommand) {
					// Renders the row the way the list draws it, on the event thread, and keeps
					// the Label text.
					text[0] = ((Label) list.renderer.render(list, MAP.viewsCommand, i, false)).text;
				}
			}
		});
		press(-7);
		return text[0];
	}

	/** Chooses the row of the quick search list and waits for the search it sends. */
	private static void quickSearch(String command, int row, String filter, String lang) throws Exception {
		// Only requests logged after this index count, so an earlier search with the same filter
		// cannot satisfy the wait.
		int before = requests.size();
		menu(command);
		await("quick search", () -> current() instanceof Alert);
		press(downTo(row));
		await(filter + lang, () -> requests.subList(before, requests.size()).stream()
				.anyMatch(u -> u.startsWith("GET http://maps.zeta.example/kml/?qo=-10&") && u.contains(filter) && u.contains(lang)));
		await("map form", () -> current() == MAP.mapForm);
	}

	private static void clearFavourites() {
		for (String store : new String[] { "poiname", "poisnip", "poiaddress", "poidesc", "poilat", "poilong" }) {
			try {
				// A store that does not exist yet throws; that is ignored, because only an empty
				// start matters.
				RecordStore.deleteRecordStore(store);
			} catch (Exception e) {
			}
		}
	}

	@Test
	void favouritesDeleteOneEditOneAndMarkTheRest() throws Exception {
		// Clears the stores first so that exactly the three favourites added here are listed.
		clearFavourites();
		MAP.addtofav("First", "zeta", "zeta", "zeta", "33.9", "35.5");
		MAP.addtofav("Second", "111", "Main St", "Shop", "33.8", "35.4");
		MAP.addtofav("Third", "zeta", "zeta", "zeta", "33.7", "35.3");
		MAP.closeRecStore();
		menu("Favorites...");
		await("favourites", () -> "Favorites".equals(current().title));
		assertEquals(3, MAP.instance.getFavoritesList().size());
		press(-5);
		await("option", () -> "Option".equals(current().title));
		// The third option row deletes the selected favourite, here "First".
		press(-2, -2, -5);
		await("map form", () -> current() == MAP.mapForm);
		menu("Favorites...");
		await("favourites", () -> "Favorites".equals(current().title) && MAP.instance.getFavoritesList().size() == 2);
		assertEquals("Second", MAP.instance.getFavoritesList().model.get(0));
		// Expects one marker for each of the two favourites still listed, in the order they were
		// added.
		assertEquals(2, MAP.favplace.length, "one marker per favourite not deleted");
		assertNear(35.4, 33.8, MAP.favplace[0].location);
		assertNear(35.3, 33.7, MAP.favplace[1].location);
		// "Third" was stored with only its name plus "zeta" placeholders, and is expected to show
		// as a plain pin.
		assertTrue(MAP.favplace[1].data instanceof Pin, "a name-only favourite is a plain pin");
		assertTrue(((Vector<?>) field(MAP.mapItem, "overlays")).containsAll(Arrays.asList(MAP.favplace)));

		press(-5);
		await("option", () -> "Option".equals(current().title));
		// The second option row opens the editor for the first favourite listed, "Second".
		press(-2, -5);
		await("editor", () -> "Edit Information".equals(current().title));
		Form editor = current();
		String[] edited = { "Corner Shop", "222", "Side St", "Open late" };
		onEventThread(() -> {
			// The editable fields sit at components 1, 3, 5 and 7.
			for (int i = 0; i < 4; i++) {
				((TextField) editor.getComponent(2 * i + 1)).setText(edited[i]);
			}
		});
		press(-6); // Save
		await("map form", () -> current() == MAP.mapForm);
		// Index 1 is checked although "Second" is listed first: the arrays are asserted by the
		// order in which favourites were added.
		assertEquals(Arrays.asList(edited), Arrays.asList(MAP.favname[1], MAP.favsnip[1], MAP.favadd[1], MAP.favdesc[1]));
	}

	@Test
	void goToWithEveryFavouriteDeletedDoesNothing() throws Exception {
		clearFavourites();
		MAP.addtofav("Only", "zeta", "zeta", "zeta", "33.9", "35.5");
		menu("Favorites...");
		await("favourites", () -> "Favorites".equals(current().title));
		press(-5);
		await("option", () -> "Option".equals(current().title));
		press(-2, -2, -5); // Delete
		await("map form", () -> current() == MAP.mapForm);
		menu("Favorites...");
		await("none listed", () -> "Favorites".equals(current().title) && MAP.instance.getFavoritesList().size() == 0);
		// The second command of the favourites form is taken as Go to and invoked directly, since
		// the list is empty.
		ActionItem goTo = (ActionItem) ((Vector<?>) field(current(), "commands")).elementAt(1);
		Throwable[] thrown = new Throwable[1];
		onEventThread(() -> {
			try {
				// A throw is caught on the event thread and stored, so the failure reaches
				// assertNull instead of ending the event thread.
				goTo.actionPerformed(new CommandEvent(goTo));
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		assertNull(thrown[0]);
		assertEquals("Favorites", current().title);
		press(-6); // Back
		await("map form", () -> current() == MAP.mapForm);
	}

	@Test
	void coordinatesGoTo() throws Exception {
		menu("Favorites...");
		await("favourites", () -> "Favorites".equals(current().title));
		menu("Coordinates");
		await("coordinates", () -> "Coordinates".equals(current().title));
		Form dialog = current();
		// Zoom 5 beforehand makes the later zoom 11 prove that the command moved the map.
		onEventThread(() -> MAP.mapItem.setCenterAndZoom(new GeoPoint3(35.5, 33.9), 5));
		onEventThread(() -> ((TextField) dialog.getComponent(1)).setText("24.47"));
		// With only the latitude filled, the command must leave the dialog and the zoom as they
		// were.
		press(-7);
		Thread.sleep(300);
		assertSame(dialog, current());
		assertEquals(5, MAP.mapItem.getZoom());
		onEventThread(() -> ((TextField) dialog.getComponent(3)).setText("54.37"));
		press(-7);
		await("map form", () -> current() == MAP.mapForm);
		assertEquals(11, MAP.mapItem.getZoom());
		// Arguments go longitude first: 54.37, 24.47.
		assertNear(54.37, 24.47, MAP.mapItem.getCenter());
	}

	@Test
	void aboutShowsNameVersionAndCopyright() throws Exception {
		menu("About");
		await("about", () -> "About".equals(current().title));
		assertEquals(Arrays.asList("Zeta maps", "Version-1.3.8", "© Zeta Corporation-2009"), texts(current()));
		press(-6); // OK
		await("map form", () -> current() == MAP.mapForm);
	}

	@Test
	@Order(Integer.MAX_VALUE) // the MIDlet ends
	void exitEndsTheMidlet() throws Exception {
		menu("Exit");
		// The wait ends once MAP.instance has been cleared.
		await("destroyed", () -> MAP.instance == null);
	}

	/** Starts the MIDlet again (as after a pause) with this update answer; waits for its dialog. */
	private static void restart(String update) throws Exception {
		// Set before startApp runs, so the update check made during the restart reads this answer.
		updateAnswer = update;
		MAP.mapItem.updateFocus2();
		// The form current before the restart is kept so that the wait below cannot mistake it for
		// the new dialog.
		Form splash = current();
		// startApp runs on a thread of its own while the test thread waits for the dialog.
		new Thread(() -> MAP.instance.startApp()).start();
		await("update dialog", () -> current() instanceof Alert && current() != splash && "ZETA MAP".equals(current().title));
	}

	private static void assertNear(double lon, double lat, GeoPoint3 p) {
		// Allows a difference of 0.001 degrees on each axis.
		assertEquals(lon, p.longitude, 0.001, "longitude");
		assertEquals(lat, p.latitude, 0.001, "latitude");
	}
}
