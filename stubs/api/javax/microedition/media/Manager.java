// Stand-in for the MMAPI (JSR-135) Manager of MicroEmulator 2.0.4, which has no camera (its createPlayer(String) returns null): "capture://image" and "capture://video" give a camera whose viewfinder and snapshots are a plain drawn picture; sounds still go to the emulator's own audio player.
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.BasicPlayer;

/**
 * Only the members the MIDlet calls. The camera's picture is a sky, a field, a sun and the time of
 * day, drawn anew for every viewfinder frame and every snapshot.
 */
public final class Manager {

	/**
	 * A camera for "capture://image" or "capture://video"; no other locator has a player here.
	 */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (!locator.equals("capture://image") && !locator.equals("capture://video")) {
			throw new MediaException("no player for " + locator);
		}
		Player camera = new Camera();
		MIDletBridge.addMediaPlayer(camera);
		return camera;
	}

	/**
	 * A sound of the given type (e.g. "audio/x-wav"), played by the emulator's sampled-audio player.
	 */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		SampledAudioPlayer player = new SampledAudioPlayer();
		if (!player.open(stream, type)) {
			throw new MediaException("cannot play " + type);
		}
		MIDletBridge.addMediaPlayer(player);
		return player;
	}

	/**
	 * The camera player and its VideoControl. While started and visible, a thread draws the picture
	 * about ten times a second over the display area on the canvas given to initDisplayMode (a
	 * GameCanvas, as the toolkit's is) and flushes that area, as a direct video overlay would.
	 */
	static final class Camera extends BasicPlayer implements VideoControl, Runnable {

		private GameCanvas canvas;
		private Graphics graphics;
		private int x, y, width, height;
		private boolean visible = true;

		public synchronized void start() throws MediaException {
			if (getState() != STARTED) {
				super.start();
				Thread frames = new Thread(this, "camera viewfinder");
				frames.setDaemon(true);
				frames.start();
			}
		}

		public synchronized void close() {
			setState(CLOSED);
			MIDletBridge.removeMediaPlayer(this);
		}

		public String getContentType() {
			return "image/png";
		}

		public Control[] getControls() {
			return new Control[] { this };
		}

		public Control getControl(String type) {
			return type.equals("VideoControl") || type.equals(VideoControl.class.getName()) ? this : null;
		}

		public Object initDisplayMode(int mode, Object arg) {
			canvas = (GameCanvas) arg;
			try {
				// A canvas's own Graphics is protected: reached the way a device's video overlay would be.
				Method m = GameCanvas.class.getDeclaredMethod("getGraphics");
				m.setAccessible(true);
				graphics = (Graphics) m.invoke(canvas);
			} catch (Exception e) {
				throw new IllegalStateException(e.toString());
			}
			return null;
		}

		public synchronized void setDisplayLocation(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public synchronized void setDisplaySize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public synchronized void setVisible(boolean visible) {
			this.visible = visible;
		}

		public void run() {
			while (frame()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		/**
		 * Draws one viewfinder frame; false once the player is no longer started.
		 */
		private synchronized boolean frame() {
			if (getState() != STARTED) {
				return false;
			}
			if (visible && graphics != null && width > 0 && height > 0) {
				graphics.setClip(x, y, width, height);
				picture(graphics, x, y, width, height);
				canvas.flushGraphics(x, y, width, height);
			}
			return true;
		}

		/**
		 * imageType as "encoding=png&width=W&height=H" (each part optional; the default size is the
		 * display size); only PNG is made.
		 */
		public byte[] getSnapshot(String imageType) throws MediaException {
			int w = width, h = height;
			String encoding = "png";
			String[] parts = imageType == null ? new String[0] : imageType.split("&");
			for (int i = 0; i < parts.length; i++) {
				String value = parts[i].substring(parts[i].indexOf('=') + 1);
				if (parts[i].startsWith("encoding=")) {
					encoding = value;
				} else if (parts[i].startsWith("width=")) {
					w = Integer.parseInt(value);
				} else if (parts[i].startsWith("height=")) {
					h = Integer.parseInt(value);
				}
			}
			if (!encoding.equals("png") || w <= 0 || h <= 0) {
				throw new MediaException("unsupported snapshot " + imageType);
			}
			Image image = Image.createImage(w, h);
			picture(image.getGraphics(), 0, 0, w, h);
			int[] rgb = new int[w * h];
			image.getRGB(rgb, 0, w, 0, 0, w, h);
			BufferedImage png = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			png.setRGB(0, 0, w, h, rgb, 0, w);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(png, "png", out);
			} catch (IOException e) {
				throw new MediaException(e.toString());
			}
			return out.toByteArray();
		}

		private static void picture(Graphics g, int x, int y, int w, int h) {
			g.setColor(0x87ceeb);
			g.fillRect(x, y, w, h);
			g.setColor(0x4c9a2a);
			g.fillRect(x, y + h * 2 / 3, w, h - h * 2 / 3);
			g.setColor(0xffd700);
			g.fillArc(x + w * 3 / 5, y + h / 8, w / 4, w / 4, 0, 360);
			g.setColor(0);
			g.drawString(String.format("%tT", System.currentTimeMillis()), x + 4, y + h - 4, Graphics.LEFT | Graphics.BOTTOM);
		}
	}
}
