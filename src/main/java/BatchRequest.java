import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * One request for several tiles of a {@link TileUrlBuilder}. The answer holds one record per
 * requested tile, in request order: a 4-byte big-endian length, then that many image bytes
 * (length 0 = no tile).
 */
public final class BatchRequest implements Request {

    public final MapTile[] tiles;
    /**
     * Number of tiles answered, counted from the start; RequestRunner keeps the rest pending.
     */
    public int completed;
    private final TileUrlBuilder builder;

    public BatchRequest(MapTile[] tiles, TileUrlBuilder builder) {
        this.tiles = tiles;
        this.builder = builder;
    }

    public final String getUrl() {
        return builder.buildUrl(tiles);
    }

    /**
     * Nothing is answered, so every tile stays pending.
     */
    public final void onError() {
    }

    /**
     * Hands each record to its tile. An empty record reaches the tile as no data. The answer ends
     * at the first record that is missing or cut short.
     */
    public final void accept(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            while (completed < tiles.length) {
                int length = in.readInt();
                if (length > in.available()) {
                    return;
                }
                byte[] image = new byte[length];
                in.readFully(image);
                tiles[completed].setData(new byte[][]{image});
                completed++;
            }
        } catch (IOException e) {
            // a short answer: the remaining tiles stay pending
        }
    }
}
