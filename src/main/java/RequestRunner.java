import java.util.Vector;

/**
 * Processes tiles from a {@link TileSource} according to a {@link LoadStrategy}.
 *
 * <p>Each load source of the strategy is tried in turn; tiles that fail are passed
 * on to the next source. Supported source types:
 * <ul>
 *   <li>0 – reads tile data from local data</li>
 *   <li>1 – downloads tiles individually</li>
 *   <li>2 – downloads tiles in batches</li>
 * </ul>
 * Tiles that no source could load get their failure count increased.
 */
public final class RequestRunner extends TaskBase {

    private final TileSource tileSource;
    public boolean stopped;
    private final LoadStrategy policy;
    private final TaskQueue2 owner;

    public RequestRunner(TaskQueue2 owner, TileSource tileSource, LoadStrategy policy) {
        this.owner = owner;
        this.tileSource = tileSource;
        this.policy = policy;
    }

    /**
     * Runs until the tile source is exhausted or stopped. Each pass tries the strategy's sources
     * in order, and tiles one source cannot load are carried to the next in pending.
     */
    public final void step() {
        TaskQueue2 taskQueue = super.context;
        RecordStorage storage = super.storage;

        LoadSource[] items = policy.sources;
        Vector pending = new Vector();

        while (tileSource.hasMore() && !stopped) {
            for (int i = 0; i < items.length; i++) {
                LoadSource item = items[i];
                switch (item.type) {
                    case 0:
                        loadSimpleTiles(pending, tileSource, (NamedData) item.source);
                        break;
                    case 1:
                        loadTileSet(pending, tileSource, taskQueue, (OsmTileSource) item.source, storage);
                        break;
                    case 2:
                        loadGroupTiles(pending, tileSource, taskQueue, (TileUrlBuilder) item.source);
                        break;
                }
                // Once nothing is pending, later sources are skipped for this pass.
                if (pending.size() == 0) {
                    break;
                }
            }

            // These tiles failed every source. They stay in pending, so the next pass hands them
            // to the first source again.
            if (pending.size() > 0) {
                for (int i = 0; i < pending.size(); i++) {
                    MapTile tile = (MapTile) pending.elementAt(i);
                    tile.failures++;
                    tile.setData(null);
                }
            }
        }

        // start the next queued source, if any
        // Chains to the next queued source using the queue's current policy. With no source left,
        // currentTask becomes null so enqueue starts the next source directly.
        if (owner.queue.size() > 0) {
            TileSource activeNext = (TileSource) owner.queue.elementAt(0);
            owner.queue.removeElementAt(0);
            owner.currentTask = new RequestRunner(owner, activeNext, owner.policy);
            owner.listener.submit(owner.currentTask);
        } else {
            owner.currentTask = null;
        }
    }

    private void loadGroupTiles(Vector pending, TileSource tileSource, TaskQueue2 queue, TileUrlBuilder builder) {
        // Carried-over tiles are retried as one batch before new batches are fetched.
        if (pending.size() > 0) {
            MapTile[] copy = drainVector(pending);
            processBatch(pending, queue, copy, builder);
        }
        MapTile[] tiles;
        while (!stopped && (tiles = tileSource.nextBatch()).length > 0) {
            processBatch(pending, queue, tiles, builder);
        }
    }

    private void processBatch(Vector pending, TaskQueue2 queue, MapTile[] tiles, TileUrlBuilder builder) {
        BatchRequest request = new BatchRequest(tiles, builder);
        RequestTask task = new RequestTask(request, null, 0);
        task.init(queue, null, config);
        task.step();

        // tiles after the completed ones were not loaded
        // completed counts tiles loaded in order from the start; the rest go to pending. Example:
        // 8 tiles with 5 completed leave 3.
        MapTile[] remaining = new MapTile[request.tiles.length - request.completed];
        System.arraycopy(request.tiles, request.completed, remaining, 0, remaining.length);

        if (remaining.length > 0) {
            for (int i = 0; i < remaining.length; i++) {
                pending.addElement(remaining[i]);
            }
        }
    }

    private void loadTileSet(Vector pending, TileSource tileSource, TaskQueue2 queue, OsmTileSource osmSource, RecordStorage storage) {
        if (pending.size() > 0) {
            MapTile[] copy = drainVector(pending);
            for (int i = 0; i < copy.length && !stopped; i++) {
                processTile(pending, queue, copy[i], osmSource, storage);
            }
        }
        MapTile tile;
        while (!stopped && (tile = tileSource.nextTile()) != null) {
            processTile(pending, queue, tile, osmSource, storage);
        }
    }

    private void processTile(Vector pending, TaskQueue2 queue, MapTile tile, OsmTileSource osmSource, RecordStorage storage) {
        ObjectLoadTask loader = new ObjectLoadTask(tile, osmSource);
        RequestTask task = new RequestTask(loader, null, 6);
        task.init(queue, storage, config);
        task.step();
        // The flag is set only by ObjectLoadTask.onError.
        if (loader.failed) {
            pending.addElement(tile);
        }
    }

    private void loadSimpleTiles(Vector pending, TileSource tileSource, NamedData localSource) {
        if (pending.size() > 0) {
            MapTile[] copy = drainVector(pending);
            for (int i = 0; i < copy.length && !stopped; i++) {
                readTile(pending, copy[i], localSource);
            }
        }
        MapTile tile;
        while (!stopped && (tile = tileSource.nextTile()) != null) {
            readTile(pending, tile, localSource);
        }
    }

    private static void readTile(Vector pending, MapTile tile, NamedData localSource) {
        try {
            Logger.debug("Reading: " + localSource.getName());
            tile.setData(new byte[][]{localSource.getBytes()});
        } catch (Exception e) {
            // Any exception while reading hands the tile to the next source.
            Logger.logException(e);
            pending.addElement(tile);
        }
    }

    /**
     * Takes a snapshot and empties the vector, so tiles that fail again are added back without
     * being revisited in the same loop.
     */
    private static MapTile[] drainVector(Vector pending) {
        MapTile[] tiles = new MapTile[pending.size()];
        pending.copyInto(tiles);
        pending.removeAllElements();
        return tiles;
    }
}
