/*
 * Exercises the UI toolkit on the emulator with a blank MIDlet. It covers layout and painting of a
 * form, key and soft-key routing to a button and commands, and modal alerts that either block the
 * caller or keep the event loop running. It also covers forms shown in turn, and Painter drawing
 * with alpha, translation and bitmap-font alpha. Tests that send keys do so inside onEventThread,
 * and the event-dispatcher test holds the event thread with a latch so events are queued before
 * any is delivered.
 */
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UiCoreTest extends EmulatorSupport {

	@BeforeAll
	static void setUp() {
		blankMidlet();
	}

	@Test
	void formWithLabelsAndButtonIsLaidOutAndPainted() {
		Form form = new Form("Title");
		form.setLayout(new BorderLayout());
		Label north = new Label("North");
		Container box = new Container(new BoxLayout(2));
		Label first = new Label("first");
		Label second = new Label("second");
		Button button = new Button("Press");
		button.getStyle().setBgColor(0x00ff00, true);
		box.addComponent(first);
		box.addComponent(second);
		box.addComponent(button);
		form.addWithConstraints("North", north);
		form.addWithConstraints("Center", box);
		Platform p = Platform.getInstance();
		Image img = Image.createImage(p.getScreenWidth(), p.getScreenHeight());
		Platform.paintForm(new Painter(img.getGraphics()), form);

		// North takes its label's height and Center fills the rest; BoxLayout(2) stacks the box's
		// children top to bottom at full form width.
		assertEquals(north.getHeight(), box.getY());
		assertEquals(form.getHeight() - north.getHeight(), box.getHeight());
		assertEquals(first.getHeight(), second.getY());
		assertEquals(second.getY() + second.getHeight(), button.getY());
		assertEquals(form.getWidth(), button.getWidth());
		// The green background lets this pixel, 2 px inside the button's corner, show that the
		// button was painted where layout put it.
		assertEquals(0x00ff00, pixel(img, button.getAbsoluteX() + 2, button.getAbsoluteY() + 2));
	}

	@Test
	void keyAndSoftKeysReachButtonCommandsAndFormListener() throws InterruptedException {
		Form form = new Form();
		// pressed[0] counts button actions and pressed[1] counts runs of the first command's own
		// handler.
		int[] pressed = new int[2];
		Button button = new Button("Button");
		button.addActionListener(e -> pressed[0]++);
		form.addComponent(button);
		Vector heard = new Vector();
		// The form listener records each command it hears; the button's action is not among them,
		// so exactly two entries are expected.
		form.setActionListener(e -> heard.addElement(e.getCommand()));
		ActionItem first = new ActionItem("First") {
			public void actionPerformed(CommandEvent e) {
				pressed[1]++;
			}
		};
		ActionItem second = new ActionItem("Second");
		ActionItem third = new ActionItem("Third");
		form.addCommand(first);
		form.addCommand(second);
		form.addCommand(third);
		onEventThread(() -> {
			form.show();
			// FIRE press and release triggers the focused button once.
			form.keyPressed(-5);
			form.keyReleased(-5);
			// -6 on its own runs the first command, which both its handler and the form listener
			// see.
			form.keyPressed(-6);
			form.keyPressed(-7); // "Menu": Second, Third
			// -2 moves the menu highlight from Second to Third before -6 selects it.
			form.keyPressed(-2);
			form.keyPressed(-6); // select
		});
		assertEquals(1, pressed[0]);
		assertEquals(1, pressed[1]);
		assertEquals(2, heard.size());
		assertSame(first, heard.elementAt(0));
		assertSame(third, heard.elementAt(1));
	}

	@Test
	void modalAlertBlocksUntilDisposed() throws InterruptedException {
		Alert waiting = new Alert("Wait");
		// Shown off the event thread, show blocks the calling thread; after 300 ms it is still
		// waiting, and only dispose releases it.
		Thread shower = new Thread(waiting::show);
		shower.start();
		shower.join(300);
		assertTrue(shower.isAlive());
		waiting.dispose();
		shower.join(5000);
		assertFalse(shower.isAlive());

		// on the event thread the nested loop keeps dispatching: the alert's command closes it
		Alert question = new Alert("Question");
		question.addCommand(new ActionItem("OK") {
			public void actionPerformed(CommandEvent e) {
				question.dispose();
			}
		});
		CountDownLatch returned = new CountDownLatch(1);
		Platform.getInstance().invokeLater(() -> {
			question.show();
			returned.countDown();
		});
		// show has not returned after 300 ms, yet the next task still runs, and its key fires OK,
		// which disposes the alert and lets show return.
		assertFalse(returned.await(300, MILLISECONDS));
		Platform.getInstance().invokeLater(() -> current().keyPressed(-6));
		assertTrue(returned.await(5, SECONDS));
	}

	@Test
	void formsShownInTurnLeaveNoCycleForDispose() throws InterruptedException {
		Form a = new Form();
		Form b = new Form();
		Alert neverShown = new Alert();
		// Showing a, then b, then a again, and disposing an alert that was never shown must all
		// return, leaving a as the current screen.
		onEventThread(() -> {
			a.show();
			b.show();
			a.show();
			neverShown.dispose();
		});
		assertSame(a, current());
	}

	@Test
	void translucentFillKeepsToTheImage() {
		Image img = Image.createImage(20, 20);
		Painter g = new Painter(img.getGraphics());
		g.setColor(0x0000ff);
		// The 30×30 rectangle from (10, 10) runs past the 20×20 image, and alpha 127 blends the
		// blue into the white background.
		g.fillRect(10, 10, 30, 30, 255 / 2);
		assertEquals(0xffffff, pixel(img, 5, 5));
		// Half-blended blue over white keeps a blue channel above 0x80 but is not pure blue.
		assertTrue((pixel(img, 15, 15) & 0xff) > 0x80 && pixel(img, 15, 15) != 0x0000ff);
	}

	@Test
	void pairEventsReachTheListenerOnceEachWithTheirArguments() throws InterruptedException {
		EventDispatcher dispatcher = new EventDispatcher();
		Vector calls = new Vector();
		dispatcher.addListener(new PairListener() {
			public void onMove(int a, int b) {
				calls.addElement("move " + a + "," + b);
			}

			public void onReset() {
				calls.addElement("reset");
			}
		});
		// The first queued task waits on this latch, holding the event thread until both events
		// below have been fired.
		CountDownLatch busy = new CountDownLatch(1);
		Platform.getInstance().invokeLater(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		// both fired off the event thread before it gets to either
		dispatcher.fireMove(1, 2);
		// fireReset is given two ints but onReset takes none, and the expected list shows it
		// arrives once as a plain reset.
		dispatcher.fireReset(3, 4);
		busy.countDown();
		onEventThread(() -> dispatcher.fireMove(5, 6));
		// Three entries in firing order show that neither queued event was dropped or doubled, and
		// that the one fired on the event thread comes last.
		assertEquals(Arrays.asList("move 1,2", "reset", "move 5,6"), calls);
	}

	@Test
	void trianglesAreTranslatedWhole() {
		Image img = Image.createImage(40, 40);
		Painter g = new Painter(img.getGraphics());
		g.setColor(0xff0000);
		g.translate(20, 20);
		g.fillTriangle(0, 0, 15, 0, 0, 15);
		// After translate(20, 20), local (3, 3) is image (23, 23), which lies inside the filled
		// triangle.
		assertEquals(0xff0000, pixel(img, 23, 23));
		g.setColor(0x0000ff);
		g.drawTriangleAt(0, 0, 15, 0, 0, 15);
		// Local (0, 10) lies on the triangle's left edge, so the outline is moved by the same
		// offset to image (20, 30).
		assertEquals(0x0000ff, pixel(img, 20, 30));
	}

	@Test
	void fontAlphaAdjustmentReachesTheGlyphsOfEveryColour() {
		// one glyph: its red channel 0x80 becomes half alpha
		BitmapFont font = new BitmapFont(new Image2(filled(4, 4, 0x800000)), new int[] {0}, new int[] {4}, "A");
		Image img = Image.createImage(8, 8);
		Painter g = new Painter(img.getGraphics());
		g.setFont(font);
		g.setColor(0xff0000);
		// Drawing in red and then blue makes the font hold glyphs in two colours before the alpha
		// changes.
		g.drawString("A", 0, 0);
		g.setColor(0x0000ff);
		g.drawString("A", 0, 0);
		font.adjustAlpha((byte) 127); // 0x80 + 127: opaque
		g.drawString("A", 0, 0);
		assertEquals(0x0000ff, pixel(img, 1, 1));
		g.setColor(0xff0000);
		g.drawString("A", 0, 0);
		// Together with the blue check, this shows the adjustment reached the glyphs of both
		// colours drawn earlier, not just the newest one.
		assertEquals(0xff0000, pixel(img, 1, 1));
		font.adjustAlpha((byte) -128);
		font.adjustAlpha((byte) -128); // 0xff - 256: transparent
		Image blank = Image.createImage(8, 8);
		Painter h = new Painter(blank.getGraphics());
		h.setFont(font);
		h.setColor(0xff0000);
		h.drawString("A", 0, 0);
		// The transparent glyph leaves the new image white.
		assertEquals(0xffffff, pixel(blank, 1, 1));
	}
}
