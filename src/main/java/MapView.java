/*
 * Draws the interactive map item and handles most of the user's work on it. Each paint has
 * MapView2 render the map into an off-screen buffer, then adds a scale label, a download counter,
 * hint boxes, a searching animation and a four-row popup menu on top. Key input depends on mode:
 * the popup menu when MAP.checkmapcl is set, favorite options when MAP.favoptioncl is set, and
 * otherwise the display plus digit keys. As routing and search listener it turns routes into a
 * polyline with an instruction form and turns result pages into numbered markers. Shared state
 * lives mostly in static fields of MAP.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor registers each instance with its MapView2 as both the map listener and the POI
 * view, so that display's callbacks reach onFavoriteClick, searchResults and the routing methods
 * here. The rest of the program mostly reaches this class through MAP and through its static
 * fields: menuSelection, routeAlert, the POI data, and the static route-instruction helpers.
 */
public final class MapView extends RenderedItem implements RoutingListener, SearchListener {
    /**
     * Renders map content into this item's buffer on every paint. It also receives every key
     * press, release and plain key event whenever no popup menu is open.
     */
    private final MapView2 display;
    /**
     * Off-screen buffer created on the first paint at the item's size at that moment. Later paints
     * reuse it and copy it to the screen at (0, 0); it is not recreated if the item is resized
     * afterwards.
     */
    private Image2 mapImage;
    /**
     * Drawing surface of mapImage. The display paints into it before the buffer is copied to the
     * screen.
     */
    private Graphics graphics;
    /**
     * Stays null if the logo resource fails to load in the constructor; the load exception is only
     * printed.
     */
    private Image2 logoImage;
    /**
     * Guards the one-time buffer and display setup in paint. It only becomes true at the end of
     * the first paint's download-counter step.
     */
    private boolean initialized;
    /**
     * Static and shared with other screens. In popup mode it holds the highlighted row, 0 to 3. In
     * favorite-options mode it runs from 1 to favMenuLast. Handled popup choices set it to -1,
     * handled favorite choices set it to 0, and clearFavoriteState sets it to 0.
     */
    public static int menuSelection = 0;
    private MapMarker routePoint;
    /**
     * Wait alert created when a route request is sent. showRouteInstructions and both routing
     * error callbacks dispose it, so one of those paths needs a request to have built it first.
     */
    public static Alert routeAlert;
    public final Font2 font;
    /**
     * Indexed by MAP.mapItem.getZoom() - 1, so the lookup expects zoom 1 to 16. Zoom 1 gives
     * "1:35M" and zoom 16 gives "1:3K".
     */
    private static final String[] scaleLabels = {"1:35M", "1:25M", "1:15M", "1:10M", "1:5M", "1:3M", "1:1M", "1:500K", "1:250K", "1:100K", "1:50K", "1:25K", "1:15K", "1:10K", "1:6K", "1:3K"};
    /**
     * Cycles 0, 1, 2 as an index into searchDots. paint advances it at most once every 500 ms.
     */
    private int searchFrame = 0;
    /**
     * Time of the last searchFrame advance, from System.currentTimeMillis().
     */
    private long lastFrameTime;
    /**
     * Prefix of the animated search line. The English branch of paint uses searchText and the
     * Arabic branch uses searchTextAr, each followed by one to three dots.
     */
    public String searchText = "Searching";
    public String searchTextAr = "جاري البحث";
    public String[] searchDots = {".", "..", "..."};
    /**
     * The POI fields are static and written together by setPoi. The last call wins for every
     * instance, and fetchPoiDetails reads them later from its own thread.
     */
    private static String poiName;
    private static String poiPhone;
    private static String poiAddress;
    private static String poiDescription;
    private static GeoPoint3 poiLocation;
    private static boolean poiSaved;
    /**
     * Upper bound of the favorite-options selection. Down from this value wraps to 1, and up from
     * 1 wraps to it.
     */
    public static int favMenuLast;
    /**
     * Set by fetchPoiDetails from the second "*#*" token of the description, with '*' and '#'
     * replaced by spaces and the result trimmed. It is used in the thumbnail request and appended
     * again by the Save action.
     */
    public static String poiId;
    /**
     * Thumbnail decoded from the HTTP response in fetchPoiDetails. It keeps the last successfully
     * loaded image across calls.
     */
    public static Image2 poiImage;
    public Label poiImageItem;
    /**
     * Rebuilt on every fetchPoiDetails run, either with the thumbnail on the normal path or
     * without it in the exception fallback.
     */
    public Form infoForm;
    /**
     * Needed only for platformRequest when a phone button is pressed.
     */
    public MAP mapMidlet;

    /**
     * Wires itself into the display before loading the logo. Callbacks therefore reach this
     * instance even if the image load fails.
     */
    public MapView(MapView2 screen, MAP midlet) {
        this.display = screen;
        this.mapMidlet = midlet;
        // The chained assignment stores this same instance in both display fields, poiView first
        // and then mapListener.
        screen.mapListener = screen.poiView = this;
        this.font = Font2.create(0, 0, 8);

        try {
            // Loaded once per instance. On failure the stack trace is printed and logoImage stays
            // null.
            this.logoImage = Image2.load("/logosize3t.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Layers are drawn bottom to top, so later blocks cover earlier ones: map buffer, logo, scale
     * box, download counter, instruction hint, searching animation, search-paging hints, and
     * finally the popup menu. Most overlays use the same box pattern: a rectangle outline one
     * pixel outside the text, a fill one pixel inside it, then the text drawn at the fill's
     * top-left corner.
     */
    public final void paint(Painter painter) {
        // First-paint setup sizes the display to this item and creates the buffer the display
        // draws into. It also sets the display's paintTarget to this item.
        if (!this.initialized) {
            this.display.resize(this.getWidth(), this.getHeight());
            this.mapImage = Image2.create(this.getWidth(), this.getHeight());
            this.graphics = new GraphicsAccessor(this.mapImage).getGraphics();
            this.display.paintTarget = this;
        }

        // The whole map is redrawn into the buffer on every paint. The buffer is then copied in
        // one drawImage call.
        this.display.paint(this.graphics);
        painter.drawImage(this.mapImage, 0, 0);
        // The logo sits at a fixed offset from the bottom-right corner. On a 240 by 320 item it is
        // drawn at (188, 295).
        painter.drawImage(this.logoImage, this.getWidth() - 52, this.getHeight() - 25);
        painter.setColor(13789470);
        // The scale box outline starts at (4, 5) and is the label width plus 2 wide. The fill
        // starts one pixel in, at (5, 6), and the label is drawn at (5, 5). For a 30-pixel label
        // the outline spans x 4 to 36 and the fill spans x 5 to 36.
        painter.drawRect(4, 5, this.font.stringWidth(scaleLabels[MAP.mapItem.getZoom() - 1]) + 2, this.font.getHeight());
        painter.setColor(15785090);
        painter.fillRect(5, 6, this.font.stringWidth(scaleLabels[MAP.mapItem.getZoom() - 1]) + 1, this.font.getHeight() - 1);
        painter.setColor(11674146);
        painter.setFont(this.font);
        painter.drawString(scaleLabels[MAP.mapItem.getZoom() - 1], 5, 5);
        String downloadText;
        // While MAP.doml is set, a byte counter starts at the horizontal middle of mapForm. If
        // "Downloaded:" plus the size is wider than half the form, only the size is shown. On a
        // 176-pixel form, text wider than 88 pixels drops the prefix, and the box outline starts
        // at x 87.
        if (MAP.doml) {
            downloadText = "Downloaded" + ":" + this.formatSize(MAP.mapItem.downloader.getDownloadedBytes());
            if (this.font.stringWidth(downloadText) > MAP.mapForm.getWidth() / 2) {
                downloadText = this.formatSize(MAP.mapItem.downloader.getDownloadedBytes());
            }

            painter.setColor(13789470);
            painter.drawRect(MAP.mapForm.getWidth() / 2 - 1, 5, this.font.stringWidth(downloadText) + 2, this.font.getHeight());
            painter.setColor(15785090);
            painter.fillRect(MAP.mapForm.getWidth() / 2, 6, this.font.stringWidth(downloadText) + 1, this.font.getHeight() - 1);
            painter.setColor(11674146);
            painter.drawString(downloadText, MAP.mapForm.getWidth() / 2, 5);
        }

        // Set after the download box, so every later paint skips the buffer creation at the top.
        this.initialized = true;
        // When MAP.instreq is set, a two-line hint sits above the bottom edge, with rows at height
        // - 20 - fontHeight and height - 20. The box width is measured from the second line only.
        // Language codes must equal "en" or "ar" exactly; any other value draws no hint.
        if (MAP.instreq) {
            if (MAP.lang.compareTo("en") == 0) {
                painter.setColor(13789470);
                painter.drawRect(2, this.getHeight() - 20 - this.font.getHeight(), this.font.stringWidth("9 for next 7 for previous") + 2, 2 * this.font.getHeight());
                painter.setColor(15785090);
                painter.fillRect(3, this.getHeight() - 19 - this.font.getHeight(), this.font.stringWidth("9 for next 7 for previous") + 1, 2 * this.font.getHeight() - 1);
                painter.setColor(11674146);
                painter.drawString("Press 0 for Instruction", 3, this.getHeight() - 20 - this.font.getHeight());
                painter.drawString("9 for next 7 for previous", 3, this.getHeight() - 20);
            }

            if (MAP.lang.compareTo("ar") == 0) {
                painter.setColor(13789470);
                painter.drawRect(2, this.getHeight() - 20 - this.font.getHeight(), this.font.stringWidth("9 للتقدم 7 للرجوع") + 2, 2 * this.font.getHeight());
                painter.setColor(15785090);
                painter.fillRect(3, this.getHeight() - 19 - this.font.getHeight(), this.font.stringWidth("9 للتقدم 7 للرجوع") + 1, 2 * this.font.getHeight() - 1);
                painter.setColor(11674146);
                painter.drawString("انقر 0 للتعليمات", 3, this.getHeight() - 20 - this.font.getHeight());
                painter.drawString("9 للتقدم 7 للرجوع", 3, this.getHeight() - 20);
            }
        }

        String searchLine;
        // When MAP.helpstatus is set, an animated searching line is drawn at the middle of the top
        // edge. If the download counter is also showing (MAP.doml), the line moves down one font
        // height to sit beneath it. The box width is measured on the three-dot text, so it stays
        // the same while the dot count changes.
        if (MAP.helpstatus) {
            if (MAP.doml) {
                if (MAP.lang.compareTo("en") == 0) {
                    painter.setColor(13789470);
                    painter.drawRect(MAP.mapForm.getWidth() / 2 - 1, 5 + this.font.getHeight(), this.font.stringWidth("Searching...") + 2, this.font.getHeight());
                    painter.setColor(15785090);
                    painter.fillRect(MAP.mapForm.getWidth() / 2, 6 + this.font.getHeight(), this.font.stringWidth("Searching...") + 1, this.font.getHeight() - 1);
                    painter.setColor(11674146);
                    searchLine = this.searchText + this.searchDots[this.searchFrame];
                    painter.drawString(searchLine, MAP.mapForm.getWidth() / 2, 5 + this.font.getHeight());
                }

                if (MAP.lang.compareTo("ar") == 0) {
                    painter.setColor(13789470);
                    painter.drawRect(MAP.mapForm.getWidth() / 2 - 1, 5 + this.font.getHeight(), this.font.stringWidth("جاري البحث...") + 2, this.font.getHeight());
                    painter.setColor(15785090);
                    painter.fillRect(MAP.mapForm.getWidth() / 2, 6 + this.font.getHeight(), this.font.stringWidth("جاري البحث...") + 1, this.font.getHeight() - 1);
                    painter.setColor(11674146);
                    searchLine = this.searchTextAr + this.searchDots[this.searchFrame];
                    painter.drawString(searchLine, MAP.mapForm.getWidth() / 2, 5 + this.font.getHeight());
                }
            } else {
                if (MAP.lang.compareTo("en") == 0) {
                    painter.setColor(13789470);
                    painter.drawRect(MAP.mapForm.getWidth() / 2 - 1, 5, this.font.stringWidth("Searching...") + 2, this.font.getHeight());
                    painter.setColor(15785090);
                    painter.fillRect(MAP.mapForm.getWidth() / 2, 6, this.font.stringWidth("Searching...") + 1, this.font.getHeight() - 1);
                    painter.setColor(11674146);
                    searchLine = this.searchText + this.searchDots[this.searchFrame];
                    painter.drawString(searchLine, MAP.mapForm.getWidth() / 2, 5);
                }

                if (MAP.lang.compareTo("ar") == 0) {
                    painter.setColor(13789470);
                    painter.drawRect(MAP.mapForm.getWidth() / 2 - 1, 5, this.font.stringWidth("جاري البحث...") + 2, this.font.getHeight());
                    painter.setColor(15785090);
                    painter.fillRect(MAP.mapForm.getWidth() / 2, 6, this.font.stringWidth("جاري البحث...") + 1, this.font.getHeight() - 1);
                    painter.setColor(11674146);
                    searchLine = this.searchTextAr + this.searchDots[this.searchFrame];
                    painter.drawString(searchLine, MAP.mapForm.getWidth() / 2, 5);
                }
            }

            // Frames advance only when more than 500 ms have passed since the last advance,
            // however often paint runs. Paints at 0 and 400 ms keep frame 0; a paint at 501 ms
            // moves to frame 1. Frame 2 wraps back to 0.
            long now;
            if ((now = System.currentTimeMillis()) - this.lastFrameTime > 500L) {
                this.lastFrameTime = now;
                ++this.searchFrame;
                if (this.searchFrame == 3) {
                    this.searchFrame = 0;
                }
            }

            // Asking for another repaint from inside paint keeps the animation running with no
            // separate timer. The loop stops on the first paint after MAP.helpstatus is cleared.
            this.repaint();
        }

        // After a search result is shown (MAP.backtosearch), the bottom row always shows the keys
        // 1 and 3 hint. When MAP.allresult is also set, a second box two font heights tall is
        // drawn above it with the keys 9 and 7 hint, reaching down to cover both rows.
        if (MAP.backtosearch) {
            if (MAP.lang.compareTo("en") == 0) {
                if (MAP.allresult) {
                    painter.setColor(13789470);
                    painter.drawRect(2, this.getHeight() - 20 - this.font.getHeight(), this.font.stringWidth("9 for next 7 for previous") + 2, 2 * this.font.getHeight());
                    painter.setColor(15785090);
                    painter.fillRect(3, this.getHeight() - 19 - this.font.getHeight(), this.font.stringWidth("9 for next 7 for previous") + 1, 2 * this.font.getHeight() - 1);
                    painter.setColor(11674146);
                    painter.drawString("9 for next 7 for previous", 3, this.getHeight() - 20 - this.font.getHeight());
                }

                painter.setColor(13789470);
                painter.drawRect(2, this.getHeight() - 20, this.font.stringWidth("1 for list and 3 for New results") + 2, this.font.getHeight());
                painter.setColor(15785090);
                painter.fillRect(3, this.getHeight() - 19, this.font.stringWidth("1 for list and 3 for New results") + 1, this.font.getHeight() - 1);
                painter.setColor(11674146);
                painter.drawString("1 for list and 3 for New results", 3, this.getHeight() - 20);
            }

            if (MAP.lang.compareTo("ar") == 0) {
                if (MAP.allresult) {
                    painter.setColor(13789470);
                    painter.drawRect(2, this.getHeight() - 20 - this.font.getHeight(), this.font.stringWidth("9 للتقدم 7 للرجوع") + 2, 2 * this.font.getHeight());
                    painter.setColor(15785090);
                    painter.fillRect(3, this.getHeight() - 19 - this.font.getHeight(), this.font.stringWidth("9 للتقدم 7 للرجوع") + 1, 2 * this.font.getHeight() - 1);
                    painter.setColor(11674146);
                    painter.drawString("9 للتقدم 7 للرجوع", 3, this.getHeight() - 20 - this.font.getHeight());
                }

                painter.setColor(13789470);
                painter.drawRect(2, this.getHeight() - 20, this.font.stringWidth("1 لقائمة البحث أو 3 لنتائج جديدة") + 2, this.font.getHeight());
                painter.setColor(15785090);
                painter.fillRect(3, this.getHeight() - 19, this.font.stringWidth("1 لقائمة البحث أو 3 لنتائج جديدة") + 1, this.font.getHeight() - 1);
                painter.setColor(11674146);
                painter.drawString("1 لقائمة البحث أو 3 لنتائج جديدة", 3, this.getHeight() - 20);
            }
        }

        int menuWidth;
        // The popup menu is drawn last, so it covers every other overlay. Its width stays 0 unless
        // the language is "en" or "ar". In English it is the wider of the two direction labels
        // plus 10. In Arabic it is one label's width plus 10, because both arguments to max are
        // the same string.
        if (MAP.checkmapcl) {
            menuWidth = 0;
            if (MAP.lang.compareTo("en") == 0) {
                menuWidth = Math.max(this.font.stringWidth("direction from here"), this.font.stringWidth("direction to here")) + 10;
            }

            if (MAP.lang.compareTo("ar") == 0) {
                menuWidth = Math.max(this.font.stringWidth("اضف الى المفضلة"), this.font.stringWidth("اضف الى المفضلة")) + 10;
            }

            // Four rows of text plus 5 pixels of padding.
            int menuHeight = 4 * this.font.getHeight() + 5;
            // The menu starts 30 pixels left of the centre unless that would reach the form's
            // right edge, in which case it is right-aligned to that edge. On a 240-pixel item with
            // a 120-pixel menu: 120 - 30 = 90, and 90 + 120 = 210 < 240, so x = 90. With a
            // 160-pixel menu, 90 + 160 = 250, so x = 240 - 160 = 80.
            int menuX = this.getWidth() / 2 - 30 + menuWidth < MAP.mapForm.getWidth() ? this.getWidth() / 2 - 30 : MAP.mapForm.getWidth() - menuWidth;
            // The menu's bottom sits 30 pixels above the vertical centre, clamped so the top never
            // goes above 0. At height 320 with a 16-pixel font, menuHeight is 69 and y = 160 - 30
            // - 69 = 61.
            int menuY = this.getHeight() / 2 - 30 - menuHeight > 0 ? this.getHeight() / 2 - 30 - menuHeight : 0;
            painter.setColor(13789470);
            // The pointer runs from the view centre to the menu's top edge. It is drawn before the
            // box, so the box covers the part of the triangle that lies inside it.
            painter.drawTriangle(this.getWidth() / 2, this.getHeight() / 2, this.getWidth() / 2 - 15, menuY + 5, this.getWidth() / 2 + 15, menuY + 5);
            // A filled outer shape with an inner fill one pixel smaller on each side leaves a
            // one-pixel border.
            painter.fillRoundRect(menuX, menuY + 5, menuWidth, menuHeight);
            painter.setColor(15785090);
            painter.fillRoundRect(menuX + 1, menuY + 6, menuWidth - 2, menuHeight - 2);
            painter.setColor(11674146);
            if (MAP.lang.compareTo("en") == 0) {
                // The highlight moves down one font height per menuSelection. Row order matches
                // handleKey: 0 direction from here, 1 direction to here, 2 add to favorite, 3
                // search POI. handleKey sets -1 only while clearing MAP.checkmapcl, so a -1 row is
                // never drawn.
                painter.drawRoundRect(menuX + 2, menuY + 5 + menuSelection * this.font.getHeight(), this.font.stringWidth("direction from here") + 2, this.font.getHeight());
                painter.drawString("Direction from here", menuX + 3, menuY + 5);
                painter.drawString("Direction to here", menuX + 3, menuY + 5 + this.font.getHeight());
                painter.drawString("Add to favorite", menuX + 3, menuY + 5 + 2 * this.font.getHeight());
                painter.drawString("Search POI", menuX + 3, menuY + 5 + 3 * this.font.getHeight());
            }

            if (MAP.lang.compareTo("ar") == 0) {
                painter.drawRoundRect(menuX + 2, menuY + 5 + menuSelection * this.font.getHeight(), this.font.stringWidth("اضف الى المفضلة"), this.font.getHeight());
                painter.drawString("التوجه من هنا    ", menuX + 3, menuY + 5);
                painter.drawString("التوجه الى هنا    ", menuX + 3, menuY + 5 + this.font.getHeight());
                painter.drawString("اضف الى المفضلة", menuX + 3, menuY + 5 + 2 * this.font.getHeight());
                painter.drawString("ابحث عن نقط    ", menuX + 3, menuY + 5 + 3 * this.font.getHeight());
            }
        }

    }

    /**
     * Opens the popup menu. It resets the highlight to the first row, sets MAP.checkmapcl so paint
     * draws the menu and key handling switches to menu mode, then rebuilds mapForm's commands with
     * "Cancel" first. removeAllCommands runs before each rebuild, so repeated calls do not pile up
     * duplicate commands.
     */
    public final void buildMenus() {
        menuSelection = 0;
        MAP.checkmapcl = true;
        this.repaint();
        if (MAP.lang.compareTo("en") == 0) {
            MAP.mapForm.removeAllCommands();
            MAP.menuCommand = new ActionItem("Cancel");
            MAP.mapForm.addCommand(MAP.menuCommand);
            MAP.searchCommand = new ActionItem("Search");
            MAP.mapForm.addCommand(MAP.searchCommand);
            MAP.exitCommand = new ActionItem("Exit");
            MAP.mapForm.addCommand(MAP.exitCommand);
            MAP.aboutCommand = new ActionItem("About");
            MAP.mapForm.addCommand(MAP.aboutCommand);
            MAP.inviteCommand = new ActionItem("Invite a friend");
            MAP.mapForm.addCommand(MAP.inviteCommand);
            MAP.helpCommand = new ActionItem("Help");
            MAP.mapForm.addCommand(MAP.helpCommand);
            MAP.arlangCommand = new ActionItem("بالعربية");
            MAP.mapForm.addCommand(MAP.arlangCommand);
            MAP.zoomCommand = new ActionItem("Zoom...");
            MAP.mapForm.addCommand(MAP.zoomCommand);
            MAP.dirCommand = new ActionItem("Direction...");
            MAP.mapForm.addCommand(MAP.dirCommand);
            MAP.QuicksearchCommand = new ActionItem("Quick Search");
            MAP.mapForm.addCommand(MAP.QuicksearchCommand);
            MAP.citycommand = new ActionItem("Cities...");
            MAP.mapForm.addCommand(MAP.citycommand);
            // The views command names the view to switch to: "Satellite" while MAP.satview is
            // false, "Map" while it is true.
            if (!MAP.satview) {
                MAP.viewsCommand = new ActionItem("Satellite");
                MAP.mapForm.addCommand(MAP.viewsCommand);
            }

            if (MAP.satview) {
                MAP.viewsCommand = new ActionItem("Map");
                MAP.mapForm.addCommand(MAP.viewsCommand);
            }

            MAP.favcommand = new ActionItem("Favorites...");
            MAP.mapForm.addCommand(MAP.favcommand);
            // The track command is always created so MAP.trackCommand is set. It is only added to
            // the form when the microedition.location.version system property exists, which is how
            // the Location API reports itself.
            if (!MAP.trackme) {
                MAP.trackCommand = new ActionItem("Track On");
                if (System.getProperty("microedition.location.version") != null) {
                    MAP.mapForm.addCommand(MAP.trackCommand);
                }
            }

            if (MAP.trackme) {
                MAP.trackCommand = new ActionItem("Track Off");
                if (System.getProperty("microedition.location.version") != null) {
                    MAP.mapForm.addCommand(MAP.trackCommand);
                }
            }
        }

        // Same command set and order for Arabic. The only difference is that enlangCommand takes
        // the place of arlangCommand.
        if (MAP.lang.compareTo("ar") == 0) {
            MAP.mapForm.removeAllCommands();
            MAP.menuCommand = new ActionItem("الغاء");
            MAP.mapForm.addCommand(MAP.menuCommand);
            MAP.searchCommand = new ActionItem("أبحث");
            MAP.mapForm.addCommand(MAP.searchCommand);
            MAP.exitCommand = new ActionItem("خروج");
            MAP.mapForm.addCommand(MAP.exitCommand);
            MAP.aboutCommand = new ActionItem("عن البرنامج");
            MAP.mapForm.addCommand(MAP.aboutCommand);
            MAP.inviteCommand = new ActionItem("دعوة صديق");
            MAP.mapForm.addCommand(MAP.inviteCommand);
            MAP.helpCommand = new ActionItem("مساعدة");
            MAP.mapForm.addCommand(MAP.helpCommand);
            MAP.enlangCommand = new ActionItem("In English");
            MAP.mapForm.addCommand(MAP.enlangCommand);
            MAP.zoomCommand = new ActionItem("تقريب...");
            MAP.mapForm.addCommand(MAP.zoomCommand);
            MAP.dirCommand = new ActionItem("وجهة التنقّل...");
            MAP.mapForm.addCommand(MAP.dirCommand);
            MAP.QuicksearchCommand = new ActionItem("بحث سريع");
            MAP.mapForm.addCommand(MAP.QuicksearchCommand);
            MAP.citycommand = new ActionItem("المدن...");
            MAP.mapForm.addCommand(MAP.citycommand);
            if (!MAP.satview) {
                MAP.viewsCommand = new ActionItem("جوّي");
                MAP.mapForm.addCommand(MAP.viewsCommand);
            }

            if (MAP.satview) {
                MAP.viewsCommand = new ActionItem("خريطة");
                MAP.mapForm.addCommand(MAP.viewsCommand);
            }

            MAP.favcommand = new ActionItem("المفضّلات...");
            MAP.mapForm.addCommand(MAP.favcommand);
            if (!MAP.trackme) {
                MAP.trackCommand = new ActionItem("تتبع");
                if (System.getProperty("microedition.location.version") != null) {
                    MAP.mapForm.addCommand(MAP.trackCommand);
                }
            }

            if (MAP.trackme) {
                MAP.trackCommand = new ActionItem("عدم التتبع");
                if (System.getProperty("microedition.location.version") != null) {
                    MAP.mapForm.addCommand(MAP.trackCommand);
                }
            }
        }

    }

    /**
     * Each data notification triggers a repaint. Once loading reports finished, MAP.doml is
     * cleared and the download counter disappears from the next paint.
     */
    public final void onDataLoaded(boolean finished) {
        this.repaint();
        if (finished) {
            MAP.doml = false;
        }

    }

    /**
     * Modes are checked in priority order: popup menu (MAP.checkmapcl), then favorite options
     * (MAP.favoptioncl), then plain map keys. The digit codes 48 to 57 are the MIDP key codes for
     * 0 to 9, matching the on-screen hints. The codes -1, -2 and -5 are handled together with 2, 8
     * and 5 as up, down and select.
     */
    public final void handleKey(int keyCode) {
        if (MAP.checkmapcl) {
            if (keyCode == 56 || keyCode == -2) {
                // Down (56 or -2) wraps from the last row, 3, back to 0.
                if (menuSelection == 3) {
                    menuSelection = 0;
                } else {
                    ++menuSelection;
                }
            }

            if (keyCode == 50 || keyCode == -1) {
                if (menuSelection == 0) {
                    menuSelection = 3;
                } else {
                    --menuSelection;
                }
            }

            // Select checks rows in the order 3, 2, 0, 1 with separate ifs, not else-ifs. Each
            // handled branch sets menuSelection to -1 first, so one press cannot fall through into
            // a later branch.
            if (keyCode == -5 || keyCode == 53) {
                // Search POI closes the menu, restores the normal commands and pauses 100 ms
                // before calling MAP.showtext. A thread interrupt during the pause is ignored.
                if (menuSelection == 3) {
                    menuSelection = -1;
                    MAP.checkmapcl = false;
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.initComponent();
                    }

                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.initComponentar();
                    }

                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }

                    MAP.showtext(2, "0", "0");
                }

                // Add to favorite closes the menu and opens a new AddPoiForm.
                if (menuSelection == 2) {
                    menuSelection = -1;
                    MAP.checkmapcl = false;
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.initComponent();
                    }

                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.initComponentar();
                    }

                    new AddPoiForm();
                }

                // Direction from here replaces any drawn route and the old start marker with a new
                // start marker at the current map centre. The route request is only sent once an
                // end point also exists.
                if (menuSelection == 0) {
                    menuSelection = -1;
                    MAP.checkmapcl = false;
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.initComponent();
                    }

                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.initComponentar();
                    }

                    // An existing route line is cleared and its reset command removed before a new
                    // point is set. The reset command is added again a few lines below, so it
                    // appears at most once.
                    if (MAP.directionLine != null) {
                        MAP.cleardirec();
                        MAP.mapForm.removeCommand(MAP.resetCommand);
                    }

                    MAP.mapItem.removeMarker(MAP.startp);
                    this.routePoint = createRoutePoint(0, MAP.mapItem.getCenter());
                    MAP.startCoordinates = MAP.mapItem.getCenter();
                    MAP.startp = this.routePoint;
                    MAP.mapForm.addCommand(MAP.resetCommand);
                    MAP.mapItem.addMarker(this.routePoint);
                    // With no end marker yet, the method returns here, before the repaint at the
                    // end of menu handling.
                    if (MAP.endp == null) {
                        return;
                    }

                    (new RouteLoader(this, "http://maps.example/kml/", MAP.lang + "&graph=1", MAP.startCoordinates, MAP.endCoordinates)).load();
                    // The route request is issued just above, with both stored coordinates.
                    // Clearing MAP.backtosearch hides the search-paging hints and turns off keys 1
                    // and 3 while a route is being shown.
                    MAP.backtosearch = false;
                    // The wait alert is built after the request is started. Its Back command only
                    // restores the form commands and shows the map; it does not touch the route
                    // request.
                    routeAlert = new Alert();
                    routeAlert.setTitle("Calculating Route");
                    routeAlert.setLayout(new BoxLayout(2));
                    Label waitLabel;
                    (waitLabel = new Label(MAP.resources.getImage("wait"))).setText("Please wait...");
                    waitLabel.setTextPosition(2);
                    waitLabel.setAlignment(4);
                    routeAlert.addComponent(waitLabel);
                    routeAlert.addCommand(new ActionItem("Back") {
                        public final void actionPerformed(CommandEvent event) {
                            if (MAP.lang.compareTo("ar") == 0) {
                                MAP.mapForm.removeAllCommands();
                                MAP.initComponentar();
                            }

                            if (MAP.lang.compareTo("en") == 0) {
                                MAP.mapForm.removeAllCommands();
                                MAP.initComponent();
                            }

                            MAP.mapForm.show();
                        }
                    });
                    routeAlert.show();
                }

                // Direction to here mirrors the start case, placing an end marker at the map
                // centre. It stores MAP.endp before MAP.endCoordinates, the reverse of the start
                // branch's order, and only requests the route if a start marker exists.
                if (menuSelection == 1) {
                    menuSelection = -1;
                    MAP.checkmapcl = false;
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.initComponent();
                    }

                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.initComponentar();
                    }

                    if (MAP.directionLine != null) {
                        MAP.cleardirec();
                        MAP.mapForm.removeCommand(MAP.resetCommand);
                    }

                    MAP.mapItem.removeMarker(MAP.endp);
                    this.routePoint = createRoutePoint(1, MAP.mapItem.getCenter());
                    MAP.endp = this.routePoint;
                    MAP.endCoordinates = MAP.mapItem.getCenter();
                    MAP.mapForm.addCommand(MAP.resetCommand);
                    MAP.mapItem.addMarker(this.routePoint);
                    if (MAP.startp == null) {
                        return;
                    }

                    (new RouteLoader(this, "http://maps.example/kml/", MAP.lang + "&graph=1", MAP.startCoordinates, MAP.endCoordinates)).load();
                    MAP.backtosearch = false;
                    routeAlert = new Alert();
                    routeAlert.setTitle("Calculating Route");
                    routeAlert.setLayout(new BoxLayout(2));
                    Label waitLabel;
                    (waitLabel = new Label(MAP.resources.getImage("wait"))).setText("Please wait...");
                    waitLabel.setTextPosition(2);
                    waitLabel.setAlignment(4);
                    routeAlert.addComponent(waitLabel);
                    routeAlert.addCommand(new ActionItem("Back") {
                        public final void actionPerformed(CommandEvent event) {
                            if (MAP.lang.compareTo("ar") == 0) {
                                MAP.mapForm.removeAllCommands();
                                MAP.initComponentar();
                            }

                            if (MAP.lang.compareTo("en") == 0) {
                                MAP.mapForm.removeAllCommands();
                                MAP.initComponent();
                            }

                            MAP.mapForm.show();
                        }
                    });
                    routeAlert.show();
                }
            }

            // Repaints after any key in menu mode, so the highlight moves or the closed menu
            // disappears.
            this.repaint();
        } else if (MAP.favoptioncl) {
            if (keyCode == 56 || keyCode == -2) {
                if (menuSelection == favMenuLast) {
                    menuSelection = 1;
                } else {
                    ++menuSelection;
                }
            }

            if (keyCode == 50 || keyCode == -1) {
                if (menuSelection == 1) {
                    menuSelection = favMenuLast;
                } else {
                    --menuSelection;
                }
            }

            if (keyCode == -5 || keyCode == 53) {
                if (menuSelection == 1) {
                    menuSelection = 0;
                    MAP.checkmapcl = false;
                    MAP.favclick = false;
                    MAP.favoptioncl = false;
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.initComponent();
                    }

                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.initComponentar();
                    }

                    if (MAP.directionLine != null) {
                        MAP.cleardirec();
                        MAP.mapForm.removeCommand(MAP.resetCommand);
                    }

                    MAP.mapItem.removeMarker(MAP.startp);
                    this.routePoint = createRoutePoint(0, MAP.mapItem.getCenter());
                    MAP.startCoordinates = MAP.mapItem.getCenter();
                    MAP.startp = this.routePoint;
                    MAP.mapForm.addCommand(MAP.resetCommand);
                    MAP.mapItem.addMarker(this.routePoint);
                    if (MAP.endp == null) {
                        return;
                    }

                    (new RouteLoader(this, "http://maps.example/kml/", MAP.lang + "&graph=1", MAP.startCoordinates, MAP.endCoordinates)).load();
                    // Only routes started from a favorite also remove the current search result
                    // markers, after the route request is sent.
                    if (MAP.searchPoint != null && MAP.searchPoint.length > 0) {
                        MAP.mapItem.removeMarkers(MAP.searchPoint);
                    }

                    MAP.backtosearch = false;
                    routeAlert = new Alert();
                    routeAlert.setTitle("Calculating Route");
                    routeAlert.setLayout(new BoxLayout(2));
                    Label waitLabel;
                    (waitLabel = new Label(MAP.resources.getImage("wait"))).setText("Please wait...");
                    waitLabel.setTextPosition(2);
                    waitLabel.setAlignment(4);
                    routeAlert.addComponent(waitLabel);
                    routeAlert.addCommand(new ActionItem("Back") {
                        public final void actionPerformed(CommandEvent event) {
                            if (MAP.lang.compareTo("ar") == 0) {
                                MAP.mapForm.removeAllCommands();
                                MAP.initComponentar();
                            }

                            if (MAP.lang.compareTo("en") == 0) {
                                MAP.mapForm.removeAllCommands();
                                MAP.initComponent();
                            }

                            MAP.mapForm.show();
                        }
                    });
                    routeAlert.show();
                }

                if (menuSelection == 2) {
                    menuSelection = 0;
                    MAP.favclick = false;
                    MAP.favoptioncl = false;
                    MAP.checkmapcl = false;
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.initComponent();
                    }

                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.initComponentar();
                    }

                    if (MAP.directionLine != null) {
                        MAP.cleardirec();
                        MAP.mapForm.removeCommand(MAP.resetCommand);
                    }

                    MAP.mapItem.removeMarker(MAP.endp);
                    this.routePoint = createRoutePoint(1, MAP.mapItem.getCenter());
                    MAP.endp = this.routePoint;
                    MAP.endCoordinates = MAP.mapItem.getCenter();
                    MAP.mapForm.addCommand(MAP.resetCommand);
                    MAP.mapItem.addMarker(this.routePoint);
                    if (MAP.startp == null) {
                        return;
                    }

                    (new RouteLoader(this, "http://maps.example/kml/", MAP.lang + "&graph=1", MAP.startCoordinates, MAP.endCoordinates)).load();
                    if (MAP.searchPoint != null && MAP.searchPoint.length > 0) {
                        MAP.mapItem.removeMarkers(MAP.searchPoint);
                    }

                    MAP.backtosearch = false;
                    routeAlert = new Alert();
                    routeAlert.setTitle("Calculating Route");
                    routeAlert.setLayout(new BoxLayout(2));
                    Label waitLabel;
                    (waitLabel = new Label(MAP.resources.getImage("wait"))).setText("Please wait...");
                    waitLabel.setTextPosition(2);
                    waitLabel.setAlignment(4);
                    routeAlert.addComponent(waitLabel);
                    routeAlert.addCommand(new ActionItem("Back") {
                        public final void actionPerformed(CommandEvent event) {
                            if (MAP.lang.compareTo("ar") == 0) {
                                MAP.mapForm.removeAllCommands();
                                MAP.initComponentar();
                            }

                            if (MAP.lang.compareTo("en") == 0) {
                                MAP.mapForm.removeAllCommands();
                                MAP.initComponent();
                            }

                            MAP.mapForm.show();
                        }
                    });
                    routeAlert.show();
                }

                // Zoom to favorite centres on MAP.favcenter at zoom 15 and restores the commands.
                // menuSelection stays 3, which cannot match the following row-4 check.
                if (menuSelection == 3) {
                    MAP.favclick = false;
                    MAP.favoptioncl = false;
                    MAP.mapItem.setCenterAndZoom(MAP.favcenter, 15);
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.initComponent();
                    }

                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.initComponentar();
                    }
                }

                // Details are built on a background thread. The favorite flags are left as they
                // are here.
                if (menuSelection == 4) {
                    this.fetchPoiDetails();
                    return;
                }
            }
        } else {
            // Every plain key goes to the display first. The digit handling after it acts on
            // search paging and route stepping.
            this.display.handleKey(keyCode);
            // Key 3 loads the next page of the current search, and only while a search result is
            // shown. The current markers and pin are removed, the step index is reset, and
            // MAP.searchOffset grows by 10, so successive presses request offsets 10, 20, 30. The
            // reply arrives in searchResults. Any exception while building or sending the request
            // is swallowed.
            if (keyCode == 51) {
                if (!MAP.backtosearch) {
                    return;
                }

                if (MAP.searchPoint != null) {
                    MAP.mapItem.removeMarkers(MAP.searchPoint);
                    MAP.searchPoint = null;
                }

                MAP.mapItem.removeMarker(MAP.searchPin);
                MAP.directionIndex = 0;
                MAP.searchOffset += 10;
                int[] emptyFilter = new int[0];

                try {
                    (new SearchRequest(this, "http://maps.example/kml/?qo=" + MAP.searchOffset + "&tt=" + MAP.searchTypeCode + "&f=" + MAP.searchFilterCode + "&w=" + MAP.mapItem.viewWidth + "&h=" + MAP.mapItem.viewHeight + "&zoom=" + (MAP.mapItem.getZoom() - 1), MAP.lang, MAP.mapItem.getCenter(), MAP.encode(MAP.searchQuery), "l", emptyFilter, 10, false)).send();
                } catch (Exception e) {
                }
            }

            // Key 1 clears the result markers and both paging flags so the hints disappear, then
            // shows the search result dialog again.
            if (keyCode == 49) {
                if (!MAP.backtosearch) {
                    return;
                }

                if (MAP.searchPoint != null) {
                    MAP.mapItem.removeMarkers(MAP.searchPoint);
                    MAP.searchPoint = null;
                }

                MAP.mapItem.removeMarker(MAP.searchPin);
                MAP.backtosearch = false;
                MAP.allresult = false;
                MAP.directionIndex = 0;
                MAP.searchresultdg.show();
            }

            // Key 9 runs two blocks that read and advance the same MAP.directionIndex. Result
            // stepping with 5 results: index 4 becomes 5, which equals the length, so the map
            // centres on the last result and the index stays at 5. Further presses clamp back to 5
            // without moving.
            if (keyCode == 57) {
                if (MAP.allresult && MAP.backtosearch) {
                    ++MAP.directionIndex;
                    if (MAP.directionIndex == MAP.searchresultcoo.length) {
                        MAP.mapItem.centerOn(MAP.searchresultcoo[MAP.searchresultcoo.length - 1]);
                    }

                    if (MAP.directionIndex >= MAP.searchresultcoo.length) {
                        MAP.directionIndex = MAP.searchresultcoo.length;
                    } else {
                        MAP.mapItem.moveToPoint(MAP.searchresultcoo[MAP.directionIndex]);
                    }
                }

                // Route stepping runs whenever route points exist, after any result stepping
                // above. The index is clamped to the last point; only in-range steps move the map.
                if (MAP.directioncoo == null) {
                    return;
                }

                ++MAP.directionIndex;
                if (MAP.directionIndex >= MAP.directioncoo.length) {
                    MAP.directionIndex = MAP.directioncoo.length - 1;
                } else {
                    MAP.mapItem.moveToPoint(MAP.directioncoo[MAP.directionIndex]);
                }
            }

            // Key 7 steps back with the index clamped at 0. From the resting value 5 in a
            // five-result list, one press moves to index 4, the last result. From 0 the map moves
            // to the first point again.
            if (keyCode == 55) {
                if (MAP.allresult && MAP.backtosearch) {
                    --MAP.directionIndex;
                    if (MAP.directionIndex <= 0) {
                        MAP.directionIndex = 0;
                    }

                    MAP.mapItem.moveToPoint(MAP.searchresultcoo[MAP.directionIndex]);
                }

                if (MAP.directioncoo == null) {
                    return;
                }

                --MAP.directionIndex;
                if (MAP.directionIndex <= 0) {
                    MAP.directionIndex = 0;
                }

                MAP.mapItem.moveToPoint(MAP.directioncoo[MAP.directionIndex]);
            }

            // Key 0 opens the instruction form, and only while MAP.instreq is set. On devices with
            // the Location API, tracking and the GPS marker are stopped first and MAP.mapMoved is
            // set.
            if (keyCode == 48) {
                if (!MAP.instreq) {
                    return;
                }

                if (System.getProperty("microedition.location.version") != null) {
                    if (MAP.gpsDataSource != null) {
                        MAP.gpsDataSource.stopTracking();
                    }

                    if (MAP.gpsMarker != null) {
                        MAP.gpsMarker.stop();
                    }

                    MAP.mapMoved = true;
                }

                MAP.routedg.show();
            }
        }

    }

    /**
     * Releases are forwarded only when no popup is open, so menu navigation does not also move the
     * map.
     */
    public final void onKeyReleased(int keyCode) {
        if (!MAP.checkmapcl) {
            this.display.updateAnimation();
        }

    }

    /**
     * Presses follow the same rule as releases: the display only sees them when the popup is
     * closed.
     */
    public final void onKeyPressed(int keyCode) {
        if (!MAP.checkmapcl) {
            this.display.handleInput(keyCode);
        }

    }

    /**
     * Below 1024 the value is shown in bytes. Below 1048576 it is whole kB, truncated, so 1536
     * becomes "1 kB". Above that it is MB cut to two decimals: 3000000 / 1048576 = 2.8610...,
     * shown as "2.86 MB", while 1572864 gives "1.5 MB" because there are too few digits to cut.
     */
    private String formatSize(int bytes) {
        return bytes < 1024 ? Integer.toString(bytes) + " B" : (bytes < 1048576 ? Integer.toString(bytes / 1024) + " kB" : truncateDecimals(Float.toString((float) bytes / 1048576.0F), 2) + " MB");
    }

    /**
     * Keeps at most `decimals` digits after the first dot. The text is returned unchanged if there
     * is no dot or fewer digits: "2.8610" with 2 becomes "2.86", and "1.5" stays "1.5".
     */
    private static String truncateDecimals(String number, int decimals) {
        int dot;
        return (dot = number.indexOf(".")) >= 0 && number.length() >= dot + 1 + decimals ? number.substring(0, dot + 1 + decimals) : number;
    }

    /**
     * Kind 0 builds a "Start" marker and kind 1 an "End" marker, each using MAP's matching image.
     * Any other kind returns null.
     */
    private static MapMarker createRoutePoint(int kind, GeoPoint3 location) {
        MapMarker marker = null;
        if (kind == 0) {
            marker = new MapMarker(kind, "Start", new MarkerIcon(MAP.startimg, 5, 17), location);
        }

        if (kind == 1) {
            marker = new MapMarker(kind, "End", new MarkerIcon(MAP.endimage, 5, 17), location);
        }

        return marker;
    }

    public final void networkError() {
    }

    /**
     * A null route is ignored. Otherwise the route's steps become MAP.inst and its points become a
     * polyline added to the map. showRouteInstructions then builds the step list, disposes the
     * wait alert and shows the instruction form.
     */
    public final void routeFound(RouteOverlay route) {
        if (route == null) {
            return;
        }

        // MAP.inst must be set before showRouteInstructions, which builds both the list and
        // MAP.instmessage from it.
        MAP.inst = route.markers;
        MAP.directionLine = new Polyline(route.polyline.points, new BorderStyle(11674146, 5));
        MAP.backtosearch = false;
        MAP.mapItem.addPolyline(MAP.directionLine);
        showRouteInstructions();
    }

    /**
     * Undoes the route setup: the reset command is removed, a dialog is shown, the wait alert is
     * disposed and the directions are cleared. routingErrors below does the same for error codes.
     */
    public final void routingParsingError(String message) {
        MAP.mapForm.removeCommand(MAP.resetCommand);
        Alert.showDialog("MAP", "the requested direction is not available now", "OK", null);
        routeAlert.dispose();
        MAP.cleardirec();
    }

    /**
     * Same handling as a parsing error. The code value is not used.
     */
    public final void routingErrors(int code) {
        MAP.mapForm.removeCommand(MAP.resetCommand);
        Alert.showDialog("MAP", "the requested direction is not available now", "OK", null);
        routeAlert.dispose();
        MAP.cleardirec();
    }

    /**
     * Builds MAP.routedg: a non-scrolling form holding a ChoiceGroup of the route steps drawn by a
     * DirectionPanel. Selecting a step opens the map at that step, and the on-map, back and assist
     * commands come from addRouteCommands. It disposes routeAlert, so a route request must have
     * created that alert before this runs.
     */
    private static void showRouteInstructions() {
        MAP.routedg = new Form();
        MAP.routedg.setScrollable(false);
        MAP.routedg.setItemRenderer(new MAP.TextItemRenderer());
        // MAP.instmessage is rebuilt from empty for each route, so text from an earlier route
        // never carries over.
        MAP.instmessage = "";
        MAP.routedg.setTitle("Route Instruction");
        MAP.routedg.setLayout(new BoxLayout(2));
        MAP.oldhigh = 0;
        // One panel instance draws every row and is also the scroll target of the list's animate
        // override.
        DirectionPanel directionPanel = new DirectionPanel();
        MAP.instructionList = new ChoiceGroup(MAP.inst) {
            private long lastTime;
            private int lastIndex;
            private final DirectionPanel panel;

            {
                this.panel = directionPanel;
                this.lastTime = System.currentTimeMillis();
                this.lastIndex = -1;
            }

            public final boolean animate() {
                boolean animated = super.animate();
                long now;
                // After a short delay on the focused row, keep scrolling its text
                if (this.focused && (now = System.currentTimeMillis()) - this.lastTime > 600L) {
                    // Timing trace: lastIndex starts at -1, so the first tick after 600 ms only
                    // records the row and restarts the timer. From 600 ms after that, every
                    // animate call on the same row shifts the text by 5 pixels, because lastTime
                    // is only updated when the row changes. Returning true asks for another frame.
                    if (this.lastIndex == this.getSelectedIndex()) {
                        this.panel.updateScroll();
                    } else {
                        this.lastIndex = this.getSelectedIndex();
                        this.panel.resetScroll();
                        this.lastTime = now;
                    }

                    return true;
                }

                return animated;
            }
        };
        // Stepping stops at the first and last rows instead of wrapping. Transparent background
        // and a 10-pixel gap apply to every row.
        MAP.instructionList.wrapAround = false;
        MAP.instructionList.setFocusable(false);
        MAP.instructionList.setSmoothScrolling(true);
        MAP.instructionList.getStyle().setBgTransparency(0);
        MAP.instructionList.itemGap = 10;
        MAP.instructionList.setItemRenderer(directionPanel);

        int i;
        // One line per step: instruction, a space, the distance value joined directly to its unit,
        // then a newline.
        for (i = 0; i < MAP.inst.length; ++i) {
            MAP.instmessage = MAP.instmessage + MAP.inst[i].instruction + " " + MAP.inst[i].distance.value + MAP.inst[i].distance.unit + "\n";
        }

        MAP.routedg.addComponent(MAP.instructionList);
        // Choosing a step builds the direction points, sets MAP.instreq so paint shows the key-0
        // hint, and rebuilds the map commands with the reset command first. It then centres on the
        // matching point at zoom 17. The index into MAP.directioncoo is the list's selected index,
        // so that array needs at least one entry per step.
        MAP.instructionList.addActionListener(new CommandListener2() {
            public final void actionPerformed(CommandEvent event) {
                MAP.createdirectionplaces();
                MAP.instreq = true;
                MAP.allresult = false;
                if (MAP.lang.compareTo("en") == 0) {
                    MAP.mapForm.removeAllCommands();
                    MAP.resetCommand = new ActionItem("Start over");
                    MAP.mapForm.addCommand(MAP.resetCommand);
                    MAP.searchCommand = new ActionItem("Search");
                    MAP.mapForm.addCommand(MAP.searchCommand);
                    MAP.exitCommand = new ActionItem("Exit");
                    MAP.mapForm.addCommand(MAP.exitCommand);
                    MAP.aboutCommand = new ActionItem("About");
                    MAP.mapForm.addCommand(MAP.aboutCommand);
                    MAP.inviteCommand = new ActionItem("Invite a friend");
                    MAP.mapForm.addCommand(MAP.inviteCommand);
                    MAP.helpCommand = new ActionItem("Help");
                    MAP.mapForm.addCommand(MAP.helpCommand);
                    MAP.arlangCommand = new ActionItem("بالعربية");
                    MAP.mapForm.addCommand(MAP.arlangCommand);
                    MAP.zoomCommand = new ActionItem("Zoom...");
                    MAP.mapForm.addCommand(MAP.zoomCommand);
                    MAP.dirCommand = new ActionItem("Direction...");
                    MAP.mapForm.addCommand(MAP.dirCommand);
                    MAP.QuicksearchCommand = new ActionItem("Quick Search");
                    MAP.mapForm.addCommand(MAP.QuicksearchCommand);
                    MAP.citycommand = new ActionItem("Cities...");
                    MAP.mapForm.addCommand(MAP.citycommand);
                    if (!MAP.satview) {
                        MAP.viewsCommand = new ActionItem("Satellite");
                        MAP.mapForm.addCommand(MAP.viewsCommand);
                    }

                    if (MAP.satview) {
                        MAP.viewsCommand = new ActionItem("Map");
                        MAP.mapForm.addCommand(MAP.viewsCommand);
                    }

                    MAP.favcommand = new ActionItem("Favorites...");
                    MAP.mapForm.addCommand(MAP.favcommand);
                    if (!MAP.trackme) {
                        MAP.trackCommand = new ActionItem("Track On");
                        if (System.getProperty("microedition.location.version") != null) {
                            MAP.mapForm.addCommand(MAP.trackCommand);
                        }
                    }

                    if (MAP.trackme) {
                        MAP.trackCommand = new ActionItem("Track Off");
                        if (System.getProperty("microedition.location.version") != null) {
                            MAP.mapForm.addCommand(MAP.trackCommand);
                        }
                    }
                }

                if (MAP.lang.compareTo("ar") == 0) {
                    MAP.mapForm.removeAllCommands();
                    MAP.resetCommand = new ActionItem("تجديد الاتجاه");
                    MAP.mapForm.addCommand(MAP.resetCommand);
                    MAP.searchCommand = new ActionItem("أبحث");
                    MAP.mapForm.addCommand(MAP.searchCommand);
                    MAP.exitCommand = new ActionItem("خروج");
                    MAP.mapForm.addCommand(MAP.exitCommand);
                    MAP.aboutCommand = new ActionItem("عن البرنامج");
                    MAP.mapForm.addCommand(MAP.aboutCommand);
                    MAP.inviteCommand = new ActionItem("دعوة صديق");
                    MAP.mapForm.addCommand(MAP.inviteCommand);
                    MAP.helpCommand = new ActionItem("مساعدة");
                    MAP.mapForm.addCommand(MAP.helpCommand);
                    MAP.enlangCommand = new ActionItem("In English");
                    MAP.mapForm.addCommand(MAP.enlangCommand);
                    MAP.zoomCommand = new ActionItem("تقريب...");
                    MAP.mapForm.addCommand(MAP.zoomCommand);
                    MAP.dirCommand = new ActionItem("وجهة التنقّل...");
                    MAP.mapForm.addCommand(MAP.dirCommand);
                    MAP.QuicksearchCommand = new ActionItem("بحث سريع");
                    MAP.mapForm.addCommand(MAP.QuicksearchCommand);
                    MAP.citycommand = new ActionItem("المدن...");
                    MAP.mapForm.addCommand(MAP.citycommand);
                    if (!MAP.satview) {
                        MAP.viewsCommand = new ActionItem("جوّي");
                        MAP.mapForm.addCommand(MAP.viewsCommand);
                    }

                    if (MAP.satview) {
                        MAP.viewsCommand = new ActionItem("خريطة");
                        MAP.mapForm.addCommand(MAP.viewsCommand);
                    }

                    MAP.favcommand = new ActionItem("المفضّلات...");
                    MAP.mapForm.addCommand(MAP.favcommand);
                    if (!MAP.trackme) {
                        MAP.trackCommand = new ActionItem("تتبع");
                        if (System.getProperty("microedition.location.version") != null) {
                            MAP.mapForm.addCommand(MAP.trackCommand);
                        }
                    }

                    if (MAP.trackme) {
                        MAP.trackCommand = new ActionItem("عدم التتبع");
                        if (System.getProperty("microedition.location.version") != null) {
                            MAP.mapForm.addCommand(MAP.trackCommand);
                        }
                    }
                }

                MAP.mapItem.setCenterAndZoom(MAP.directioncoo[MAP.instructionList.getSelectedIndex()], 17);
                MAP.mapForm.show();
            }
        });
        // Commands are added before the wait alert is disposed and the form is shown.
        addRouteCommands();
        routeAlert.dispose();
        MAP.routedg.show();
    }

    /**
     * Attaches the three route form commands. "On map" centres on the first route point at zoom 12
     * and rebuilds the map commands. On devices with the Location API it also replaces the map
     * overlay with a fresh location tracker and GPS marker. "Back" clears the route. "Assist" is
     * only added with the Location API.
     */
    public static void addRouteCommands() {
        MAP.routedg.addCommand(new ActionItem("On map") {
            public final void actionPerformed(CommandEvent event) {
                MAP.createdirectionplaces();
                MAP.mapItem.setCenterAndZoom(MAP.directioncoo[0], 12);
                if (MAP.lang.compareTo("en") == 0) {
                    MAP.mapForm.removeAllCommands();
                    MAP.resetCommand = new ActionItem("Start over");
                    MAP.mapForm.addCommand(MAP.resetCommand);
                    MAP.searchCommand = new ActionItem("Search");
                    MAP.mapForm.addCommand(MAP.searchCommand);
                    MAP.exitCommand = new ActionItem("Exit");
                    MAP.mapForm.addCommand(MAP.exitCommand);
                    MAP.aboutCommand = new ActionItem("About");
                    MAP.mapForm.addCommand(MAP.aboutCommand);
                    MAP.inviteCommand = new ActionItem("Invite a friend");
                    MAP.mapForm.addCommand(MAP.inviteCommand);
                    MAP.helpCommand = new ActionItem("Help");
                    MAP.mapForm.addCommand(MAP.helpCommand);
                    MAP.arlangCommand = new ActionItem("بالعربية");
                    MAP.mapForm.addCommand(MAP.arlangCommand);
                    MAP.zoomCommand = new ActionItem("Zoom...");
                    MAP.mapForm.addCommand(MAP.zoomCommand);
                    MAP.dirCommand = new ActionItem("Direction...");
                    MAP.mapForm.addCommand(MAP.dirCommand);
                    MAP.QuicksearchCommand = new ActionItem("Quick Search");
                    MAP.mapForm.addCommand(MAP.QuicksearchCommand);
                    MAP.citycommand = new ActionItem("Cities...");
                    MAP.mapForm.addCommand(MAP.citycommand);
                    if (!MAP.satview) {
                        MAP.viewsCommand = new ActionItem("Satellite");
                        MAP.mapForm.addCommand(MAP.viewsCommand);
                    }

                    if (MAP.satview) {
                        MAP.viewsCommand = new ActionItem("Map");
                        MAP.mapForm.addCommand(MAP.viewsCommand);
                    }

                    MAP.favcommand = new ActionItem("Favorites...");
                    MAP.mapForm.addCommand(MAP.favcommand);
                    // Because MAP.trackme is set true just before the label is chosen, this path
                    // only creates the "Track Off" label.
                    MAP.trackme = true;
                    if (!MAP.trackme) {
                        MAP.trackCommand = new ActionItem("Track On");
                        if (System.getProperty("microedition.location.version") != null) {
                            MAP.mapForm.addCommand(MAP.trackCommand);
                        }
                    }

                    if (MAP.trackme) {
                        MAP.trackCommand = new ActionItem("Track Off");
                        if (System.getProperty("microedition.location.version") != null) {
                            MAP.mapForm.addCommand(MAP.trackCommand);
                        }
                    }
                }

                if (MAP.lang.compareTo("ar") == 0) {
                    MAP.mapForm.removeAllCommands();
                    MAP.resetCommand = new ActionItem("تجديد الاتجاه");
                    MAP.mapForm.addCommand(MAP.resetCommand);
                    MAP.searchCommand = new ActionItem("أبحث");
                    MAP.mapForm.addCommand(MAP.searchCommand);
                    MAP.exitCommand = new ActionItem("خروج");
                    MAP.mapForm.addCommand(MAP.exitCommand);
                    MAP.aboutCommand = new ActionItem("عن البرنامج");
                    MAP.mapForm.addCommand(MAP.aboutCommand);
                    MAP.inviteCommand = new ActionItem("دعوة صديق");
                    MAP.mapForm.addCommand(MAP.inviteCommand);
                    MAP.helpCommand = new ActionItem("مساعدة");
                    MAP.mapForm.addCommand(MAP.helpCommand);
                    MAP.enlangCommand = new ActionItem("In English");
                    MAP.mapForm.addCommand(MAP.enlangCommand);
                    MAP.zoomCommand = new ActionItem("تقريب...");
                    MAP.mapForm.addCommand(MAP.zoomCommand);
                    MAP.dirCommand = new ActionItem("وجهة التنقّل...");
                    MAP.mapForm.addCommand(MAP.dirCommand);
                    MAP.QuicksearchCommand = new ActionItem("بحث سريع");
                    MAP.mapForm.addCommand(MAP.QuicksearchCommand);
                    MAP.citycommand = new ActionItem("المدن...");
                    MAP.mapForm.addCommand(MAP.citycommand);
                    if (!MAP.satview) {
                        MAP.viewsCommand = new ActionItem("جوّي");
                        MAP.mapForm.addCommand(MAP.viewsCommand);
                    }

                    if (MAP.satview) {
                        MAP.viewsCommand = new ActionItem("خريطة");
                        MAP.mapForm.addCommand(MAP.viewsCommand);
                    }

                    MAP.favcommand = new ActionItem("المفضّلات...");
                    MAP.mapForm.addCommand(MAP.favcommand);
                    MAP.trackme = true;
                    if (!MAP.trackme) {
                        MAP.trackCommand = new ActionItem("تتبع");
                        if (System.getProperty("microedition.location.version") != null) {
                            MAP.mapForm.addCommand(MAP.trackCommand);
                        }
                    }

                    if (MAP.trackme) {
                        MAP.trackCommand = new ActionItem("عدم التتبع");
                        if (System.getProperty("microedition.location.version") != null) {
                            MAP.mapForm.addCommand(MAP.trackCommand);
                        }
                    }
                }

                // The new tracker reports to both the GPS marker and MAP.instance. MAP.mapMoved is
                // reset and the map's layer cleared before the tracker is installed as the
                // overlay.
                if (System.getProperty("microedition.location.version") != null) {
                    MAP.mapMoved = false;
                    MAP.mapItem.clearLayer();
                    MAP.gpsDataSource = new LocationTracker(3000L);
                    MAP.gpsMarker = new TimedOverlay(new MarkerIcon(MAP.gpsimage, 6, 6), new MarkerIcon(MAP.gpsimagelost, 6, 6), 3000, true);
                    MAP.gpsDataSource.setListener(MAP.gpsMarker);
                    MAP.gpsDataSource.addListener(MAP.instance);
                    MAP.mapItem.setOverlayLayer(MAP.gpsDataSource);
                }

                MAP.mapForm.show();
                MAP.instreq = true;
            }
        });
        // Back restores the normal commands for the current language, clears the route and returns
        // to the map.
        MAP.routedg.addCommand(new ActionItem("Back") {
            public final void actionPerformed(CommandEvent event) {
                if (MAP.lang.compareTo("en") == 0) {
                    MAP.initComponent();
                }

                if (MAP.lang.compareTo("ar") == 0) {
                    MAP.initComponentar();
                }

                MAP.cleardirec();
                MAP.mapForm.show();
            }
        });
        // Assist is only offered when the Location API is present. Pressing it creates a
        // GpsTracker.
        if (System.getProperty("microedition.location.version") != null) {
            MAP.routedg.addCommand(new ActionItem("Assist") {
                public final void actionPerformed(CommandEvent event) {
                    new GpsTracker();
                }
            });
        }

    }

    /**
     * When MAP.favclick is set, a tap opens the favorite options starting at row 1 and rebuilds
     * the commands with "Cancel" first. Otherwise the map's selection is cleared and the four-row
     * popup menu opens through buildMenus.
     */
    public final void onFavoriteClick() {
        if (MAP.favclick) {
            // Favorite options count rows from 1, not 0, matching the wrap limits in handleKey.
            menuSelection = 1;
            MAP.favoptioncl = true;
            this.repaint();
            if (MAP.lang.compareTo("en") == 0) {
                MAP.mapForm.removeAllCommands();
                MAP.menuCommand = new ActionItem("Cancel");
                MAP.mapForm.addCommand(MAP.menuCommand);
                MAP.searchCommand = new ActionItem("Search");
                MAP.mapForm.addCommand(MAP.searchCommand);
                MAP.exitCommand = new ActionItem("Exit");
                MAP.mapForm.addCommand(MAP.exitCommand);
                MAP.aboutCommand = new ActionItem("About");
                MAP.mapForm.addCommand(MAP.aboutCommand);
                MAP.inviteCommand = new ActionItem("Invite a friend");
                MAP.mapForm.addCommand(MAP.inviteCommand);
                MAP.helpCommand = new ActionItem("Help");
                MAP.mapForm.addCommand(MAP.helpCommand);
                MAP.arlangCommand = new ActionItem("بالعربية");
                MAP.mapForm.addCommand(MAP.arlangCommand);
                MAP.zoomCommand = new ActionItem("Zoom...");
                MAP.mapForm.addCommand(MAP.zoomCommand);
                MAP.dirCommand = new ActionItem("Direction...");
                MAP.mapForm.addCommand(MAP.dirCommand);
                MAP.QuicksearchCommand = new ActionItem("Quick Search");
                MAP.mapForm.addCommand(MAP.QuicksearchCommand);
                MAP.citycommand = new ActionItem("Cities...");
                MAP.mapForm.addCommand(MAP.citycommand);
                if (!MAP.satview) {
                    MAP.viewsCommand = new ActionItem("Satellite");
                    MAP.mapForm.addCommand(MAP.viewsCommand);
                }

                if (MAP.satview) {
                    MAP.viewsCommand = new ActionItem("Map");
                    MAP.mapForm.addCommand(MAP.viewsCommand);
                }

                MAP.favcommand = new ActionItem("Favorites...");
                MAP.mapForm.addCommand(MAP.favcommand);
                if (!MAP.trackme) {
                    MAP.trackCommand = new ActionItem("Track On");
                    if (System.getProperty("microedition.location.version") != null) {
                        MAP.mapForm.addCommand(MAP.trackCommand);
                    }
                }

                if (MAP.trackme) {
                    MAP.trackCommand = new ActionItem("Track Off");
                    if (System.getProperty("microedition.location.version") != null) {
                        MAP.mapForm.addCommand(MAP.trackCommand);
                    }
                }
            }

            if (MAP.lang.compareTo("ar") == 0) {
                MAP.mapForm.removeAllCommands();
                MAP.menuCommand = new ActionItem("الغاء");
                MAP.mapForm.addCommand(MAP.menuCommand);
                MAP.searchCommand = new ActionItem("أبحث");
                MAP.mapForm.addCommand(MAP.searchCommand);
                MAP.exitCommand = new ActionItem("خروج");
                MAP.mapForm.addCommand(MAP.exitCommand);
                MAP.aboutCommand = new ActionItem("عن البرنامج");
                MAP.mapForm.addCommand(MAP.aboutCommand);
                MAP.inviteCommand = new ActionItem("دعوة صديق");
                MAP.mapForm.addCommand(MAP.inviteCommand);
                MAP.helpCommand = new ActionItem("مساعدة");
                MAP.mapForm.addCommand(MAP.helpCommand);
                MAP.enlangCommand = new ActionItem("In English");
                MAP.mapForm.addCommand(MAP.enlangCommand);
                MAP.zoomCommand = new ActionItem("تقريب...");
                MAP.mapForm.addCommand(MAP.zoomCommand);
                MAP.dirCommand = new ActionItem("وجهة التنقّل...");
                MAP.mapForm.addCommand(MAP.dirCommand);
                MAP.QuicksearchCommand = new ActionItem("بحث سريع");
                MAP.mapForm.addCommand(MAP.QuicksearchCommand);
                MAP.citycommand = new ActionItem("المدن...");
                MAP.mapForm.addCommand(MAP.citycommand);
                if (!MAP.satview) {
                    MAP.viewsCommand = new ActionItem("جوّي");
                    MAP.mapForm.addCommand(MAP.viewsCommand);
                }

                if (MAP.satview) {
                    MAP.viewsCommand = new ActionItem("خريطة");
                    MAP.mapForm.addCommand(MAP.viewsCommand);
                }

                MAP.favcommand = new ActionItem("المفضّلات...");
                MAP.mapForm.addCommand(MAP.favcommand);
                if (!MAP.trackme) {
                    MAP.trackCommand = new ActionItem("تتبع");
                    if (System.getProperty("microedition.location.version") != null) {
                        MAP.mapForm.addCommand(MAP.trackCommand);
                    }
                }

                if (MAP.trackme) {
                    MAP.trackCommand = new ActionItem("عدم التتبع");
                    if (System.getProperty("microedition.location.version") != null) {
                        MAP.mapForm.addCommand(MAP.trackCommand);
                    }
                }
            }
        } else {
            // Clearing the selection before buildMenus means the popup always opens with no map
            // item selected.
            MAP.mapItem.clearSelection();
            this.buildMenus();
        }

    }

    /**
     * Leaves both favorite modes and resets the shared selection to 0. MAP.checkmapcl is not
     * changed here.
     */
    public final void clearFavoriteState() {
        MAP.favclick = false;
        MAP.favoptioncl = false;
        menuSelection = 0;
    }

    /**
     * Must run before fetchPoiDetails or a Save action. Both read these statics later, the former
     * from another thread.
     */
    public static void setPoi(String name, String phone, String address, String description, GeoPoint3 location, boolean saved) {
        poiName = name;
        poiPhone = phone;
        poiAddress = address;
        poiDescription = description;
        poiLocation = location;
        poiSaved = saved;
    }

    /**
     * Builds and shows the POI information form on a new thread. The normal path splits the
     * description into display text and id, then fetches a thumbnail by id over HTTP GET. Any
     * exception on that path, such as a description without a second "*#*" token, a network
     * failure or an image error, switches to the catch block. That block rebuilds the form without
     * an image and shows the raw description.
     */
    private void fetchPoiDetails() {
        (new Thread(new Runnable() {

            // Collects the trimmed, non-empty pieces before each separator, advancing one character past each match.
            private static String[] splitTokens(String text, String separator) {
                Vector tokens = new Vector();

                for (; text.indexOf(separator) != -1; text = text.substring(text.indexOf(separator) + 1, text.length())) {
                    String token;
                    if ((token = text.substring(0, text.indexOf(separator)).trim()).length() > 0) {
                        tokens.addElement(token);
                    }
                }

                String[] result = new String[tokens.size()];
                for (int i = 0; i < tokens.size(); ++i) {
                    result[i] = (String) tokens.elementAt(i);
                }

                return result;
            }

            public final void run() {
                try {
                    // Only the first token is shown and saved as the description text. The full
                    // stored description still holds the id part.
                    String descriptionText = splitTokens(MapView.getPoiDescription(), "*#*")[0];
                    // Trace for the description "Cafe*#*123*#*": advancing one character past each
                    // match gives the tokens ["Cafe", "#*123"]. Replacing '*' then '#' with spaces
                    // gives "  123", and trimming leaves "123". That is why both replacements and
                    // the trim are needed.
                    MapView.poiId = splitTokens(MapView.getPoiDescription(), "*#*")[1].replace('*', ' ');
                    MapView.poiId = MapView.poiId.replace('#', ' ');
                    MapView.poiId = MapView.poiId.trim();
                    // The connection is opened with poiId appended to the thumbnail path. A failed
                    // open or image decode jumps straight to the fallback form.
                    HttpConnection connection;
                    (connection = (HttpConnection) Connector.open("http://maps.example/image/poi-thumb/id/" + MapView.poiId)).setRequestMethod("GET");
                    // The thumbnail must decode before any form is built, so a bad image never
                    // leaves a half-built form on the normal path.
                    MapView.poiImage = Image2.fromStream(connection.openInputStream());

                    // The form is built and shown from this background thread. The thumbnail label
                    // is always its first component.
                    infoForm = new Form();
                    poiImageItem = new Label(MapView.poiImage);
                    poiImageItem.setAlignment(4);
                    infoForm.addComponent(poiImageItem);
                    // English field order: name, description, latitude, longitude, then address
                    // and phone only when they hold a real value. The title labels share one
                    // style.
                    if (MAP.lang.compareTo("en") == 0) {
                        infoForm.setTitle("Information");
                        infoForm.setScrollableY(true);
                        infoForm.setLayout(new BoxLayout(2));
                        Label nameTitle;
                        (nameTitle = new Label("Name:")).setAlignment(1);
                        nameTitle.getStyle().setFgColor(11938097, true);
                        nameTitle.getStyle().setBgColor(0, true);
                        nameTitle.getStyle().setBgTransparency(50);
                        infoForm.addComponent(nameTitle);
                        Label nameValue;
                        (nameValue = new Label(MapView.getPoiName())).setAlignment(1);
                        infoForm.addComponent(nameValue);
                        Label descriptionTitle;
                        (descriptionTitle = new Label("Description:")).setAlignment(1);
                        descriptionTitle.getStyle().setFgColor(11938097, true);
                        descriptionTitle.getStyle().setBgColor(0, true);
                        descriptionTitle.getStyle().setBgTransparency(50);
                        WrappedTextArea descriptionArea;
                        (descriptionArea = new WrappedTextArea(2, 100)).setEditable(false);
                        descriptionArea.setText(descriptionText);
                        descriptionArea.setFocusable(false);
                        descriptionArea.autoGrow = true;
                        descriptionArea.getStyle().setBgTransparency(0);
                        descriptionArea.getStyle().setFgColor(0, true);
                        descriptionArea.getStyle().setMargin(0, true);
                        infoForm.addComponent(descriptionTitle);
                        infoForm.addComponent(descriptionArea);
                        Label phoneTitle;
                        (phoneTitle = new Label("Phone:")).setAlignment(1);
                        phoneTitle.getStyle().setFgColor(11938097, true);
                        phoneTitle.getStyle().setBgColor(0, true);
                        phoneTitle.getStyle().setBgTransparency(50);
                        // The button is created even when no phone exists. It is only added to the
                        // form if the phone check further down passes.
                        Button phoneButton = new Button(MapView.getPoiPhone());

                        try {
                            phoneButton.setIcon(Image2.load("/phone.png"));
                        } catch (IOException ignored) {
                        }

                        phoneButton.getStyle().setPadding(0, true);
                        phoneButton.setFocusable(false);
                        phoneButton.getStyle().setBgTransparency(50);
                        phoneButton.addActionListener(new CommandListener2() {

                            public final void actionPerformed(CommandEvent event) {
                                try {
                                    // Pressing the phone button asks the platform to dial through
                                    // the MIDlet. If the platform cannot handle the "tel:"
                                    // request, the ConnectionNotFoundException is only printed.
                                    mapMidlet.platformRequest("tel:" + MapView.getPoiPhone());
                                } catch (ConnectionNotFoundException ex) {
                                    ex.printStackTrace();
                                }

                            }
                        });
                        Label addressTitle;
                        (addressTitle = new Label("Address:")).setAlignment(1);
                        addressTitle.getStyle().setFgColor(11938097, true);
                        addressTitle.getStyle().setBgColor(0, true);
                        addressTitle.getStyle().setBgTransparency(50);
                        WrappedTextArea addressArea;
                        (addressArea = new WrappedTextArea(2, 100)).setEditable(false);
                        addressArea.setText(MapView.getPoiAddress());
                        addressArea.setFocusable(false);
                        addressArea.autoGrow = true;
                        addressArea.getStyle().setBgTransparency(0);
                        addressArea.getStyle().setFgColor(0, true);
                        addressArea.getStyle().setMargin(0, true);
                        Label latitudeTitle;
                        (latitudeTitle = new Label("Latitude:")).setAlignment(1);
                        latitudeTitle.getStyle().setFgColor(11938097, true);
                        latitudeTitle.getStyle().setBgColor(0, true);
                        latitudeTitle.getStyle().setBgTransparency(50);
                        Button latitudeValue;
                        (latitudeValue = new Button(Double.toString(MapView.getPoiLocation().latitude))).setFocusable(false);
                        latitudeValue.setAlignment(1);
                        infoForm.addComponent(latitudeTitle);
                        infoForm.addComponent(latitudeValue);
                        Label longitudeTitle;
                        (longitudeTitle = new Label("Longitude:")).setAlignment(1);
                        longitudeTitle.getStyle().setFgColor(11938097, true);
                        longitudeTitle.getStyle().setBgColor(0, true);
                        longitudeTitle.getStyle().setBgTransparency(50);
                        Button longitudeValue;
                        (longitudeValue = new Button(Double.toString(MapView.getPoiLocation().longitude))).setFocusable(false);
                        longitudeValue.setAlignment(1);
                        infoForm.addComponent(longitudeTitle);
                        infoForm.addComponent(longitudeValue);
                        // "zeta" counts as no value, the same as null or empty. The Save action
                        // stores "zeta" when no phone exists.
                        if (MapView.getPoiAddress() != null && MapView.getPoiAddress().compareTo("zeta") != 0 && MapView.getPoiAddress().length() > 0) {
                            infoForm.addComponent(addressTitle);
                            infoForm.addComponent(addressArea);
                        }

                        if (MapView.getPoiPhone() != null && MapView.getPoiPhone().compareTo("zeta") != 0 && MapView.getPoiPhone().length() > 0) {
                            infoForm.addComponent(phoneTitle);
                            infoForm.addComponent(phoneButton);
                        }
                    }

                    // The Arabic layout right-aligns everything and puts latitude and longitude
                    // before address and phone. Description and address each get a single-line
                    // label when the text fits the form width, otherwise a wrapped area.
                    if (MAP.lang.compareTo("ar") == 0) {
                        infoForm.setTitle("المعلومات");
                        infoForm.setLayout(new BoxLayout(2));
                        infoForm.setScrollableY(true);
                        Label nameTitle;
                        (nameTitle = new Label("الاسم:")).setAlignment(3);
                        nameTitle.getStyle().setFgColor(11938097, true);
                        nameTitle.getStyle().setBgColor(0, true);
                        nameTitle.getStyle().setBgTransparency(50);
                        Label nameValue;
                        (nameValue = new Label(MapView.getPoiName())).setAlignment(3);
                        infoForm.addComponent(nameTitle);
                        infoForm.addComponent(nameValue);
                        Label descriptionTitle;
                        (descriptionTitle = new Label("التوصيف:")).setAlignment(3);
                        descriptionTitle.getStyle().setFgColor(11938097, true);
                        descriptionTitle.getStyle().setBgColor(0, true);
                        descriptionTitle.getStyle().setBgTransparency(50);
                        infoForm.addComponent(descriptionTitle);
                        // The width test measures the full stored description, including any "*#*"
                        // id part, while the component shows only descriptionText.
                        if (infoForm.getStyle().font.stringWidth(MapView.getPoiDescription()) <= infoForm.getWidth()) {
                            Label descriptionValue;
                            (descriptionValue = new Label(descriptionText)).setAlignment(3);
                            infoForm.addComponent(descriptionValue);
                        } else {
                            WrappedTextArea descriptionArea;
                            (descriptionArea = new WrappedTextArea(2, 100)).setEditable(false);
                            descriptionArea.setText(descriptionText);
                            descriptionArea.setFocusable(false);
                            descriptionArea.autoGrow = true;
                            descriptionArea.getStyle().setBgTransparency(0);
                            descriptionArea.getStyle().setFgColor(0, true);
                            descriptionArea.getStyle().setMargin(0, true);
                            infoForm.addComponent(descriptionArea);
                        }

                        Label latitudeTitle;
                        (latitudeTitle = new Label("خط عرض:")).setAlignment(3);
                        latitudeTitle.getStyle().setFgColor(11938097, true);
                        latitudeTitle.getStyle().setBgColor(0, true);
                        latitudeTitle.getStyle().setBgTransparency(50);
                        Button latitudeValue;
                        (latitudeValue = new Button(Double.toString(MapView.getPoiLocation().latitude))).setFocusable(false);
                        latitudeValue.setAlignment(3);
                        infoForm.addComponent(latitudeTitle);
                        infoForm.addComponent(latitudeValue);
                        Label longitudeTitle;
                        (longitudeTitle = new Label("خط طول:")).setAlignment(3);
                        longitudeTitle.getStyle().setFgColor(11938097, true);
                        longitudeTitle.getStyle().setBgColor(0, true);
                        longitudeTitle.getStyle().setBgTransparency(50);
                        Button longitudeValue;
                        (longitudeValue = new Button(Double.toString(MapView.getPoiLocation().longitude))).setFocusable(false);
                        longitudeValue.setAlignment(3);
                        infoForm.addComponent(longitudeTitle);
                        infoForm.addComponent(longitudeValue);
                        Label addressTitle;
                        (addressTitle = new Label("العنوان:")).setAlignment(3);
                        addressTitle.getStyle().setFgColor(11938097, true);
                        addressTitle.getStyle().setBgColor(0, true);
                        addressTitle.getStyle().setBgTransparency(50);
                        // Short addresses pass the same null, "zeta" and empty checks as
                        // elsewhere. Wide ones use a wrapped area and are added whenever they are
                        // non-empty.
                        if (infoForm.getStyle().font.stringWidth(MapView.getPoiAddress()) <= infoForm.getWidth()) {
                            Label addressValue;
                            (addressValue = new Label(MapView.getPoiAddress())).setAlignment(3);
                            if (MapView.getPoiAddress() != null && MapView.getPoiAddress().compareTo("zeta") != 0 && MapView.getPoiAddress().length() > 0) {
                                infoForm.addComponent(addressTitle);
                                infoForm.addComponent(addressValue);
                            }
                        } else {
                            WrappedTextArea addressArea;
                            (addressArea = new WrappedTextArea(2, 100)).setEditable(false);
                            addressArea.setText(MapView.getPoiAddress());
                            addressArea.setFocusable(false);
                            addressArea.autoGrow = true;
                            addressArea.getStyle().setBgTransparency(0);
                            addressArea.getStyle().setFgColor(0, true);
                            addressArea.getStyle().setMargin(0, true);
                            if (MapView.getPoiAddress().length() > 0) {
                                infoForm.addComponent(addressTitle);
                                infoForm.addComponent(addressArea);
                            }
                        }

                        Label phoneTitle;
                        (phoneTitle = new Label("الهاتف:")).setAlignment(3);
                        phoneTitle.getStyle().setFgColor(11938097, true);
                        phoneTitle.getStyle().setBgColor(0, true);
                        phoneTitle.getStyle().setBgTransparency(50);
                        Button phoneButton;
                        (phoneButton = new Button(MapView.getPoiPhone())).setAlignment(3);

                        try {
                            phoneButton.setIcon(Image2.load("/phone.png"));
                        } catch (IOException ignored) {
                        }

                        phoneButton.getStyle().setPadding(0, true);
                        phoneButton.setFocusable(false);
                        phoneButton.getStyle().setBgTransparency(50);
                        phoneButton.addActionListener(new CommandListener2() {

                            public final void actionPerformed(CommandEvent event) {
                                try {
                                    mapMidlet.platformRequest("tel:" + MapView.getPoiPhone());
                                } catch (ConnectionNotFoundException ex) {
                                    ex.printStackTrace();
                                }

                            }
                        });
                        if (MapView.getPoiPhone() != null && MapView.getPoiPhone().compareTo("zeta") != 0 && MapView.getPoiPhone().length() > 0) {
                            infoForm.addComponent(phoneTitle);
                            infoForm.addComponent(phoneButton);
                        }
                    }

                    // Save is offered only for POIs not already marked as saved by setPoi.
                    if (!MapView.isPoiSaved()) {
                        // The anonymous command copies descriptionText into a field when it is
                        // created, so saving stores the text this form displayed.
                        infoForm.addCommand(new ActionItem("Save") {
                            private final String description;

                            {
                                this.description = descriptionText;
                            }

                            public final void actionPerformed(CommandEvent event) {
                                if (MapView.getPoiPhone() == null) {
                                    // With no phone, "zeta" is stored for both phone and address,
                                    // and the display code treats it as absent.
                                    MAP.addtofav(MapView.getPoiName(), "zeta", "zeta", this.description, Double.toString(MapView.getPoiLocation().latitude), Double.toString(MapView.getPoiLocation().longitude));
                                } else {
                                    // Saving with a phone writes the description followed by
                                    // "*#*", the id and "*#*". That is the same layout the parsing
                                    // at the start of run reads back, so a saved favorite's
                                    // thumbnail can be fetched again.
                                    MAP.addtofav(MapView.getPoiName(), MapView.getPoiPhone(), MapView.getPoiAddress(), this.description + "*#*" + MapView.poiId + "*#*", Double.toString(MapView.getPoiLocation().latitude), Double.toString(MapView.getPoiLocation().longitude));
                                }

                                // After saving, the map is shown and favorite markers are rebuilt
                                // from scratch. The old markers are removed and MAP.favplace is
                                // nulled before MAP.favoriteonmap runs.
                                MAP.mapForm.show();
                                MAP.mapItem.removeMarkers(MAP.favplace);
                                MAP.favplace = null;
                                MAP.favoriteonmap();
                            }
                        });
                    }

                    infoForm.addCommand(new ActionItem("Back") {
                        public final void actionPerformed(CommandEvent event) {
                            MAP.mapForm.show();
                        }
                    });
                    infoForm.show();
                    // The connection is closed only after the form has been shown.
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception e) {
                    infoForm = new Form();
                    if (MAP.lang.compareTo("en") == 0) {
                        infoForm.setTitle("Information");
                        infoForm.setScrollableY(true);
                        infoForm.setLayout(new BoxLayout(2));
                        Label nameTitle;
                        (nameTitle = new Label("Name:")).setAlignment(1);
                        nameTitle.getStyle().setFgColor(11938097, true);
                        nameTitle.getStyle().setBgColor(0, true);
                        nameTitle.getStyle().setBgTransparency(50);
                        infoForm.addComponent(nameTitle);
                        Label nameValue;
                        (nameValue = new Label(MapView.getPoiName())).setAlignment(1);
                        infoForm.addComponent(nameValue);
                        Label descriptionTitle;
                        (descriptionTitle = new Label("Description:")).setAlignment(1);
                        descriptionTitle.getStyle().setFgColor(11938097, true);
                        descriptionTitle.getStyle().setBgColor(0, true);
                        descriptionTitle.getStyle().setBgTransparency(50);
                        WrappedTextArea descriptionArea;
                        (descriptionArea = new WrappedTextArea(2, 100)).setEditable(false);
                        descriptionArea.setText(MapView.getPoiDescription());
                        descriptionArea.setFocusable(false);
                        descriptionArea.autoGrow = true;
                        descriptionArea.getStyle().setBgTransparency(0);
                        descriptionArea.getStyle().setFgColor(0, true);
                        descriptionArea.getStyle().setMargin(0, true);
                        infoForm.addComponent(descriptionTitle);
                        infoForm.addComponent(descriptionArea);
                        Label phoneTitle;
                        (phoneTitle = new Label("Phone:")).setAlignment(1);
                        phoneTitle.getStyle().setFgColor(11938097, true);
                        phoneTitle.getStyle().setBgColor(0, true);
                        phoneTitle.getStyle().setBgTransparency(50);
                        Button phoneButton = new Button(MapView.getPoiPhone());

                        try {
                            phoneButton.setIcon(Image2.load("/phone.png"));
                        } catch (IOException ignored) {
                        }

                        phoneButton.getStyle().setPadding(0, true);
                        phoneButton.setFocusable(false);
                        phoneButton.getStyle().setBgTransparency(50);
                        phoneButton.addActionListener(new CommandListener2() {

                            public final void actionPerformed(CommandEvent event) {
                                try {
                                    mapMidlet.platformRequest("tel:" + MapView.getPoiPhone());
                                } catch (ConnectionNotFoundException ex) {
                                    ex.printStackTrace();
                                }

                            }
                        });
                        Label addressTitle;
                        (addressTitle = new Label("Address:")).setAlignment(1);
                        addressTitle.getStyle().setFgColor(11938097, true);
                        addressTitle.getStyle().setBgColor(0, true);
                        addressTitle.getStyle().setBgTransparency(50);
                        WrappedTextArea addressArea;
                        (addressArea = new WrappedTextArea(2, 100)).setEditable(false);
                        addressArea.setText(MapView.getPoiAddress());
                        addressArea.setFocusable(false);
                        addressArea.autoGrow = true;
                        addressArea.getStyle().setBgTransparency(0);
                        addressArea.getStyle().setFgColor(0, true);
                        addressArea.getStyle().setMargin(0, true);
                        Label latitudeTitle;
                        (latitudeTitle = new Label("Latitude:")).setAlignment(1);
                        latitudeTitle.getStyle().setFgColor(11938097, true);
                        latitudeTitle.getStyle().setBgColor(0, true);
                        latitudeTitle.getStyle().setBgTransparency(50);
                        Button latitudeValue;
                        (latitudeValue = new Button(Double.toString(MapView.getPoiLocation().latitude))).setFocusable(false);
                        latitudeValue.setAlignment(1);
                        infoForm.addComponent(latitudeTitle);
                        infoForm.addComponent(latitudeValue);
                        Label longitudeTitle;
                        (longitudeTitle = new Label("Longitude:")).setAlignment(1);
                        longitudeTitle.getStyle().setFgColor(11938097, true);
                        longitudeTitle.getStyle().setBgColor(0, true);
                        longitudeTitle.getStyle().setBgTransparency(50);
                        Button longitudeValue;
                        (longitudeValue = new Button(Double.toString(MapView.getPoiLocation().longitude))).setFocusable(false);
                        longitudeValue.setAlignment(1);
                        infoForm.addComponent(longitudeTitle);
                        infoForm.addComponent(longitudeValue);
                        if (MapView.getPoiAddress() != null && MapView.getPoiAddress().compareTo("zeta") != 0 && MapView.getPoiAddress().length() > 0) {
                            infoForm.addComponent(addressTitle);
                            infoForm.addComponent(addressArea);
                        }

                        if (MapView.getPoiPhone() != null && MapView.getPoiPhone().compareTo("zeta") != 0 && MapView.getPoiPhone().length() > 0) {
                            infoForm.addComponent(phoneTitle);
                            infoForm.addComponent(phoneButton);
                        }
                    }

                    if (MAP.lang.compareTo("ar") == 0) {
                        infoForm.setTitle("المعلومات");
                        infoForm.setLayout(new BoxLayout(2));
                        infoForm.setScrollableY(true);
                        Label nameTitle;
                        (nameTitle = new Label("الاسم:")).setAlignment(3);
                        nameTitle.getStyle().setFgColor(11938097, true);
                        nameTitle.getStyle().setBgColor(0, true);
                        nameTitle.getStyle().setBgTransparency(50);
                        Label nameValue;
                        (nameValue = new Label(MapView.getPoiName())).setAlignment(3);
                        infoForm.addComponent(nameTitle);
                        infoForm.addComponent(nameValue);
                        Label descriptionTitle;
                        (descriptionTitle = new Label("التوصيف:")).setAlignment(3);
                        descriptionTitle.getStyle().setFgColor(11938097, true);
                        descriptionTitle.getStyle().setBgColor(0, true);
                        descriptionTitle.getStyle().setBgTransparency(50);
                        infoForm.addComponent(descriptionTitle);
                        if (infoForm.getStyle().font.stringWidth(MapView.getPoiDescription()) <= infoForm.getWidth()) {
                            Label descriptionValue;
                            (descriptionValue = new Label(MapView.getPoiDescription())).setAlignment(3);
                            infoForm.addComponent(descriptionValue);
                        } else {
                            WrappedTextArea descriptionArea;
                            (descriptionArea = new WrappedTextArea(2, 100)).setEditable(false);
                            descriptionArea.setText(MapView.getPoiDescription());
                            descriptionArea.setFocusable(false);
                            descriptionArea.autoGrow = true;
                            descriptionArea.getStyle().setBgTransparency(0);
                            descriptionArea.getStyle().setFgColor(0, true);
                            descriptionArea.getStyle().setMargin(0, true);
                            infoForm.addComponent(descriptionArea);
                        }

                        Label latitudeTitle;
                        (latitudeTitle = new Label("خط عرض:")).setAlignment(3);
                        latitudeTitle.getStyle().setFgColor(11938097, true);
                        latitudeTitle.getStyle().setBgColor(0, true);
                        latitudeTitle.getStyle().setBgTransparency(50);
                        Button latitudeValue;
                        (latitudeValue = new Button(Double.toString(MapView.getPoiLocation().latitude))).setFocusable(false);
                        latitudeValue.setAlignment(3);
                        infoForm.addComponent(latitudeTitle);
                        infoForm.addComponent(latitudeValue);
                        Label longitudeTitle;
                        (longitudeTitle = new Label("خط طول:")).setAlignment(3);
                        longitudeTitle.getStyle().setFgColor(11938097, true);
                        longitudeTitle.getStyle().setBgColor(0, true);
                        longitudeTitle.getStyle().setBgTransparency(50);
                        Button longitudeValue;
                        (longitudeValue = new Button(Double.toString(MapView.getPoiLocation().longitude))).setFocusable(false);
                        longitudeValue.setAlignment(3);
                        infoForm.addComponent(longitudeTitle);
                        infoForm.addComponent(longitudeValue);
                        Label addressTitle;
                        (addressTitle = new Label("العنوان:")).setAlignment(3);
                        addressTitle.getStyle().setFgColor(11938097, true);
                        addressTitle.getStyle().setBgColor(0, true);
                        addressTitle.getStyle().setBgTransparency(50);
                        if (infoForm.getStyle().font.stringWidth(MapView.getPoiAddress()) <= infoForm.getWidth()) {
                            Label addressValue;
                            (addressValue = new Label(MapView.getPoiAddress())).setAlignment(3);
                            if (MapView.getPoiAddress() != null && MapView.getPoiAddress().compareTo("zeta") != 0 && MapView.getPoiAddress().length() > 0) {
                                infoForm.addComponent(addressTitle);
                                infoForm.addComponent(addressValue);
                            }
                        } else {
                            WrappedTextArea addressArea;
                            (addressArea = new WrappedTextArea(2, 100)).setEditable(false);
                            addressArea.setText(MapView.getPoiAddress());
                            addressArea.setFocusable(false);
                            addressArea.autoGrow = true;
                            addressArea.getStyle().setBgTransparency(0);
                            addressArea.getStyle().setFgColor(0, true);
                            addressArea.getStyle().setMargin(0, true);
                            if (MapView.getPoiAddress().length() > 0) {
                                infoForm.addComponent(addressTitle);
                                infoForm.addComponent(addressArea);
                            }
                        }

                        Label phoneTitle;
                        (phoneTitle = new Label("الهاتف:")).setAlignment(3);
                        phoneTitle.getStyle().setFgColor(11938097, true);
                        phoneTitle.getStyle().setBgColor(0, true);
                        phoneTitle.getStyle().setBgTransparency(50);
                        Button phoneButton;
                        (phoneButton = new Button(MapView.getPoiPhone())).setAlignment(3);

                        try {
                            phoneButton.setIcon(Image2.load("/phone.png"));
                        } catch (IOException ignored) {
                        }

                        phoneButton.getStyle().setPadding(0, true);
                        phoneButton.setFocusable(false);
                        phoneButton.getStyle().setBgTransparency(50);
                        phoneButton.addActionListener(new CommandListener2() {

                            public final void actionPerformed(CommandEvent event) {
                                try {
                                    mapMidlet.platformRequest("tel:" + MapView.getPoiPhone());
                                } catch (ConnectionNotFoundException ex) {
                                    ex.printStackTrace();
                                }

                            }
                        });
                        if (MapView.getPoiPhone() != null && MapView.getPoiPhone().compareTo("zeta") != 0 && MapView.getPoiPhone().length() > 0) {
                            infoForm.addComponent(phoneTitle);
                            infoForm.addComponent(phoneButton);
                        }
                    }

                    // Fallback saving passes the stored description unchanged in both cases; only
                    // the null-phone case swaps in "zeta" for phone and address.
                    if (!MapView.isPoiSaved()) {
                        infoForm.addCommand(new ActionItem("Save") {
                            public final void actionPerformed(CommandEvent event) {
                                if (MapView.getPoiPhone() == null) {
                                    MAP.addtofav(MapView.getPoiName(), "zeta", "zeta", MapView.getPoiDescription(), Double.toString(MapView.getPoiLocation().latitude), Double.toString(MapView.getPoiLocation().longitude));
                                } else {
                                    MAP.addtofav(MapView.getPoiName(), MapView.getPoiPhone(), MapView.getPoiAddress(), MapView.getPoiDescription(), Double.toString(MapView.getPoiLocation().latitude), Double.toString(MapView.getPoiLocation().longitude));
                                }

                                MAP.mapForm.show();
                                MAP.mapItem.removeMarkers(MAP.favplace);
                                MAP.favplace = null;
                                MAP.favoriteonmap();
                            }
                        });
                    }

                    infoForm.addCommand(new ActionItem("Back") {
                        public final void actionPerformed(CommandEvent event) {
                            MAP.mapForm.show();
                        }
                    });
                    infoForm.show();
                }

            }
        })).start();
    }

    /**
     * A null result is ignored. A non-empty page becomes numbered markers, whose points are kept
     * in the same order for keys 9 and 7. An empty page past the first restarts the query from
     * offset 0; an empty first page ends the paging.
     */
    public final void searchResults(MenuItem[] results) {
        if (results != null) {
            if (results.length > 0) {
                // The image variable is kept across iterations. If "/viewall/" plus (i + 1) plus
                // ".png" fails to load, the previous result's image is reused, or null for the
                // first result. Result 0 asks for "/viewall/1.png".
                Image image = null;
                // Both arrays are replaced here. The key 1 and key 3 handlers remove the old
                // markers before a new page is requested.
                MAP.searchPoint = new MapMarker[results.length];
                MAP.searchresultcoo = new GeoPoint3[results.length];

                for (int i = 0; i < results.length; ++i) {
                    try {
                        image = Image.createImage("/viewall/" + (i + 1) + ".png");
                    } catch (Exception e) {
                    }

                    // Results without a description get a simple Pin. Results with one get a
                    // FavoriteBubble carrying phone, address and description, marked as not saved.
                    if (results[i].description == null) {
                        MAP.searchPoint[i] = new MapMarker(i, new Pin(results[i].getName(), results[i].getLocation()), new MarkerIcon(image, 8, 16), results[i].getLocation());
                    }

                    if (results[i].description != null) {
                        MAP.searchPoint[i] = new MapMarker(i, new FavoriteBubble(results[i].getName(), results[i].getLocation(), results[i].phone, results[i].address, results[i].description, false), new MarkerIcon(image, 8, 16), results[i].getLocation());
                    }

                    // Coordinates are stored at the same index as their markers. Keys 9 and 7 use
                    // these indices when stepping with MAP.directionIndex.
                    MAP.searchresultcoo[i] = results[i].getLocation();
                }

                MAP.mapItem.addMarkers(MAP.searchPoint);
            } else if (MAP.searchOffset > 0) {
                MAP.searchOffset = 0;
                // The restart request uses the same query, type, filter, view size and zoom as key
                // 3, with page size 10. Exceptions are swallowed in the same way.
                int[] emptyFilter = new int[0];

                try {
                    (new SearchRequest(this, "http://maps.example/kml/?qo=" + MAP.searchOffset + "&tt=" + MAP.searchTypeCode + "&f=" + MAP.searchFilterCode + "&w=" + MAP.mapItem.viewWidth + "&h=" + MAP.mapItem.viewHeight + "&zoom=" + (MAP.mapItem.getZoom() - 1), MAP.lang, MAP.mapItem.getCenter(), MAP.encode(MAP.searchQuery), "l", emptyFilter, 10, false)).send();
                } catch (Exception e) {
                }

            }
        }
    }

    public final void errors(int code) {
    }

    /**
     * The accessors return the values last stored by setPoi, which are null before any call.
     */
    public static String getPoiDescription() {
        return poiDescription;
    }

    public static String getPoiName() {
        return poiName;
    }

    public static String getPoiPhone() {
        return poiPhone;
    }

    public static String getPoiAddress() {
        return poiAddress;
    }

    public static GeoPoint3 getPoiLocation() {
        return poiLocation;
    }

    public static boolean isPoiSaved() {
        return poiSaved;
    }

    /**
     * One instance renders every row of the instruction list, since render returns the same panel
     * each time. Each render therefore resets both labels before filling them. The side label
     * takes a turn icon and sits West for English or East for Arabic; the centre label takes an
     * icon and the instruction text. scrollOffset is the horizontal text shift applied to the
     * selected row.
     */
    public static final class DirectionPanel extends Container implements ItemRenderer {
        private Label titleItem;
        private Label centerItem;
        private Label sideItem;
        /**
         * Negative in English and positive in Arabic. It moves in steps of 5 through updateScroll.
         */
        private int scrollOffset;

        // Collects the trimmed, non-empty pieces before each separator, advancing one character past each match.
        private static String[] splitTokens(String text, String separator) {
            Vector tokens = new Vector();

            // With the single-character separator "*", "a*b*Main St*" splits into ["a", "b", "Main
            // St"]. Text after the last separator is dropped, so "a*b" yields only ["a"].
            for (; text.indexOf(separator) != -1; text = text.substring(text.indexOf(separator) + 1, text.length())) {
                String token;
                if ((token = text.substring(0, text.indexOf(separator)).trim()).length() > 0) {
                    tokens.addElement(token);
                }
            }

            String[] result = new String[tokens.size()];

            for (int i = 0; i < tokens.size(); ++i) {
                result[i] = (String) tokens.elementAt(i);
            }

            return result;
        }

        /**
         * Called when the list's selected row changes, so a new row starts unshifted.
         */
        public final void resetScroll() {
            this.scrollOffset = 0;
        }

        /**
         * Labels with zero total width are not laid out yet, and the offset is held at 0.
         * Otherwise English text moves 5 pixels left per call and Arabic 5 pixels right.
         */
        public final void updateScroll() {
            if (this.centerItem.getWidth() + this.sideItem.getWidth() > 0) {
                if (MAP.lang.compareTo("en") == 0) {
                    this.scrollOffset -= 5;
                }

                if (MAP.lang.compareTo("ar") == 0) {
                    this.scrollOffset += 5;
                }
            } else {
                this.scrollOffset = 0;
            }

        }

        /**
         * Layout is fixed by MAP.lang when the panel is created; for any other value the labels
         * are never added. showRouteInstructions creates a new panel for each route, so a language
         * change applies to the next route.
         */
        public DirectionPanel() {
            this.titleItem = new Label("");
            this.scrollOffset = 0;
            this.setLayout(new BorderLayout());
            this.centerItem = new Label();
            this.sideItem = new Label();
            this.titleItem.getStyle().setSelectionColor(15569185, true);
            // titleItem is never added to the layout. It is returned by getFocusItem, with its
            // selection colour and focused flag set here.
            this.titleItem.focused = true;
            this.centerItem.getStyle().setBgTransparency(0);
            this.centerItem.setFocusable(false);
            this.sideItem.getStyle().setBgTransparency(0);
            this.sideItem.setFocusable(false);
            if (MAP.lang.compareTo("en") == 0) {
                this.sideItem.setAlignment(1);
                this.centerItem.setAlignment(1);
                this.addWithConstraints("West", this.sideItem);
                this.addWithConstraints("Center", this.centerItem);
            } else if (MAP.lang.compareTo("ar") == 0) {
                this.sideItem.setAlignment(3);
                this.centerItem.setAlignment(3);
                this.centerItem.setTextPosition(1);
                this.addWithConstraints("East", this.sideItem);
                this.addWithConstraints("Center", this.centerItem);
            }

        }

        /**
         * Splits the step's instruction on "*" and fills the labels by token count. Trace for
         * "a*b*Main St*" with 120 m: the side icon is "/gif/a.gif", the centre icon is
         * "/gif/b.gif", and the centre text is "Main St 120.0m". If the side icon fails, the side
         * label shows "a 120.0m" instead.
         */
        public final RenderedItem render(ChoiceGroup list, Object value, int index, boolean selected) {
            RouteStep step;
            String[] parts;
            // Three tokens mean side icon, centre icon and text. If the centre icon fails to load,
            // only the text remains.
            if ((parts = splitTokens((step = (RouteStep) value).instruction, "*")).length == 3) {
                this.centerItem.setIcon(null);
                this.centerItem.setText("");
                this.sideItem.setIcon(null);
                this.sideItem.setText("");

                try {
                    this.sideItem.setIcon(Image2.load("/gif/" + parts[0] + ".gif"));
                } catch (IOException e) {
                    this.sideItem.setText(parts[0] + " " + Float.toString(step.distance.value) + step.distance.unit);
                }

                try {
                    this.centerItem.setIcon(Image2.load("/gif/" + parts[1] + ".gif"));
                } catch (IOException e) {
                }

                this.centerItem.setText(parts[2] + " " + Float.toString(step.distance.value) + step.distance.unit);
            } else if (parts.length == 2) {
                this.centerItem.setIcon(null);
                this.sideItem.setIcon(null);
                this.sideItem.setText("");
                this.centerItem.setText("");
                if (index == 0) {
                    try {
                        this.sideItem.setIcon(Image2.load("/gif/" + parts[0] + ".gif"));
                    } catch (IOException e) {
                    }

                    try {
                        this.centerItem.setIcon(Image2.load("/gif/" + parts[1] + ".gif"));
                    } catch (IOException e) {
                    }
                } else {
                    try {
                        this.sideItem.setIcon(Image2.load("/gif/" + parts[0] + ".gif"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    this.centerItem.setText(parts[1] + " " + Float.toString(step.distance.value) + step.distance.unit);
                }
            } else if (parts.length == 1) {
                this.centerItem.setIcon(null);
                this.sideItem.setIcon(null);
                this.sideItem.setText("");

                try {
                    this.sideItem.setIcon(Image2.load("/gif/" + parts[0] + ".gif"));
                } catch (IOException e) {
                    this.sideItem.setText(parts[0] + " " + Float.toString(step.distance.value) + step.distance.unit);
                }

                this.centerItem.setText("");
            }

            // Only the selected row scrolls. The offset is applied only when the text, plus icon
            // width and 5 pixels, is wider than the centre label.
            if (selected) {
                this.focused = true;
                this.centerItem.textScrollPaused = false;
                if (this.centerItem.icon != null) {
                    if (this.centerItem.getWidth() < MAP.mapForm.getStyle().font.stringWidth(this.centerItem.text) + this.centerItem.icon.getWidth() + 5) {
                        this.centerItem.textOffset = this.scrollOffset;
                    }

                    if (MAP.lang.compareTo("en") == 0) {
                        // English wraps once the text has moved left by more than the label's
                        // width. Arabic wraps once the offset passes the label width: it jumps to
                        // minus the content's overflow beyond the panel. Text 200, icon 20, panel
                        // 176 gives -(200 + 20 + 5 - 176) = -49.
                        if (this.scrollOffset < -this.centerItem.getWidth()) {
                            this.resetScroll();
                        }
                    } else if (this.scrollOffset > this.centerItem.getWidth()) {
                        this.scrollOffset = (MAP.mapForm.getStyle().font.stringWidth(this.centerItem.text) + this.centerItem.icon.getWidth() + 5 - this.getWidth()) * -1;
                    }
                } else {
                    if (this.centerItem.getWidth() < MAP.mapForm.getStyle().font.stringWidth(this.centerItem.text) + 5) {
                        this.centerItem.textOffset = this.scrollOffset;
                    }

                    if (MAP.lang.compareTo("en") == 0) {
                        if (this.scrollOffset < -this.centerItem.getWidth()) {
                            this.resetScroll();
                        }
                    } else if (this.scrollOffset > this.centerItem.getWidth()) {
                        this.scrollOffset = (MAP.mapForm.getStyle().font.stringWidth(this.centerItem.text) + 5 - this.getWidth()) * -1;
                    }
                }
            } else {
                // Unselected rows are paused with zero offset, so only the focused row's text
                // moves.
                this.centerItem.textScrollPaused = true;
                this.focused = false;
                this.centerItem.textOffset = 0;
            }

            return this;
        }

        public final RenderedItem getFocusItem() {
            return this.titleItem;
        }
    }
}
