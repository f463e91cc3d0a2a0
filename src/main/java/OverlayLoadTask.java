/**
 * Loads overlay tile data and notifies the tile's listener when data arrived.
 */
public final class OverlayLoadTask implements ByteSink, Request {

    private final MapStyle overlay;
    private final MapTile owner;

    public OverlayLoadTask(MapTile owner, MapStyle overlay) {
        this.owner = owner;
        this.overlay = overlay;
    }

    /** Returns the overlay URL. */
    public final String getUrl() {
        return overlay.getUrl();
    }

    public final void onError() {
        // Only logs the error. No failure flag is kept, so the tile is not retried.
        Logger.error("Error on overlay download");
    }

    public final void accept(byte[] data) {
        // Data is stored even when empty. The listener is told only when the first array has
        // bytes.
        owner.overlayData = new byte[][]{data};
        if (owner.overlayData.length == 0 || owner.overlayData[0].length == 0) {
            return;
        }
        owner.listener.removeTile(owner);
    }
}
