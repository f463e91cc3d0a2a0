public final class RendererFactory {

    private static RendererFactory instance;

    static {

        instance = new RendererFactory();
    }

    /**
     * Each call returns a new ListItemRenderer, so callers never share one.
     */
    public static ItemRenderer create() {

        return new ListItemRenderer();
    }
}
