import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * The camera viewfinder: a component over whose bounds the Player's video is shown on the canvas.
 * Without a player (no camera) it stays an empty box.
 */
public class MediaComponent extends RenderedItem {

	private final Player player;
	private VideoControl video;

	public MediaComponent(Player player) {
		this.player = player;
		if (player != null) {
			video = (VideoControl) player.getControl("VideoControl");
		}
	}

	/**
	 * Puts the video on the canvas over this component and starts the player.
	 */
	public void start() throws MediaException {
		if (video == null) {
			return;
		}
		video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, Display.getDisplay(MAP.instance).getCurrent());
		laidOut();
		player.start();
	}

	/**
	 * Stops and closes the player; a second call does nothing.
	 */
	public void stop() {
		if (player == null || player.getState() == Player.CLOSED) {
			return;
		}
		try {
			player.stop();
		} catch (MediaException e) {
		}
		player.close();
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (video != null) {
			video.setVisible(visible);
		}
	}

	/**
	 * The video follows the component's place and size.
	 */
	public void laidOut() {
		if (video == null) {
			return;
		}
		video.setDisplayLocation(getAbsoluteX(), getAbsoluteY());
		try {
			video.setDisplaySize(getWidth(), getHeight());
		} catch (MediaException e) {
		}
	}

	public void paint(Painter g) {
		g.setColor(0);
		g.fillRect(getX(), getY(), getWidth(), getHeight(), 255);
	}
}
