/**
 * The style a layer belongs to; it names the overlay drawn over that layer's tiles.
 */
public interface MapStyle {

    String getUrl();
}
