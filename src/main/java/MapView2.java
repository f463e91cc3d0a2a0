/*
 * Shows a tiled map in a fixed-size viewport. It keeps the view centre as a world pixel point at a
 * zoom level, lays a grid of tiles over the viewport and queues missing tiles in rings around the
 * centre for a download task queue. Tiles come back through addTile and removeTile, which store
 * them, mark their area dirty and limit repaint notices to one per second. paintAt then redraws
 * only the union of dirty regions into one of two tile buffers and stacks overlays, the cursor,
 * icons and panels on top. Pans (onViewMove) and zooms (zoomIn, zoomOut, setZoom through
 * shiftView) move the centre, rebuild the grid and refill the queue. The provider must be set with
 * setProjection before startMapping or step. The tile cache object is the lock shared by tile
 * queuing and storing, while dirtyRects and pendingTiles are also filled from storeTile.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Main map display. Coordinates tiles, overlays, markers and input.
 */
public class MapView2 implements TileSource {

    /**
     * Viewport size in pixels; the halves below are derived from it and must change with it, as
     * resize does.
     */
    public int viewWidth, viewHeight;
    /**
     * Converts between world pixels and viewport pixels: screen x = world x - centerPoint.x +
     * halfWidth, and the same for y.
     */
    private int halfWidth, halfHeight;
    /**
     * Where paint draws the frame on its target; the shown code only ever sets these to 0.
     */
    private int offsetX, offsetY;
    /**
     * World pixel position of the viewport centre; its z field is the current zoom, read by nearly
     * every method.
     */
    public PixelPoint centerPoint;
    /**
     * World pixel position of the viewport's top-left corner, as set by updateGrid; grid tiles are
     * built at this origin plus whole tile steps.
     */
    private int gridOriginX;
    private int gridOriginY;
    /**
     * Tile cells needed to cover the viewport, counted by updateGrid from the viewport size and
     * the origin's offset within a tile.
     */
    private int gridColumns;
    private int gridRows;
    /**
     * Unit pixel steps indexed by pan actions 0 to 3: up, down, left and right, with y growing
     * downward.
     */
    private static final int[][] DIRECTIONS = { {0, -1}, {0, 1}, {-1, 0}, {1, 0} };
    private KeyMap keyMap;
    /**
     * The pan key pressed and not yet released, or 0.
     */
    private int panKey;
    /**
     * When non-null, the centre cursor drives marker selection and the select action opens menus.
     */
    public InputOverlay inputOverlay;
    /**
     * Converts geographic points to world pixels and back, and gives tile size, zoom limits and
     * world bounds.
     */
    public TileProvider projection;
    private CornerLabels cornerLabels;
    public RecordStorage tileCache;
    /**
     * Dispatcher shared through MapContext; it runs request tasks and is paused on shutdown.
     */
    private final TaskDispatcher renderQueue;
    /**
     * In-memory tiles; its capacity follows the viewport and tile size, so it is rebuilt on
     * resize.
     */
    private TileStore tileStore;
    public MapView mapListener;
    public MapView poiView;
    /**
     * Two offscreen tile images: renderTiles draws the next one from the current one and swaps.
     */
    private DoubleBuffer tileBuffers;
    /**
     * Pan offset not yet applied to the tile buffer; the opposite of the centre's move, cleared by
     * renderTiles.
     */
    private int dragX, dragY;
    /**
     * Frame composed from the tile buffer plus cursor, icons and panels, then copied to the
     * target.
     */
    private Image frontImage;
    private Graphics frontGraphics;
    /**
     * Holds the scaled previous frame after a zoom; renderTiles draws it under tiles as a
     * placeholder.
     */
    private Image backImage;
    private Graphics backGraphics;
    /**
     * World pixel top-left of the viewport when backImage was last drawn, so the placeholder stays
     * anchored as the view pans.
     */
    private int lastShiftX;
    private int lastShiftY;
    /**
     * Markers and polylines, painted in insertion order; each is reprojected whenever the zoom
     * changes.
     */
    private final Vector overlays = new Vector();
    private MapMarker selectedMarker;
    private IconLayer iconLayer;
    private Pannable animator;
    /**
     * Tiles waiting for download, in queue order; tiles already in memory or the cache are never
     * added.
     */
    private final Vector pendingTiles = new Vector();
    private final Timer timer;
    /**
     * Delayed repaint scheduled when a tile arrives too soon after the last repaint; null when
     * none is pending.
     */
    private RefreshTask refreshTask;
    /**
     * Non-null from a zoom until clearRenderJob; meanwhile fillTileQueue does not submit the queue
     * itself.
     */
    private RenderJob renderJob;
    private InfoPanel infoPanel;
    private final TaskQueue2 taskQueue;
    /**
     * Time of the last notifyRepaint, used by storeTile to space repaint notices at least 1000 ms
     * apart.
     */
    private long lastRepaintTime;
    private LicenseState licenseState = LicenseState.PENDING;
    /**
     * True when every grid cell was found in the tile store at the last check; passed to the
     * listener on repaint.
     */
    private boolean allTilesLoaded;
    /**
     * Time of the last zoom, used by onZoomTimer to decide when the info panel hides.
     */
    private long lastZoomTime;
    /**
     * World pixel regions still to be redrawn; paint code and storeTile both add to it, and
     * renderTiles empties it under its lock.
     */
    private final Vector dirtyRects = new Vector();
    private final Font labelFont = Font.getDefaultFont();
    private LocationTracker locationTracker;
    /**
     * Built by applyProjection; its readiness decides when the licence request is sent.
     */
    private LoadStrategy providerSet;
    /**
     * Licence request, sent at most once by step or applyProjection and then cleared.
     */
    private InitTask initTask;
    /**
     * True while paintAt composes a frame; onViewMove drops moves in that time so the centre stays
     * fixed for the frame.
     */
    private boolean painting;
    /**
     * World pixel bounds at the current zoom; tiles outside them are never queued.
     */
    private Bounds viewBounds;
    /**
     * True between step and the updateFocus2 shutdown; step does nothing while it is set.
     */
    public boolean initialized;
    private final GeoPoint3 initialCenter;
    private final int initialZoom;
    public RequestSettings requestSettings;
    /**
     * Set by MapView when it takes over painting; the engine paints only through paint(Graphics).
     */
    public Object paintTarget;
    /**
     * The download context every request task of the dispatcher shares; it counts the bytes
     * received.
     */
    public final TaskQueue2 downloader;
    /**
     * Told when tile downloads start, when tiles arrive and when the whole view is loaded;
     * optional.
     */
    private EventSink eventSink;
    /**
     * Set by showZoomLevel; without it setInfoPanel drops any panel.
     */
    private boolean zoomLevelShown;
    /**
     * Prefix for the licence request; the application's key is appended to it.
     */
    private static final String LICENSE_URL = "http://license.zeta.example/check?key=";

    /**
     * Only stores sizes and wiring; nothing is drawn or loaded until a provider is set and step
     * runs. The licence task is built now but sent only once a load strategy is ready.
     */
    public MapView2(String url, String mapPath, String mapHost,
            int width, int height, GeoPoint3 center, int zoom) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.halfWidth = viewWidth / 2;
        this.halfHeight = viewHeight / 2;
        this.offsetX = 0;
        this.offsetY = 0;
        this.renderQueue = MapContext.getInstance().getDispatcher();
        this.taskQueue = new TaskQueue2(renderQueue);
        this.timer = new Timer();
        this.initialCenter = center;
        this.initialZoom = zoom;
        this.initTask = new InitTask(this, url, mapHost, mapPath);
        // The download context is taken from the dispatcher's worker, so every view using that
        // dispatcher shares one byte count.
        this.downloader = renderQueue.worker.context;
    }

    /**
     * The application's constructor. The licence is checked with the key as given, for the
     * MIDlet's vendor and name.
     */
    public MapView2(String key, MIDlet midlet, int width, int height, GeoPoint3 center, int zoom) {
        // The MIDlet name is passed as the map path and the vendor as the host.
        this(LICENSE_URL + key, midlet.getAppProperty("MIDlet-Name"),
                midlet.getAppProperty("MIDlet-Vendor"), width, height, center, zoom);
    }

    /**
     * Capacity is (2 + (width - 2) / tileSize) times (2 + (height - 2) / tileSize); for 240 by 320
     * with 256-pixel tiles that is 2 times 3, so 6 tiles. The provider must be set first.
     */
    private void createTileStore() {
        tileStore = new TileStore((2 + (viewWidth - 2) /
                projection.getTileSize()) *
                (2 + (viewHeight - 2) / projection.getTileSize()));
    }

    /**
     * Sets the view up once: it allocates the buffers, opens the cache, starts the dispatcher and
     * queues the first tiles.
     */
    public void step() {
        if (initialized) {
            return;
        }
        // A centre set earlier by setCenterAndZoom is kept; only without one is the constructor's
        // centre used, with its zoom clamped to the provider's range.
        if (centerPoint == null) {
            centerPoint = projection.toPixelPoint(
                    initialCenter.toE6(),
                    clampZoom(initialZoom, projection));
        }
        // All three images match the viewport; resize later rescales them in place.
        tileBuffers = new DoubleBuffer(2, viewWidth, viewHeight);
        frontImage = Image.createImage(viewWidth, viewHeight);
        frontGraphics = frontImage.getGraphics();
        backImage = Image.createImage(viewWidth, viewHeight);
        backGraphics = backImage.getGraphics();
        viewBounds = projection.getBounds(centerPoint.z);
        // renderTiles and enqueueTile use tileCache without a null check, so one must be installed
        // before step, as startMapping does.
        if (tileCache != null) {
            tileCache.open();
            renderQueue.setStorage(tileCache);
        }
        if (requestSettings != null) {
            renderQueue.worker.settings = requestSettings;
        }
        // Set before the worker starts, so a licence refusal it answers at once still shuts down.
        initialized = true;
        renderQueue.start();
        // Overlays added before step were stored unprojected, so they are projected here at the
        // starting zoom.
        projectOverlays(overlays);
        updateGrid();
        fillTileQueue();
        // providerSet is built by setProjection, so a provider must already be set or this line
        // fails.
        if (providerSet.isReady() && initTask != null) {
            renderQueue.enqueueRequest(initTask, 0);
            initTask = null;
        }
        // Reapplied so a panel set before the provider gets its zoom range.
        setInfoPanel(infoPanel);
    }

    /**
     * The tile store is replaced, so tiles in memory are dropped and loaded again from the cache
     * or network.
     */
    public final void resize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        halfWidth = width / 2;
        halfHeight = height / 2;
        markViewportDirty();
        createTileStore();
        // Before step there are no images; step will then allocate them at the new size.
        if (tileBuffers != null) {
            DoubleBuffer buffers = tileBuffers;
            for (int i = 0; i < buffers.images.length; i++) {
                buffers.images[i] = GeometryUtil.resizeImage(width, height, buffers.images[i]);
                buffers.graphics[i] = buffers.images[i].getGraphics();
            }
            backImage = GeometryUtil.resizeImage(width, height, backImage);
            backGraphics = backImage.getGraphics();
            frontImage = GeometryUtil.resizeImage(width, height, frontImage);
            frontGraphics = frontImage.getGraphics();
            updateGrid();
            fillTileQueue();
        }
    }

    /**
     * Replaces all pending regions with one covering the whole viewport, since that covers any
     * smaller ones.
     */
    private void markViewportDirty() {
        // Before a centre exists (resize before step) there is no viewport to mark.
        if (centerPoint == null) {
            return;
        }
        dirtyRects.setSize(0);
        dirtyRects.addElement(new ClipRegion(
                centerPoint.x - halfWidth, centerPoint.y - halfHeight,
                viewWidth, viewHeight));
    }

    public final void setCenter(double lat, double lon, int zoom) {
        setCenterAndZoom(new GeoPoint3(lat, lon), zoom);
    }

    /**
     * A null target changes nothing. The zoom is clamped, the whole view is marked dirty and
     * overlays are reprojected, since their pixel positions depend on the zoom.
     */
    public final void setCenterAndZoom(GeoPoint3 target, int zoom) {
        if (target == null) {
            return;
        }
        int newZoom = clampZoom(zoom, projection);
        centerPoint = projection.toPixelPoint(target.toE6(), newZoom);
        viewBounds = projection.getBounds(centerPoint.z);
        projectOverlays(overlays);
        markViewportDirty();
        updateGrid();
        fillTileQueue();
        notifyRepaint();
    }

    public final void centerOn(GeoPoint3 center) {
        moveToPoint(center);
    }

    /**
     * The valid range runs from getMinZoom() up to getMaxZoom(). Out-of-range values snap to the
     * nearer end.
     */
    private static int clampZoom(int zoom, TileProvider provider) {
        if (zoom >= provider.getMinZoom() && zoom <= provider.getMaxZoom()) {
            return zoom;
        }
        return (zoom > provider.getMaxZoom()) ?
                provider.getMaxZoom() : provider.getMinZoom();
    }

    /**
     * Draws at offsetX and offsetY, which the shown code keeps at 0.
     */
    public final void paint(Graphics g) {
        paintAt(g, offsetX, offsetY);
    }

    /**
     * Builds the frame in fixed order: tiles, overlays, provider name, tracker, cursor, icons,
     * info panel and the selected marker's popup. Later items cover earlier ones, and the front
     * image is copied out last.
     */
    public final void paintAt(Graphics g, int x, int y) {
        // Without a valid licence only a white box with the state's message in red is drawn; a
        // message wider than the view starts at x 0. For example, 300 pixels in a 240-pixel view
        // gives -30, clamped to 0.
        if (!licenseState.isValid()) {
            g.setClip(x, y, viewWidth, viewHeight);
            g.setColor(0xffffff);
            g.fillRect(x, y, viewWidth, viewHeight);
            Font f = Font.getDefaultFont();
            int tx = (viewWidth - f.stringWidth(licenseState.message)) / 2;
            int ty = (viewHeight - f.getHeight()) / 2;
            g.setColor(0xff0000);
            g.drawString(licenseState.message,
                    tx > 0 ? tx : 0,
                    ty > 0 ? ty : 0,
                    Graphics.LEFT | Graphics.TOP);
            return;
        }
        Graphics fg = frontGraphics;
        painting = true;
        fg.setClip(0, 0, viewWidth, viewHeight);
        ClipRegion dirty = renderTiles(tileBuffers);
        MapMarker selected = null;
        if (inputOverlay != null) {
            // Selection is recomputed every frame from the cursor position. The regions
            // swapSelection adds are drawn only on the next frame, because this frame's dirty
            // union is already taken.
            selected = findNearestMarker(overlays);
            swapSelection(selectedMarker, selected);
        } else {
            selected = selectedMarker;
        }
        paintOverlays(tileBuffers, overlays, selected, dirty);
        frontGraphics.drawImage(tileBuffers.getImage(), 0, 0,
                Graphics.LEFT | Graphics.TOP);
        {
            // The provider name sits in the bottom-right corner: white one pixel up and left, then
            // black on top, so it reads on light and dark tiles.
            String txt = projection.getName();
            int tx = viewWidth - 1;
            int ty = viewHeight - 1;
            fg.setFont(labelFont);
            fg.setColor(0xffffff);
            fg.drawString(txt, tx - 1, ty - 1, Graphics.RIGHT | Graphics.BOTTOM);
            fg.setColor(0);
            fg.drawString(txt, tx, ty, Graphics.RIGHT | Graphics.BOTTOM);
        }
        frontGraphics.setClip(0, 0, viewWidth, viewHeight);
        if (locationTracker != null) {
            locationTracker.getListener().paint(frontGraphics,
                    centerPoint, halfWidth, halfHeight);
        }
        if (inputOverlay != null) {
            inputOverlay.draw(frontGraphics,
                    viewWidth / 2, viewHeight / 2);
        }
        if (iconLayer != null) {
            iconLayer.paint(frontGraphics, viewWidth, viewHeight);
        }
        if (infoPanel != null && infoPanel.isVisible()) {
            infoPanel.paint(frontGraphics, centerPoint.z,
                    viewWidth, viewHeight);
        }
        // The popup of the selected marker is drawn last on the front image, so it is never
        // clipped by the dirty region.
        if (selectedMarker != null) {
            frontGraphics.setClip(0, 0, viewWidth, viewHeight);
            drawOverlayAt(frontGraphics, selectedMarker,
                    centerPoint, viewWidth, viewHeight);
        }
        painting = false;
        g.setClip(x, y, viewWidth, viewHeight);
        g.drawImage(frontImage, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the next buffer by copying the current image shifted by the pan offset and redrawing
     * only the dirty union. The buffers are then swapped and allTilesLoaded is updated.
     */
    private ClipRegion renderTiles(DoubleBuffer buf) {
        int tileSize;
        boolean ready = true;
        Graphics g = buf.graphics[buf.nextIndex(buf.index)];
        g.setClip(0, 0, viewWidth, viewHeight);
        // A pan uncovers a strip of the new view. For dragX -10 (centre moved right by 10), the
        // strip starts at centre.x + halfWidth - 10 with width 11, the right edge; a positive
        // dragX marks the left edge.
        if (dragX != 0) {
            dirtyRects.addElement(new ClipRegion(
                    centerPoint.x + (dragX < 0 ? halfWidth + dragX : -halfWidth),
                    centerPoint.y - halfHeight,
                    Math.abs(dragX) + 1, viewHeight));
        }
        if (dragY != 0) {
            dirtyRects.addElement(new ClipRegion(
                    centerPoint.x - halfWidth,
                    centerPoint.y + (dragY < 0 ? halfHeight + dragY : -halfHeight),
                    viewWidth, Math.abs(dragY) + 1));
        }
        // Reuses the pixels already drawn, shifted by the pan, so only the uncovered strips need
        // tiles.
        g.drawImage(buf.getImage(), dragX, dragY, Graphics.LEFT | Graphics.TOP);
        dragY = 0;
        dragX = 0;
        ClipRegion[] rects;
        // storeTile adds regions from another thread; the vector's lock keeps them out from the
        // sizing to the clear, so none is lost.
        synchronized (dirtyRects) {
            rects = new ClipRegion[dirtyRects.size()];
            try {
                dirtyRects.copyInto(rects);
            } catch (IndexOutOfBoundsException e) {
                Logger.error("Copy again: " + e.getMessage());
                rects = new ClipRegion[0];
            }
            dirtyRects.setSize(0);
        }
        // With no regions the union is an empty rectangle, so the clip is empty and the copied
        // image stands as it is.
        ClipRegion dirty = unionClips(rects);
        // The union is in world pixels; subtracting the viewport's world top-left turns it into
        // buffer coordinates.
        int clipX = dirty.x - centerPoint.x + halfWidth;
        int clipY = dirty.y - centerPoint.y + halfHeight;
        g.setClip(clipX, clipY, dirty.width, dirty.height);
        g.setColor(0xffffff);
        g.fillRect(clipX, clipY, dirty.width, dirty.height);
        tileSize = projection.getTileSize();
        // The scaled pre-zoom image is drawn at its anchor as a placeholder before tiles, so
        // missing tiles show the blurred old view and not blank white.
        if (GeometryUtil.rectsIntersect(
                lastShiftX, lastShiftY, viewWidth, viewHeight,
                dirty.x, dirty.y, dirty.width, dirty.height)) {
            g.drawImage(backImage,
                    -(centerPoint.x - halfWidth - lastShiftX),
                    -(centerPoint.y - halfHeight - lastShiftY),
                    Graphics.LEFT | Graphics.TOP);
        }
        // Every grid cell is looked up, but only cells meeting the dirty area are drawn. ready
        // stays true only if every cell was found in memory or the cache.
        for (int col = 0; col < gridColumns; col++) {
            for (int row = 0; row < gridRows; row++) {
                int idx = 0;
                MapTile tile = new MapTile(
                        gridOriginX + col * tileSize,
                        gridOriginY + row * tileSize,
                        centerPoint.z, projection, this);
                idx = tileStore.lookup(tile);
                // Tiles missing from memory are loaded from the persistent cache when present
                if (idx < 0 && tileCache.exists(tile.getUrl(), 1)) {
                    byte[] data = tileCache.read(tile.getUrl());
                    tile.setData(new byte[][] { data });
                    idx = tileStore.put(tile, centerPoint, projection,
                            halfWidth, halfHeight, false);
                }
                if (idx >= 0 && GeometryUtil.rectsIntersect(
                        tile.x, tile.y, projection.getTileSize(), projection.getTileSize(),
                        dirty.x, dirty.y, dirty.width, dirty.height)) {
                    tileStore.drawTile(idx, g, centerPoint, halfWidth, halfHeight);
                }
                ready = (idx >= 0) && ready;
            }
        }
        buf.swap();
        allTilesLoaded = ready;
        return dirty;
    }

    /**
     * Returns the first region object itself when there is one, a running union for more, and a
     * zero-size region at 0,0 for none.
     */
    private static ClipRegion unionClips(ClipRegion[] regions) {
        ClipRegion result = new ClipRegion(0, 0, 0, 0);
        for (int i = 0; i < regions.length; i++) {
            ClipRegion r = regions[i];
            if (i == 0) {
                result = r;
            } else {
                result = GeometryUtil.union(result, r);
            }
        }
        return result;
    }

    /**
     * Null until both a provider and a centre exist.
     */
    public final GeoPoint3 getCenter() {
        return (projection != null && centerPoint != null) ?
                projection.toGeoPoint(centerPoint).toCoordinate() : null;
    }

    /**
     * Zoom numbers grow when zooming in, up to getMaxZoom(). The current frame is rendered first
     * so shiftView scales an up-to-date image.
     */
    public final void zoomIn() {
        if (centerPoint.z == projection.getMaxZoom()) {
            return;
        }
        resetBuffer();
        centerPoint = projection.toZoomedPoint(centerPoint, 1);
        viewBounds = projection.getBounds(centerPoint.z);
        // -1 makes shiftView magnify the centre of the old frame as the placeholder for the closer
        // zoom.
        shiftView(-1, true);
    }

    public final void zoomOut() {
        if (centerPoint.z == projection.getMinZoom()) {
            return;
        }
        resetBuffer();
        centerPoint = projection.toZoomedPoint(centerPoint, -1);
        viewBounds = projection.getBounds(centerPoint.z);
        // +1 makes shiftView shrink the old frame to half size, centred, for the wider zoom.
        shiftView(1, true);
    }

    /**
     * A positive dir shrinks the current tile image by 2 to the power dir, and a negative one
     * magnifies its centre. The result is drawn centred on a white backImage anchored at the new
     * viewport's top-left. For 240 by 320 and dir 1, the 120 by 160 copy is drawn at 60, 80.
     */
    private void shiftView(int dir, boolean animate) {
        markViewportDirty();
        int absDir = (dir > 0) ? dir : -dir;
        Image img = tileBuffers.getImage();
        int w = (dir > 0) ? (img.getWidth() >> absDir) : img.getWidth();
        int h = (dir > 0) ? (img.getHeight() >> absDir) : img.getHeight();
        Image scaled = (dir > 0) ? TextUtil.shrink(img, absDir) :
                TextUtil.magnifyCentre(img, absDir);
        // centerPoint already holds the new zoom here, so the anchor is the new viewport's world
        // top-left.
        lastShiftX = centerPoint.x - halfWidth;
        lastShiftY = centerPoint.y - halfHeight;
        backGraphics.setClip(0, 0, backImage.getWidth(), backImage.getHeight());
        backGraphics.setColor(0xffffff);
        backGraphics.fillRect(0, 0, backImage.getWidth(), backImage.getHeight());
        if (w > 0 && h > 0) {
            backGraphics.drawImage(scaled,
                    (backImage.getWidth() - w) / 2,
                    (backImage.getHeight() - h) / 2,
                    Graphics.LEFT | Graphics.TOP);
        }
        updateGrid();
        // Only one render job is scheduled at a time, 1000 ms after the first zoom; until
        // clearRenderJob, fillTileQueue leaves the queue for it.
        if (renderJob == null) {
            renderJob = new RenderJob(taskQueue, this);
            timer.schedule(renderJob, 1000L);
        }
        fillTileQueue();
        projectOverlays(overlays);
        allTilesLoaded = isAllTilesLoaded();
        // The info panel shows for getDisplayTime() ms after a zoom, but the first check runs no
        // sooner than 100 ms.
        if (infoPanel != null) {
            lastZoomTime = System.currentTimeMillis();
            infoPanel.setVisible(true);
            timer.schedule(new RepaintTask(this),
                    Math.max(infoPanel.getDisplayTime(), 100L));
        }
        if (locationTracker != null) {
            locationTracker.getListener().updatePosition();
        }
        notifyRepaint();
        updateFocus();
    }

    /**
     * Marks the whole view dirty and renders it, so the buffer holds a complete frame before it is
     * scaled.
     */
    private void resetBuffer() {
        markViewportDirty();
        renderTiles(tileBuffers);
    }

    /**
     * Gives the corner labels the new visible box and zoom; does nothing before a provider and
     * centre exist.
     */
    private void updateFocus() {
        if (cornerLabels == null || projection == null || centerPoint == null) {
            return;
        }
        cornerLabels.update(getVisibleBounds(), centerPoint.z);
    }

    /**
     * dir must be 0 to 3; the animator is asked for a one-pixel unit step in that direction.
     */
    private void moveDirection(int dir) {
        animator.requestMove(DIRECTIONS[dir][0], DIRECTIONS[dir][1], true);
    }

    /**
     * Moves the centre by dx, dy world pixels. The buffer offset is moved the other way: dx 5
     * gives dragX -5, so the old image is drawn 5 pixels left and the right strip is redrawn.
     */
    public final void onViewMove(int dx, int dy) {
        // A move that arrives while a frame is painted is dropped, not postponed.
        if (painting) {
            return;
        }
        dragX -= dx;
        dragY -= dy;
        centerPoint.x += dx;
        centerPoint.y += dy;
        updateGrid();
        fillTileQueue();
        notifyRepaint();
    }

    /**
     * Maps the key through keyMap, which setKeyMapping creates and which must exist. Actions 0 to
     * 3 pan, 4 zooms in, 5 zooms out, 6 selects, and others do nothing.
     */
    public final void handleKey(int key) {
        int action = keyMap.lookup(key);
        if (action == 0) {
            moveDirection(0);
        } else if (action == 1) {
            moveDirection(1);
        } else if (action == 2) {
            moveDirection(2);
        } else if (action == 3) {
            moveDirection(3);
        } else if (action == 4) {
            zoomIn();
        } else if (action == 5) {
            zoomOut();
        } else if (action == 6) {
            // With a marker under the cursor the favourite action runs; otherwise, with a cursor,
            // the map menus are built.
            if (selectedMarker != null && poiView != null) {
                poiView.onFavoriteClick();
            } else if (inputOverlay != null && mapListener != null) {
                // The cursor's pixel offset from the viewport's top-left comes back with x in
                // latitudeE6 and y in longitudeE6.
                GeoPoint2 off = inputOverlay.getOffset(viewWidth, viewHeight);
                PixelPoint pt = new PixelPoint(
                        centerPoint.x - halfWidth + off.latitudeE6,
                        centerPoint.y - halfHeight + off.longitudeE6,
                        centerPoint.z);
                projection.toGeoPoint(pt).toCoordinate();
                mapListener.buildMenus();
            }
        }
    }

    /**
     * The key release: the held pan key is let go.
     */
    public final void updateAnimation() {
        panKey = 0;
        // Pending pan steps are dropped once the key is released, and the corner labels are
        // refreshed only if there were any.
        if (animator.hasPending()) {
            animator.clearPending();
            updateFocus();
        }
    }

    /**
     * Every press and every repeat of a held key, before handleKey (which a repeat skips): only
     * a repeat of the held pan key pans on, faster as the hold lasts; any other key repaints (a
     * popup on the map shows its new row).
     */
    public final void handleInput(int key) {
        if (key == panKey) {
            animator.handleInput(key);
        } else {
            notifyRepaint();
        }
        int action = keyMap.lookup(key);
        // Only a key mapped to a pan action 0 to 3 arms panKey; any other key clears it, so its
        // repeats only repaint.
        panKey = action >= 0 && action <= 3 ? key : 0;
    }

    /**
     * Paints into the current buffer, the one renderTiles just filled. Only overlays meeting the
     * dirty area are drawn, clipped to it, and the selected marker is drawn last with the full
     * view as clip.
     */
    private void paintOverlays(DoubleBuffer buf, Vector items,
            MapMarker selected, ClipRegion dirty) {
        if (!initialized || centerPoint == null) {
            return;
        }
        Graphics g = buf.graphics[buf.index];
        ClipRegion shifted = GeometryUtil.clipAt(dirty,
                centerPoint.x - halfWidth, centerPoint.y - halfHeight,
                viewWidth, viewHeight);
        for (int i = 0; i < items.size(); i++) {
            Drawable ov = (Drawable) items.elementAt(i);
            if (ov.intersects(dirty.x, dirty.y, dirty.width, dirty.height,
                    centerPoint.z)) {
                g.setClip(shifted.x, shifted.y, shifted.width, shifted.height);
                ov.paint(g, centerPoint, halfWidth, halfHeight, dirty);
            }
        }
        if (selected != null && selected instanceof MapMarker) {
            g.setClip(0, 0, viewWidth, viewHeight);
            selected.paint(g, centerPoint, halfWidth, halfHeight, dirty);
        }
        if (inputOverlay != null) {
            // If the cursor has moved off the marker that was selected, the POI view's favourite
            // state is cleared before the new selection is stored.
            if (selectedMarker != null && selectedMarker != selected && poiView != null) {
                poiView.clearFavoriteState();
            }
            selectedMarker = selected;
        }
    }

    /**
     * Both markers' bounds are marked dirty so they are redrawn with their new selected flag on
     * the next frame.
     */
    private void swapSelection(MapMarker oldSel, MapMarker newSel) {
        if (oldSel != null) {
            dirtyRects.addElement(oldSel.getBounds(centerPoint.z));
            oldSel.selected = false;
        }
        if (newSel != null) {
            dirtyRects.addElement(newSel.getBounds(centerPoint.z));
            newSel.selected = true;
        }
    }

    /**
     * Draws a marker's popup at its screen position; a marker without data draws nothing. A speech
     * bubble first gets the current zoom.
     */
    private void drawOverlayAt(Graphics g, MapMarker ov,
            PixelPoint center, int width, int height) {
        if (ov.data == null) {
            return;
        }
        int x = ov.position.x - center.x + width / 2;
        int y = ov.position.y - center.y + height / 2;
        if (ov.data instanceof SpeechBubble) {
            SpeechBubble bubble = (SpeechBubble) ov.data;
            bubble.zoom = center.z;
        }
        ov.data.draw(g, x, y, width, height);
    }

    /**
     * The first call creates the map and adds two default entries before the one requested, so
     * later calls only add entries.
     */
    public final void setKeyMapping(int keyCode, int action) {
        if (keyMap == null || !(keyMap instanceof KeyMap)) {
            keyMap = new KeyMap();
            keyMap.addMapping(5, 42);
            keyMap.addMapping(4, 35);
        }
        keyMap.addMapping(keyCode, action);
    }

    /**
     * Among markers whose area contains the cursor's world point, the nearest wins, and ties keep
     * the earlier one because the test is strictly less. Null without a cursor, before step, or
     * when no marker contains the point.
     */
    private MapMarker findNearestMarker(Vector items) {
        MapMarker nearest = null;
        int minDist = Integer.MAX_VALUE;
        if (inputOverlay != null && initialized && centerPoint != null) {
            for (int i = 0; i < items.size(); i++) {
                Drawable ov = (Drawable) items.elementAt(i);
                if (ov instanceof MapMarker) {
                    MapMarker marker = (MapMarker) ov;
                    GeoPoint2 off = inputOverlay.getOffset(viewWidth, viewHeight);
                    PixelPoint screenPt = new PixelPoint(
                            centerPoint.x - halfWidth + off.latitudeE6,
                            centerPoint.y - halfHeight + off.longitudeE6,
                            centerPoint.z);
                    if (marker.containsPoint(screenPt) &&
                            marker.distanceTo(screenPt) < minDist) {
                        nearest = marker;
                        minDist = marker.distanceTo(screenPt);
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * Java's % is negative for negative operands, so a negative origin gets its offset within a
     * tile as tileSize minus the remainder. Origin -100 with 256-pixel tiles gives padX 156, and a
     * 240-wide view then needs (240 + 156) / 256 + 1 = 2 columns.
     */
    private void updateGrid() {
        if (centerPoint == null) {
            return;
        }
        int tileSize = projection.getTileSize();
        int originX = centerPoint.x - halfWidth;
        int originY = centerPoint.y - halfHeight;
        int padX = (originX >= 0) ? originX % tileSize :
                tileSize - (-originX % tileSize);
        int padY = (originY >= 0) ? originY % tileSize :
                tileSize - (-originY % tileSize);
        int cols = (viewWidth + padX) / tileSize + 1;
        int rows = (viewHeight + padY) / tileSize + 1;
        gridOriginX = originX;
        gridOriginY = originY;
        gridColumns = cols;
        gridRows = rows;
    }

    /**
     * Ring d holds the cells whose column step i and row step j from the grid centre add up to d,
     * taken in all four quadrants. For 3 columns and 4 rows, ring 0 is the 2 by 2 block at columns
     * 0 to 1 and rows 1 to 2, so central tiles queue first.
     */
    private void fillTileQueue() {
        int tileSize = projection.getTileSize();
        // Queue tiles in rings of growing distance from the grid centre
        for (int d = 0; d <= (gridColumns >> 1) + (gridRows >> 1); d++) {
            for (int i = Math.max(0, d - (gridRows >> 1));
                    i <= gridColumns >> 1; i++) {
                int j = d - i;
                if (j < 0 || j > gridRows >> 1) {
                    continue;
                }
                int leftCol = (gridColumns >> 1) - i - 1;
                int topRow = (gridRows >> 1) - j - 1;
                int rightCol = (gridColumns >> 1) + i;
                int bottomRow = (gridRows >> 1) + j;
                if (rightCol < gridColumns && bottomRow < gridRows) {
                    enqueueTile(new MapTile(
                            gridOriginX + rightCol * tileSize,
                            gridOriginY + bottomRow * tileSize,
                            centerPoint.z, projection, this));
                }
                if (rightCol < gridColumns && topRow >= 0) {
                    enqueueTile(new MapTile(
                            gridOriginX + rightCol * tileSize,
                            gridOriginY + topRow * tileSize,
                            centerPoint.z, projection, this));
                }
                if (leftCol >= 0 && bottomRow < gridRows) {
                    enqueueTile(new MapTile(
                            gridOriginX + leftCol * tileSize,
                            gridOriginY + bottomRow * tileSize,
                            centerPoint.z, projection, this));
                }
                if (leftCol >= 0 && topRow >= 0) {
                    enqueueTile(new MapTile(
                            gridOriginX + leftCol * tileSize,
                            gridOriginY + topRow * tileSize,
                            centerPoint.z, projection, this));
                }
            }
        }
        // The queue is handed to the task queue only when something is pending and no render job
        // is waiting.
        if (pendingTiles.size() > 0 && renderJob == null) {
            taskQueue.enqueue(this);
        }
    }

    /**
     * Skips tiles outside the world bounds, already in memory, already in the persistent cache
     * (renderTiles loads those), or already queued by Vector.contains, which uses equals. It holds
     * the same lock storeTile uses while it writes.
     */
    private void enqueueTile(MapTile tile) {
        if (!viewBounds.contains(tile.x, tile.y)) {
            return;
        }
        synchronized (tileCache) {
            if (tileStore.lookup(tile) >= 0) {
                return;
            }
            if (!tileCache.exists(tile.getUrl(), 1) &&
                    !pendingTiles.contains(tile)) {
                pendingTiles.addElement(tile);
            }
        }
    }

    /**
     * Takes tiles from the front, dropping those that have left the view or are already stored,
     * and returns null once the queue is empty.
     */
    public final MapTile nextTile() {
        Vector pending = pendingTiles;
        MapTile tile = null;
        while (pending.size() > 0) {
            tile = (MapTile) pending.elementAt(0);
            pending.removeElement(tile);
            if (!tile.isInView(centerPoint, projection, halfWidth, halfHeight)) {
                tile = null;
                continue;
            }
            if (tileStore.lookup(tile) >= 0) {
                tile = null;
                continue;
            }
            break;
        }
        return tile;
    }

    public final boolean hasMore() {
        return pendingTiles.size() > 0;
    }

    /**
     * Takes every queued tile still in view at once and empties the queue, so tiles out of view
     * are discarded. An empty result comes back without a download-started event.
     */
    public final MapTile[] nextBatch() {
        Vector batch = new Vector();
        MapTile tile = null;
        for (int i = 0; i < pendingTiles.size(); i++) {
            tile = (MapTile) pendingTiles.elementAt(i);
            if (tile.isInView(centerPoint, projection, halfWidth, halfHeight)) {
                batch.addElement(tile);
            }
        }
        pendingTiles.setSize(0);
        if (batch.size() == 0) {
            return new MapTile[0];
        }
        if (eventSink != null) {
            eventSink.downloadStarted();
        }
        MapTile[] result = new MapTile[batch.size()];
        batch.copyInto(result);
        return result;
    }

    /**
     * A normal download result: cached, stored if in view, and followed by an overlay load.
     */
    public final void addTile(MapTile tile) {
        storeTile(tile, false);
    }

    /**
     * Synchronized on the view as well as the cache lock, so results from the worker are stored
     * one at a time.
     */
    private synchronized void storeTile(MapTile tile, boolean refresh) {
        // A visible tile without data that failed fewer than three times is queued again
        boolean failed = (tile.isInView(centerPoint, projection, halfWidth, halfHeight)) &&
                			tile.imageData == null &&
                			tile.failures > 0 &&
                			tile.failures < 3;
        // A visible tile without data and with 1 or 2 failures is queued again and not cached. On
        // the third failure it falls through and is cached with an empty array.
        if (failed) {
            enqueueTile(tile);
            if (pendingTiles.size() > 0) {
                taskQueue.enqueue(this);
            }
            return;
        }
        synchronized (tileCache) {
            if (!refresh) {
                tileCache.write(tile.getUrl(),
                        tile.imageData == null ? new byte[0] : tile.imageData[0], 1);
            }
            if (tile.isInView(centerPoint, projection, halfWidth, halfHeight)) {
                tileStore.put(tile, centerPoint, projection, halfWidth, halfHeight, refresh);
                // The tile's world rectangle becomes dirty, so the next frame redraws just that
                // area.
                dirtyRects.addElement(new ClipRegion(tile.x, tile.y,
                        projection.getTileSize(), projection.getTileSize()));
                allTilesLoaded = isAllTilesLoaded();
                if (eventSink != null) {
                    eventSink.dataMoved();
                    if (allTilesLoaded) {
                        eventSink.downloadCompleted();
                    }
                }
                // Repaint notices are spaced at least 1000 ms apart. A tile arriving 300 ms after
                // the last one schedules a single refresh 700 ms later, and further tiles then
                // wait for that refresh.
                if (System.currentTimeMillis() - lastRepaintTime >= 1000L) {
                    notifyRepaint();
                } else if (refreshTask == null) {
                    long delay = 1000L - (System.currentTimeMillis() - lastRepaintTime);
                    refreshTask = new RefreshTask(this);
                    timer.schedule(refreshTask, delay > 0L ? delay : 1L);
                }
                MapStyle style = projection.getStyle();
                if ((style != null) && !refresh) {
                    // The lifetime 0x1000 >> 12 equals 1.
                    postEvent(new OverlayLoadTask(tile, style),
                            0x1000 >> 12);
                }
            }
        }
    }

    /**
     * A refreshed tile replaces the stored one without being written to the cache again and
     * without a new overlay load.
     */
    public final void removeTile(MapTile tile) {
        System.out.println("Update: " + tile.getUrl());
        storeTile(tile, true);
    }

    /**
     * break leaves only the row loop, but loaded stays false, so one missing cell makes the result
     * false.
     */
    private boolean isAllTilesLoaded() {
        boolean loaded = true;
        int tileSize = projection.getTileSize();
        int zoom = centerPoint.z;
        for (int col = 0; col < gridColumns; col++) {
            for (int row = 0; row < gridRows; row++) {
                MapTile tile = new MapTile(
                        gridOriginX + col * tileSize,
                        gridOriginY + row * tileSize,
                        zoom, projection, this);
                int idx = tileStore.lookup(tile);
                if (idx < 0) {
                    loaded = false;
                    break;
                }
            }
        }
        return loaded;
    }

    /**
     * Records the time for storeTile's throttle and tells the listener whether the whole view is
     * loaded.
     */
    public final void notifyRepaint() {
        lastRepaintTime = System.currentTimeMillis();
        if (mapListener != null) {
            mapListener.onDataLoaded(allTilesLoaded);
        }
    }

    public final void removeMarker(MapMarker marker) {
        if (marker == null) {
            return;
        }
        removeMarkers(new MapMarker[] { marker });
    }

    public final void removePolyline(Polyline polyline) {
        if (polyline == null) {
            return;
        }
        removePolylines(new Polyline[] { polyline });
    }

    public final void removePolylines(Polyline[] lines) {
        removeItems(lines);
    }

    /**
     * Items are removed by Vector.removeElement, which uses equals, while the selection is cleared
     * only for the same object. The view is always marked dirty, but the listener is told only
     * when something was removed.
     */
    public final void removeItems(Drawable[] items) {
        if (items == null) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < items.length; i++) {
            if (items[i] == selectedMarker) {
                selectedMarker = null;
            }
            changed = overlays.removeElement(items[i]) || changed;
        }
        markViewportDirty();
        if (changed) {
            notifyRepaint();
        }
    }

    public final void removeMarkers(MapMarker[] markers) {
        removeItems(markers);
    }

    public final void clearOverlays() {
        boolean hadItems = !overlays.isEmpty();
        overlays.removeAllElements();
        selectedMarker = null;
        markViewportDirty();
        if (hadItems) {
            notifyRepaint();
        }
    }

    public final void addMarker(MapMarker marker) {
        addItem(marker);
    }

    /**
     * Passes clear as true, so the listener is told even when every marker was already present.
     */
    public final void addMarkers(MapMarker[] markers) {
        addItems(markers, true);
    }

    public final void addMarkers(MapMarker[] markers, boolean clear) {
        addItems(markers, clear);
    }

    public final void addPolyline(Polyline polyline) {
        addItem(polyline);
    }

    /**
     * Items already present by equals are skipped. Before a provider and centre exist, items are
     * only stored; step projects them later and no repaint is sent.
     */
    private void addItems(Drawable[] items, boolean clear) {
        boolean added = false;
        boolean ready = projection != null && centerPoint != null;
        for (int i = 0; i < items.length; i++) {
            if (!overlays.contains(items[i])) {
                overlays.addElement(items[i]);
                added = true;
                if (ready) {
                    items[i].project(projection, centerPoint.z);
                }
            }
        }
        if (!ready) {
            return;
        }
        markViewportDirty();
        if (added || clear) {
            notifyRepaint();
        }
    }

    private void addItem(Drawable item) {
        if (item == null) {
            return;
        }
        addItems(new Drawable[] { item }, true);
    }

    /**
     * The viewport is clamped to the world bounds. The south-west corner uses the larger pixel y,
     * since y grows downward, and the north-east the smaller. Null before a centre and provider
     * exist.
     */
    public final BoundingBox getVisibleBounds() {
        if (centerPoint == null || projection == null) {
            return null;
        }
        if (viewBounds == null) {
            viewBounds = projection.getBounds(centerPoint.z);
        }
        PixelPoint min = viewBounds.min;
        PixelPoint max = viewBounds.max;
        int minX = Math.max(centerPoint.x - halfWidth, min.x);
        int minY = Math.min(centerPoint.y + halfHeight, max.y);
        PixelPoint sw = new PixelPoint(minX, minY, centerPoint.z);
        int maxX = Math.min(centerPoint.x + halfWidth, max.x);
        int maxY = Math.max(centerPoint.y - halfHeight, min.y);
        PixelPoint ne = new PixelPoint(maxX, maxY, centerPoint.z);
        return new BoundingBox(
                projection.toGeoPoint(sw).toCoordinate(),
                projection.toGeoPoint(ne).toCoordinate());
    }

    /**
     * Starts at the most detailed zoom, getMaxZoom(), and steps out until the box fits the view.
     * Returns -1 when the box is null or no zoom down to getMinZoom() fits.
     */
    private int fitZoom(TileProvider provider, BoundingBox bb) {
        if (bb == null) {
            return -1;
        }
        int zoom = provider.getMaxZoom();
        GeoPoint2 bl = bb.min.toE6();
        GeoPoint2 tr = bb.max.toE6();
        while (true) {
            PixelPoint bottomLeft = provider.toPixelPoint(bl, zoom);
            PixelPoint topRight = provider.toPixelPoint(tr, zoom);
            // Width is the right corner's x minus the left one's, and height is the bottom-left y
            // minus the top-right y, since pixel y grows downward; both must fit the viewport.
            if (topRight.x - bottomLeft.x <= viewWidth &&
                    bottomLeft.y - topRight.y <= viewHeight) {
                return zoom;
            }
            zoom--;
            if (zoom >= provider.getMinZoom()) {
                continue;
            }
            return -1;
        }
    }

    /**
     * Recomputes each overlay's pixel positions for the current zoom; called whenever the zoom or
     * provider changes.
     */
    private void projectOverlays(Vector items) {
        int zoom = centerPoint.z;
        for (int i = 0; i < items.size(); i++) {
            ((Drawable) items.elementAt(i)).project(projection, zoom);
        }
    }

    /**
     * Shuts the view down: it stops the animator, calls stopTracking on the tracker, closes the
     * cache and pauses the shared dispatcher. step can then run again.
     */
    public final void updateFocus2() {
        if (!initialized) {
            return;
        }
        // animator must be set, as setAnimator or startMapping does, before this runs.
        animator.stop();
        if (locationTracker != null) {
            locationTracker.stopTracking();
        }
        if (tileCache != null) {
            tileCache.close();
        }
        MapContext.getInstance().getDispatcher().pause();
        MapContext.dispatcher = null;
        initialized = false;
    }

    public final void finishDelayedRepaint() {
        notifyRepaint();
        refreshTask = null;
    }

    /**
     * A revoked licence on a NamedData provider only pauses the dispatcher and turns into the demo
     * state; any other invalid state shuts the view down. The listener is told either way.
     */
    public final void setLicenseState(LicenseState state) {
        licenseState = state;
        if (state == LicenseState.REVOKED && projection instanceof NamedData) {
            renderQueue.pause();
            licenseState = LicenseState.DEMO;
        } else if (!state.isValid()) {
            updateFocus2();
        }
        Logger.log(new StringBuffer().append("License: ").append(state).toString());
        notifyRepaint();
    }

    public final void setProjection(TileProvider provider) {
        applyProjection(provider, true);
    }

    /**
     * The visible box and centre are read under the old provider before it is replaced; both are
     * null on the first call. Tiles, the queue, the task queue and the placeholder image are then
     * cleared, since they belong to the old provider.
     */
    private void applyProjection(TileProvider provider, boolean fit) {
        BoundingBox bounds = getVisibleBounds();
        GeoPoint3 center = getCenter();
        projection = provider;
        if (fit) {
            // The load source type is 0 for NamedData, 1 for OsmTileSource and 2 for any other
            // provider.
            LoadSource entry = new LoadSource(projection,
                    projection instanceof NamedData ? 0 :
                            projection instanceof OsmTileSource ? 1 : 2);
            providerSet = new LoadStrategy(new LoadSource[] { entry });
            taskQueue.policy = providerSet;
            // The licence request goes out once, when the strategy is ready and the licence is
            // still pending.
            if (providerSet.isReady() && LicenseState.PENDING == licenseState && initTask != null) {
                renderQueue.enqueueRequest(initTask, 0);
                initTask = null;
            }
        }
        if (tileStore == null) {
            createTileStore();
        }
        // Same capacity rule as createTileStore, since the tile size may differ under the new
        // provider.
        tileStore.reset((2 + (viewWidth - 2) / projection.getTileSize()) *
                (2 + (viewHeight - 2) / projection.getTileSize()));
        pendingTiles.setSize(0);
        taskQueue.reset();
        if (backGraphics != null) {
            backGraphics.setColor(0xffffff);
            backGraphics.fillRect(0, 0, viewWidth, viewHeight);
        }
        setInfoPanel(infoPanel);
        int zoom = fitZoom(projection, bounds);
        // Keeps the same area visible under the new provider, falling back to getMinZoom() when it
        // can't be fitted.
        setCenterAndZoom(center, zoom == -1 ? projection.getMinZoom() : zoom);
    }

    public final ZoomRange getZoomRange() {
        return projection.getZoomRange();
    }

    /**
     * Lets fillTileQueue submit the queue again and lets the next zoom schedule a new job.
     */
    public final void clearRenderJob() {
        renderJob = null;
    }

    public final GeoPoint3 getViewCenter() {
        return getCenter();
    }

    /**
     * Pans at the current zoom through onViewMove, so the buffer is reused; like any pan, it is
     * dropped during a paint.
     */
    public final void moveToPoint(GeoPoint3 target) {
        if (target == null) {
            return;
        }
        PixelPoint pt = projection.toPixelPoint(target.toE6(), centerPoint.z);
        onViewMove(pt.x - centerPoint.x, pt.y - centerPoint.y);
        updateFocus();
    }

    /**
     * A target outside getMinZoom()..getMaxZoom() is capped at that end. dir is negated for
     * shiftView, whose positive direction zooms out.
     */
    public final void setZoom(int zoom) {
        int current = centerPoint.z;
        if (current == zoom) {
            return;
        }
        resetBuffer();
        int dir = zoom - current;
        // With current 10, maximum 18 and request 25, dir becomes 8; with current 5, minimum 2 and
        // request 0, it becomes -3, and shiftView(3) shrinks the frame to an eighth.
        if (current < zoom && zoom > projection.getMaxZoom()) {
            dir = projection.getMaxZoom() - current;
        } else if (zoom < projection.getMinZoom()) {
            dir = projection.getMinZoom() - current;
        }
        centerPoint = projection.toZoomedPoint(centerPoint, dir);
        viewBounds = projection.getBounds(centerPoint.z);
        shiftView(-dir, true);
    }

    public final int getZoom() {
        return centerPoint.z;
    }

    /**
     * Hides the panel once its display time since the last zoom has passed; otherwise it checks
     * again after the rest. A 2000 ms display checked at 1500 ms waits 500 ms more.
     */
    public final void onZoomTimer() {
        if (infoPanel != null &&
                System.currentTimeMillis() - lastZoomTime >= infoPanel.getDisplayTime()) {
            infoPanel.setVisible(false);
            notifyRepaint();
        } else if (infoPanel != null) {
            timer.schedule(new RepaintTask(this),
                    Math.max(infoPanel.getDisplayTime(), 100L) -
                            (System.currentTimeMillis() - lastZoomTime));
        }
    }

    /**
     * The old animator is cleared and stopped before the new one starts with this view as
     * listener; the argument must not be null.
     */
    public final void setAnimator(Pannable animator) {
        if (this.animator != null) {
            this.animator.clearPending();
            this.animator.stop();
        }
        this.animator = animator;
        this.animator.setListener(this);
        this.animator.start();
    }

    /**
     * After the stopTracking call, a null tracker leaves the current one in place.
     */
    public final void setOverlayLayer(LocationTracker tracker) {
        if (locationTracker != null) {
            locationTracker.stopTracking();
        }
        if (tracker == null) {
            return;
        }
        locationTracker = tracker;
        // The tracker's listener gets this view as its provider before the tracker starts, so it
        // can paint against the view centre.
        locationTracker.getListener().setProvider(this);
        locationTracker.start();
    }

    /**
     * Returns world pixel coordinates at the current zoom; the viewport offset is not subtracted.
     */
    public final PixelPoint toScreenPoint(GeoPoint3 target) {
        return projection.toPixelPoint(target.toE6(), centerPoint.z);
    }

    public final void clearLayer() {
        if (locationTracker != null) {
            locationTracker.stopTracking();
            locationTracker = null;
            notifyRepaint();
        }
    }

    /**
     * Queues a request on the shared dispatcher with the given lifetime.
     */
    public final void postEvent(Request req, int lifetime) {
        renderQueue.enqueueRequest(req, lifetime);
    }

    /**
     * The panel is kept only after showZoomLevel(true), so that call must come first; the zoom
     * range is applied once a provider exists.
     */
    public final void setInfoPanel(InfoPanel layer) {
        infoPanel = zoomLevelShown ? layer : null;
        if (projection == null || infoPanel == null) {
            return;
        }
        infoPanel.setZoomRange(projection.getZoomRange());
    }

    public final boolean hasTileCache() {
        return tileCache != null;
    }

    public final boolean hasAnimator() {
        return animator != null;
    }

    /**
     * True once applyProjection has built a load strategy.
     */
    public final boolean hasTileStoreSet() {
        return providerSet != null;
    }

    public final boolean hasRequestSettings() {
        return requestSettings != null;
    }

    /**
     * Installs the defaults the application did not set: a tile cache, kept in the record store
     * while MapOptions caching is on, and a pan worker. Then step starts the view; the tile
     * provider must be set before.
     */
    public final void startMapping() {
        if (!hasTileCache()) {
            // With caching off, the composite store gets no backing stores.
            tileCache = new CompositeStore(MapOptions.isCaching() ?
                    new RecordStorage[] { new MapOptions.TileCache("tiles") } :
                    new RecordStorage[0]);
        }
        if (!hasAnimator()) {
            setAnimator(new PanWorker());
        }
        step();
    }

    /**
     * Installs the centre cursor, which selects markers and opens the map menu.
     */
    public final void enableControls() {
        inputOverlay = new InputOverlay();
    }

    /**
     * Without it, setInfoPanel installs no zoom panel.
     */
    public final void showZoomLevel(boolean show) {
        zoomLevelShown = show;
    }

    /**
     * Marks the old marker's bounds dirty and clears its flag; the POI view is not told.
     */
    public final void clearSelection() {
        swapSelection(selectedMarker, null);
        selectedMarker = null;
        notifyRepaint();
    }

    /**
     * The listener told when tiles start to download, arrive, and all of the view is loaded.
     */
    public final void register(EventSink listener) {
        eventSink = listener;
    }

    public final Request getSource() {
        return null;
    }

    public final void setLayers(BaseLayer base, MenuItem[] overlays) {
    }
}
