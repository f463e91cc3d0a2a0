public final class RendererFactory {

    private static RendererFactory instance;

    static {

        instance = new RendererFactory();
    }

    /**
     * Each call returns a new DefaultRenderer, so callers never share one.
     */
    public static Renderer create() {

        return new DefaultRenderer();
    }
}
