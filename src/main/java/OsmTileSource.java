public final class OsmTileSource extends TileServer implements TileProvider {
	public static final OsmTileSource INSTANCE = new OsmTileSource(
			"http://tile.openstreetmap.org/");

	private final String baseUrl;

	private OsmTileSource(String baseUrl) {
		super("OpenStreetMap", 256, 0, 17);
		this.baseUrl = baseUrl;
	}

	public final String getTileUrl(int tileX, int tileY, int zoom) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.baseUrl);
		buffer.append(zoom);
		buffer.append('/');
		// tileX is a pixel coordinate. It is divided into a tile column and wrapped to
		// 0..2^zoom-1, so at zoom 2 column 5 becomes 1. tileY is not wrapped.
		buffer.append((tileX / tileSize) & ((1 << zoom) - 1));
		buffer.append('/');
		buffer.append(tileY / tileSize);
		buffer.append(".png");
		return buffer.toString();
	}
}
