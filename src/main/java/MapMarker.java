import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Marker with a geo location, a projected pixel position, optional data such as a speech bubble,
 * normal and selected icons, and child drawables.
 */
public final class MapMarker implements Drawable {
	public final GeoPoint3 location;

	public PixelPoint position;

	public final Drawable2 data;

	private MarkerIcon icon;

	private MarkerIcon selectedIcon;

	public Drawable[] children;

	private final boolean hidden;

	public boolean selected;

	public MapMarker(int index, String title, MarkerIcon icon, GeoPoint3 loc) {
		// A non-null title becomes a SpeechBubble. A null title leaves data null.
		this(index, title != null ? new SpeechBubble(title) : null, icon, loc,
				false);
	}

	public MapMarker(int index, Drawable2 data, MarkerIcon icon, GeoPoint3 loc) {
		this(index, data, icon, loc, false);
	}

	private MapMarker(int index, Drawable2 data, MarkerIcon icon,
			MarkerIcon selectedIcon, GeoPoint3 loc, boolean hidden) {
		this.data = data;
		this.icon = icon;
		this.selectedIcon = selectedIcon;
		this.location = loc;
		this.hidden = hidden;
		// Links the bubble to the normal icon.
		if (data != null && (data instanceof SpeechBubble)) {
			((SpeechBubble) data).anchor = icon;
		}
	}

	private MapMarker(int index, Drawable2 data, MarkerIcon icon, GeoPoint3 loc,
			boolean hidden) {
		// The selected icon equals the normal one until setIcon replaces both.
		this(index, data, icon, icon, loc, hidden);
	}

	/**
	 * Requires data to be non-null.
	 */
	public final String getTitle() {
		return this.data.getText();
	}

	/**
	 * Hit-tests the icon box around position, offset by the anchor. Children are tried only if
	 * this box misses. Before project sets position, only children can match.
	 */
	public final boolean intersects(int x, int y, int width, int height, int zoom) {
		if ((this.location != null)
				&& (this.position != null)
				&& (GeometryUtil.rectsIntersect(x, y, width, height, this.position.x
						- this.icon.getAnchorX(), this.position.y
						- this.icon.getAnchorY(), this.icon.getWidth(),
						this.icon.getHeight()))) {
			return true;
		}

		if (this.children == null || this.children.length <= 0) {
			return false;
		}
		for (int i = 0; i < this.children.length; i++) {
			if (this.children[i].intersects(x, y, width, height, zoom)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A hidden marker paints nothing, not even its children. Children are painted first so this
	 * icon lands on top.
	 */
	public final void paint(Graphics g, PixelPoint center, int halfWidth, int halfHeight,
			ClipRegion cliprect) {
		if (this.hidden) {
			return;
		}
		if (this.children != null) {
			for (int i = 0; i < this.children.length; i++) {
				this.children[i].paint(g, center, halfWidth, halfHeight, cliprect);
			}
		}
		if (this.location == null) {
			return;
		}
		MarkerIcon marker = this.selected ? this.selectedIcon : this.icon;

		// Example: position.x 500, center.x 450, halfWidth 10 and anchorX 8 draw at x 52.
		marker.draw(g, this.position.x - center.x + halfWidth
				- marker.getAnchorX(), this.position.y - center.y + halfHeight
				- marker.getAnchorY());
	}

	public final boolean containsPoint(PixelPoint loc) {
		// Tests a 1x1 box at loc. Needs position set whenever location is non-null.
		if ((this.location != null)
				&& (GeometryUtil.rectsIntersect(loc.x, loc.y, 1, 1, this.position.x
						- this.icon.getAnchorX(), this.position.y
						- this.icon.getAnchorY(), this.icon.getWidth(),
						this.icon.getHeight()))) {
			return true;
		}

		return false;
	}

	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		// A MenuItem is compared by the value it wraps.
		if ((o instanceof MenuItem)) {
			return equals(((MenuItem) o).value);
		}

		if (!(o instanceof MapMarker)) {
			return false;
		}

		MapMarker other = (MapMarker) o;
		// Children decide equality only when both lists are non-empty and of equal length.
		// Otherwise location and data decide.
		if (this.children != null
				&& other.children != null
				&& this.children.length > 0
				&& this.children.length == other.children.length) {
			for (int i = 0; i < this.children.length; i++) {
				if (!this.children[i].equals(other.children[i])) {
					return false;
				}
			}
			return true;
		}
		if ((this.location != null)
				&& (other.location != null)
				&& (this.location.toE6().equals(other.location.toE6()))
				&& ((this.data == null && other.data == null) || (this.data != null && this.data
						.equals(other.data)))) {
			return true;
		}
		return false;
	}

	public final int hashCode() {
		// Always throws, so markers cannot be Hashtable keys.
		throw new RuntimeException("hashCode() not implemented!");
	}

	public final void setIcon(Image image) {
		if (image == null) {
			this.icon = this.selectedIcon;
			return;
		}
		int width = image.getWidth();
		int height = image.getHeight();

		// Anchors at the image centre, so a 24x32 image anchors at (12,16). A null image leaves
		// the marker with its selected icon for both.
		this.icon = new MarkerIcon(image, width / 2, height / 2);
		this.selectedIcon = new MarkerIcon(image, width / 2, height / 2);
		if (this.data != null && (this.data instanceof SpeechBubble))
			((SpeechBubble) this.data).anchor = this.icon;
	}

	public final void project(TileProvider provider, int zoom) {
		if (this.location != null) {
			// Children are projected with the same arguments.
			this.position = provider.toPixelPoint(this.location.toE6(), zoom);
		}
		if ((this.children != null) && (this.children.length > 0))
			for (int j = 0; j < this.children.length; j++)
				this.children[j].project(provider, zoom);
	}

	public final int distanceTo(PixelPoint loc) {
		return this.position.distanceTo(loc);
	}

	public final ClipRegion getBounds(int zoom) {
		// Covers both icons so a repaint after a selection change clears whichever one was shown.
		return GeometryUtil
				.union(new ClipRegion(this.position.x - this.selectedIcon.getAnchorX(), this.position.y
						- this.selectedIcon.getAnchorY(), this.selectedIcon
						.getWidth(), this.selectedIcon.getHeight()),
						new ClipRegion(this.position.x
								- this.icon.getAnchorX(), this.position.y
								- this.icon.getAnchorY(), this.icon.getWidth(),
								this.icon.getHeight()));
	}
}
