/**
 * Forwards drawing to the platform Display2 for one target, adding its own translation offsets to
 * every coordinate unless Display2 translates natively, in which case translate does nothing and
 * the offsets stay zero. Clip getters return positions in translated coordinates, so reading a
 * clip and passing it back to setClip restores it. Colour is kept as RGB without alpha in a public
 * field that BitmapFont reads. Text goes to the platform for a PlatformFont and otherwise to the
 * font's drawChars, which calls back into clipRect and drawImage.
 */
public final class Painter {
	public int color;
	public Object target;
	private int offsetX;
	private int offsetY;
	/**
	 * Starts with the default font; setFont forwards only a PlatformFont to the display, and any
	 * other font is just stored for drawString.
	 */
	private Font2 font = Font2.getDefault();
	private Display2 graphics;
	public Painter(Object target) {
		this.target = target;
		this.graphics = Platform.getInstance().display;
	}
	public final void translate(int dx, int dy) {
		// When the display translates natively the call is ignored here, and getTranslateX and
		// getTranslateY read the display instead.
		if (Display2.isTranslateNative())
			return;
		offsetX += dx;
		offsetY += dy;
	}
	public final int getTranslateX() {
		if (Display2.isTranslateNative())
			return graphics.getTranslateX();
		return offsetX;
	}
	public final int getTranslateY() {
		if (Display2.isTranslateNative())
			return graphics.getTranslateY();
		return offsetY;
	}

	public final void setColor(int argb) {
		// The alpha byte is dropped: 0x80FF0000 becomes 0xFF0000, so alpha is set separately
		// through setAlpha.
		color = (argb & 0x00ffffff);
		graphics.setColor(target, color);
	}
	public final void setFont(Font2 font) {
		this.font = font;
		if (font instanceof PlatformFont)
			graphics.setFont(target, ((PlatformFont) font).key);
	}
	public final boolean isClipEnabled() {
		return Display2.isClipEnabled();
	}
	public final void setAlpha(int alpha) {
		graphics.setAlpha(alpha);
	}
	public final int getAlpha() {
		return graphics.getAlpha();
	}
	public final int getClipX() {
		// The clip x less the current translation. For example, clip x 240 with offsetX 10 gives
		// 230.
		return (graphics.getClipX(target) - offsetX);
	}
	public final int getClipY() {
		return (graphics.getClipY(target) - offsetY);
	}
	public final int getClipWidth() {
		// Width and height take no offset, since translation moves a rectangle without resizing
		// it.
		return graphics.getClipWidth(target);
	}
	public final int getClipHeight() {
		return graphics.getClipHeight(target);
	}
	public final void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(target, offsetX + x, offsetY + y, width,
				height);
	}
	/**
	 * Fills at the given alpha (0-255) and restores the alpha there was.
	 */
	public final void fillRect(int x, int y, int width, int height, int alpha) {
		int previousAlpha = graphics.getAlpha();
		graphics.setAlpha(alpha);
		graphics.fillRect(target, offsetX + x, offsetY + y, width, height);
		graphics.setAlpha(previousAlpha);
	}
	/**
	 * Intersects the clip with the rectangle.
	 */
	public final void clipRect(int x, int y, int width, int height) {
		graphics.clipRect(target, offsetX + x, offsetY + y, width, height);
	}
	public final void setClip(int x, int y, int width, int height) {
		graphics.setClip(target, offsetX + x, offsetY + y, width, height);
	}
	public final void drawRect(int x, int y, int width, int height) {
		graphics.drawRect(target, x + offsetX, y + offsetY,
				width, height);
	}
	public final void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(target, x1 + offsetX, y1 + offsetY,
				x2 + offsetX, y2 + offsetY);
	}
	public final void fillRoundRect(int x, int y, int width, int height) {
		graphics.fillRoundRect(target, x + offsetX, y + offsetY, width, height);
	}
	public final void drawRoundRect(int x, int y, int width, int height) {
		graphics.drawRoundRect(target, x + offsetX, y + offsetY, width, height);
	}
	public final void fillArc(int x, int y, int width, int height,
			int startAngle, int arcAngle) {
		graphics.fillArc(target, x + offsetX, y + offsetY, width, height,
				startAngle, arcAngle);
	}
	public final void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle) {
		graphics.drawArc(target, x + offsetX, y + offsetY, width, height,
				startAngle, arcAngle);
	}
	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3) {
		graphics.fillTriangle(target, offsetX + x1, offsetY + y1, offsetX + x2, offsetY + y2, offsetX + x3, offsetY + y3);
	}
	public final void drawTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3) {
		graphics.drawTriangle(target, offsetX + x1, offsetY + y1, offsetX + x2,
				offsetY + y2, offsetX + x3, offsetY + y3);
	}
	public final void drawTriangleAt(int x1, int y1, int x2, int y2, int x3, int y3) {
		graphics.drawTriangleAt(target, offsetX + x1, offsetY + y1, offsetX
				+ x2, offsetY + y2,
				offsetX + x3, offsetY + y3);
	}
	public final void brighten(int amount) {
		int color = this.color;
		int r = (color >> 16) & 0xff;
		int g = (color >> 8) & 0xff;
		int b = color & 0xff;
		// Each channel rises by amount and caps at 255: 0x10F080 brightened by 0x20 gives
		// 0x30FFA0, as 0xF0 plus 0x20 passes 255.
		r = Math.min(255, r + amount) << 16;
		g = Math.min(255, g + amount) << 8;
		b = Math.min(255, b + amount);
		setColor(r & 0x00ff0000 | g & 0x0000ff00 | b & 0x000000ff);
	}
	public final void darken(int amount) {
		int color = this.color;
		int r = (color >> 16) & 0xff;
		int g = (color >> 8) & 0xff;
		int b = color & 0xff;
		// Each channel drops by amount and floors at 0: 0x10F080 darkened by 0x20 gives 0x00D060.
		r = Math.max(0, r - amount) << 16;
		g = Math.max(0, g - amount) << 8;
		b = Math.max(0, b - amount);
		setColor(r & 0x00ff0000 | g & 0x0000ff00 | b & 0x000000ff);
	}
	public final void drawObject(Object object, int x, int y, int alignment) {
		// Alignment 0 takes the separate drawObjectAt path; any other value goes to drawObject
		// with the alignment.
		if (alignment != 0)
			graphics.drawObject(target, object, x + offsetX, y
					+ offsetY, alignment);
		else
			drawObjectAt(object, x, y);		
	}
	private void drawObjectAt(Object object, int x, int y) {
		graphics.drawObjectAt(target, object, x + offsetX, y + offsetY);
	}
	public final void drawString(String text, int x, int y) {
		if (font instanceof PlatformFont)
			graphics.drawString(target, text, x + offsetX, y
					+ offsetY);
		else {
			// A non-platform font draws the characters itself through this painter's clip and
			// image methods.
			char[] chars = text.toCharArray();		
			font.drawChars(this, chars, 0, chars.length, x, y);
		}
	}
	
	public final void drawImage(Image2 image, int x, int y) {
		image.draw(this, target, x, y);		
	}
	public final void drawRgb(int[] rgb, int offset, int x, int y, int width, int height, boolean processAlpha) {
		graphics.drawRgb(target, rgb, offset, x + offsetX,
				y + offsetY, width, height, processAlpha);
	}
	public final void drawRgbAt(int x, int y, int width, int height,
			int offset, int scanLenght, boolean processAlpha) {
		graphics.drawRgbAt(target, x, y, width + offsetX, height + offsetY,
				offset, scanLenght, processAlpha);
	}
	public final void drawObjectAlpha(int x, int y, int width, int height, byte alpha) {
		// Alpha 0 returns before anything is drawn; the byte is masked, so -1 means 255, and the
		// previous alpha is restored after the fill.
		if (alpha == 0)
			return;
		int previousAlpha = graphics.getAlpha();
		graphics.setAlpha(alpha & 0xff);
		graphics.fillRoundRect(target, x + offsetX, y + offsetY, width, height);
		graphics.setAlpha(previousAlpha);
		return;
	}
}
