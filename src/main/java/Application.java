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
	public LookAndFeel look = new DefaultLook();
	public final Context context = new Context();
	private Hashtable theme;
	/**
	 * The last translation table that held a key asked for (the soft-key words of the language
	 * in force).
	 */
	private Hashtable words;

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
		look.reset();
		Platform.getInstance().repaint();
	}

	/**
	 * A new style from the theme entries of uiid.
	 */
	public Style getComponentStyle(String uiid) {
		return new Style(theme, uiid);
	}

	/**
	 * The translation of key, or dflt when there is none. A table without the key (a toggle's
	 * table that only relabels rows) keeps the words of the last table that had it.
	 */
	public String getString(String key, String dflt) {
		if (translations != null && translations.get(key) instanceof String) {
			words = translations;
		}
		Object t = words != null ? words.get(key) : null;
		return t instanceof String ? (String) t : dflt;
	}
}
