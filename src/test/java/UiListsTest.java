/*
 * Covers list, text and resource handling in the toolkit. A ChoiceGroup stepped by keys reports
 * its selection to listeners and to its renderer, and a TextField edited through the emulator's
 * lcdui TextBox reads the new text back. A RadioGroup keeps one button selected, and a resource
 * file supplies theme values, images and language sections. The MIDlet started once in setUp is
 * what lets the text-field test reach the emulator's display.
 */
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

class UiListsTest extends EmulatorSupport {
	/**
	 * Kept so the text-field test can reach its DisplayAccess.
	 */
	private static MIDlet midlet;

	@BeforeAll
	static void setUp() {
		midlet = blankMidlet();
	}

	/** Remembers which row it drew as the selected one. */
	static final class RecordingRenderer extends Label implements ItemRenderer {
		/**
		 * Stays -1 until a render call marks a row as selected; later calls overwrite it.
		 */
		int selectedRow = -1;

		/**
		 * Every row is rendered with this same label, and the selected index is recorded as a side
		 * effect of painting.
		 */
		public RenderedItem render(ChoiceGroup list, Object value, int index, boolean selected) {
			setText(String.valueOf(value));
			if (selected) {
				selectedRow = index;
			}
			return this;
		}

		public RenderedItem getFocusItem() {
			return null;
		}
	}

	@Test
	void listTakesDownAndFireAndReportsTheSelection() throws InterruptedException {
		Form form = new Form();
		ChoiceGroup list = new ChoiceGroup(new String[] {"Zoom in", "Zoom out", "City", "Street"});
		RecordingRenderer renderer = new RecordingRenderer();
		list.setItemRenderer(renderer);
		// like the app's lists: not focusable, still the key target of its form
		list.setFocusable(false);
		form.addComponent(list);
		Vector fired = new Vector();
		// Each action stores its source and the selection at that moment, so the index is checked
		// as it was when fired.
		list.addActionListener(e -> fired.addElement(new Object[] {e.source, list.getSelectedIndex()}));
		onEventThread(() -> {
			form.keyPressed(-1); // UP on the first row, no wrapAround: stays
			// -2 moves down one row, so the FIRE after it acts on row 1.
			form.keyPressed(-2);
			form.keyReleased(-2);
			form.keyPressed(-5);
		});
		assertEquals(1, list.getSelectedIndex());
		assertEquals("Zoom out", list.getSelectedItem());
		assertEquals(1, fired.size());
		assertSame(list, ((Object[]) fired.elementAt(0))[0]);
		assertEquals(1, ((Object[]) fired.elementAt(0))[1]);

		// Painting calls the renderer for the rows, and the renderer records the selected one.
		Platform.paintForm(new Painter(Image.createImage(176, 176).getGraphics()), form);
		assertEquals(1, renderer.selectedRow);

		// With wrapping on, the three downs from row 1 reach row 2, then row 3, then row 0.
		list.wrapAround = true;
		onEventThread(() -> {
			form.keyPressed(-2);
			form.keyPressed(-2);
			form.keyPressed(-2); // past the last row: back to the first
		});
		assertEquals(0, list.getSelectedIndex());
	}

	@Test
	void editedTextOfATextFieldIsReadBack() throws InterruptedException {
		Form form = new Form();
		TextField field = new TextField();
		form.addComponent(field);
		DisplayAccess da = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		onEventThread(() -> {
			form.show();
			form.keyPressed(-5);
			form.keyReleased(-5); // FIRE opens the platform editor
		});
		CountDownLatch shown = new CountDownLatch(1); // the lcdui event thread shows the editor first
		// callSerially queues behind the lcdui event thread's pending work, so the latch opens
		// once the editor is the current screen.
		da.getDisplay().callSerially(shown::countDown);
		assertTrue(shown.await(15, SECONDS));
		TextBox box = (TextBox) da.getCurrent();
		box.setString("Hamra St");
		Command ok = null;
		// The OK command is picked out of the editor's commands and sent through commandAction, as
		// pressing it would.
		for (Object o : da.getCurrentUI().getCommandsUI()) {
			Command c = ((CommandUI) o).getCommand();
			if (c.getCommandType() == Command.OK) {
				ok = c;
			}
		}
		da.commandAction(ok, box);
		// An empty task on the toolkit event thread waits out delivery of the edited text before
		// the field is read.
		onEventThread(() -> {
		});
		assertEquals("Hamra St", ((WrappedTextArea) field).text);
	}

	@Test
	void radioGroupKeepsOneSelection() {
		RadioButton publicOption = new RadioButton("Public");
		RadioButton privateOption = new RadioButton("Private");
		privateOption.setSelected(true);
		RadioGroup group = new RadioGroup();
		group.add(privateOption);
		group.add(publicOption);
		// Releasing FIRE on the unselected button selects it and the group clears the other; a
		// pointer event then does the same in reverse.
		publicOption.onKeyReleased(-5);
		assertTrue(publicOption.selected);
		assertFalse(privateOption.selected);
		privateOption.dispatchPointer(0, 0);
		assertTrue(privateOption.selected);
		assertFalse(publicOption.selected);
	}

	@Test
	void resourceFileLoadsWithThemeImagesAndSections() throws IOException {
		ResourceBundle r = ResourceBundle.load("/ayna.res");
		assertEquals("F0DC82", r.getTheme("aynamap").get("ListRendererFocus.bgColor"));
		Image2 logo = r.getImage("logo");
		assertEquals(120, logo.getWidth());
		// "bar" names no file: a blank, transparent placeholder of the declared size
		Image2 bar = r.getImage("bar");
		assertEquals(176, bar.getWidth());
		assertEquals(16, bar.getHeight());
		// Alpha 0 in the top byte shows the placeholder is transparent.
		assertEquals(0, bar.getRgbData()[0] >>> 24);
		assertEquals(32, r.getImage("wait").getHeight());
		String[] sections = {"ln", "lnar"};
		for (int i = 0; i < sections.length; i++) {
			// Both sections answer the es lookup for edit, the second with the Arabic word.
			assertEquals(i == 1 ? "تعديل" : "Edit", r.getSection(sections[i], "es").get("edit"));
		}
		assertTrue(r.getSection("ln", "fr").isEmpty());
		// A resource file that does not exist fails with IOException.
		assertThrows(IOException.class, () -> ResourceBundle.load("/missing.res"));
	}

}
