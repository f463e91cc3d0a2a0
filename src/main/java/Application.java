import java.util.Hashtable;

/**
 * The toolkit's settings: the translation table, the look, the theme the styles are made from.
 */
public final class Application {
	private static Application instance;
	/**
	 * key -> text; may be null.
	 */
	public Hashtable translations;
	/**
	 * The look that paints and sizes the widgets.
	 */
	public ScrollBarRenderer scrollBar = new DefaultLook();
	public final Context context = new Context();
	private Hashtable theme;

	/**
	 * Where a new Container scrolls to; nothing sets it, so it stays null.
	 */
	public static final class Context {
		public RenderedItem initialFocus;
	}

	public static Application getInstance() {
		if (instance == null) {
			instance = new Application();
		}
		return instance;
	}

	/**
	 * The theme: "<uiid>.<attribute>" -> value (see Style). Styles made later read it.
	 */
	public void setTheme(Hashtable theme) {
		this.theme = theme;
		scrollBar.reset();
		Platform.getInstance().repaint();
	}

	/**
	 * A new style from the theme entries of uiid.
	 */
	public Style getComponentStyle(String uiid) {
		return new Style(theme, uiid);
	}

	/**
	 * The translation of key, or dflt when there is none.
	 */
	public String getString(String key, String dflt) {
		if (translations != null) {
			Object t = translations.get(key);
			if (t instanceof String) {
				return (String) t;
			}
		}
		return dflt;
	}
}
