import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Zoom widget in the top-right corner of the map view: plus button, bar, minus button, and a
 * slider drawn over the bar.
 */
public final class ZoomControl implements InfoPanel {

	private final Image zoomPlusImage;

	private final Image sliderImage;

	private final Image barImage;

	private final Image zoomMinusImage;

	private final Font font;

	public int zoomLevel;

	private int sliderY;

	private boolean visible;

	// Set by the application; the control draws the same in every mode.
	public int mode;

	private static final String scales[] = { "1:35M", "1:25M", "1:15M", "1:10M",
			"1:5M", "1:3M", "1:1M", "1:500K", "1:250K", "1:100K", "1:50K",
			"1:25K", "1:15K", "1:10K", "1:6K", "1:3K" };

	public final long getDisplayTime() {
		return 3000;
	}

	public final void setZoomRange(ZoomRange zoomRange) {

	}

	public ZoomControl() {
		this.font = Font.getDefaultFont();
		// Starting at -1 makes the first paint with any other zoom recompute sliderY.
		this.zoomLevel = -1;
		this.zoomPlusImage = GeometryUtil.loadImage("/zoom/zoom-plus.png");
		this.sliderImage = GeometryUtil.loadImage("/zoom/slider.png");
		this.barImage = GeometryUtil.loadImage("/zoom/bar.png");
		this.zoomMinusImage = GeometryUtil.loadImage("/zoom/zoom-minus.png");
		// Placeholder slider position until paint places it by zoom level.
		this.sliderY = this.barImage.getHeight() + this.zoomPlusImage.getHeight();
		int sliderWidth = this.sliderImage.getWidth();
		int scaleWidth = this.font.stringWidth("1:500K");
		int plusHeight = this.zoomPlusImage.getHeight();
		int barHeight = this.barImage.getHeight();
		int minusHeight = this.zoomMinusImage.getHeight();
	}
	
	public final boolean isVisible() {
		return this.visible;
	}

	public final void paint(Graphics g, int zoom, int viewWidth, int viewHeight) {
        
		// Example: with a 20 px plus image and a 150 px bar, zoom 1 gives y 165 and zoom 3 gives
		// 147.
		if (zoom != this.zoomLevel) {
			// the slider moves up 9 pixels per zoom level from the bottom of the bar
			this.sliderY = this.barImage.getHeight()
					+ this.zoomPlusImage.getHeight() - 5 - 9 * (zoom - 1);
			this.zoomLevel = zoom;
		}

		// setClip replaces the previous clip, so clipping left by other layers cannot cut off the
		// control.
		g.setClip(0, 0, MAP.mapForm.getWidth(), MAP.mapForm.getHeight());
        
		// Every part shares one left edge: the plus image width plus 5 px in from the right
		// border.
		g.drawImage(this.zoomPlusImage,MAP.mapForm.getWidth()-this.zoomPlusImage.getWidth() - 5, 5, Graphics.LEFT | Graphics.TOP);

		g.drawImage(this.barImage,MAP.mapForm.getWidth()-this.zoomPlusImage.getWidth() - 5,
		this.zoomPlusImage.getHeight() + 5, Graphics.LEFT | Graphics.TOP);

		g.drawImage(this.zoomMinusImage, MAP.mapForm.getWidth()-this.zoomPlusImage.getWidth() - 5,
                this.zoomPlusImage.getHeight() + this.barImage.getHeight()+ 5, Graphics.LEFT | Graphics.TOP);

		// Drawn last and 1 px further left so the slider sits on top of the bar.
		g.drawImage(this.sliderImage, MAP.mapForm.getWidth()-this.zoomPlusImage.getWidth() - 6,  this.sliderY, Graphics.LEFT
						| Graphics.TOP);
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
}
