import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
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

/**
 * Headless MicroEmulator for tests (host-notes §8): the default device, RMS in memory, Connector,
 * no MIDlet and no window. Call init() first in every test class that touches lcdui or RMS.
 */
final class EmulatorSupport {
	private static boolean done;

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
}
