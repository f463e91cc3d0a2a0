import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Defines the appearance and characteristics of a map layer
 * in the map: its name, tile size and zoom range.
 */
public abstract class MapLayer
implements TileProvider
{
	// The name of the layer
	private final String name;
	public final int tileSize;
	private final ZoomRange zoomRange;
	
	// The parent style object that this layer is contained in and that
	// defines how all the layers in this style look like
	private MapStyle owner;
	
	// Tile image
	private Image image;
	

	/**
	 * An abstract definition of a layer in the map
	 * 
	 * @param name The name of the layer
	 * @param tileSize The size of a tile
	 * @param minZoom The minimum zoom of the layer
	 * @param maxZoom The maximum zoom of the layer
	 */
	public MapLayer( String name, int tileSize, int minZoom, int maxZoom )
	{
		this.name = name;
		this.tileSize = tileSize;
		// The zoom range object is also what getZoomRange returns.
		this.zoomRange = new ZoomRange( minZoom, maxZoom );
	}
	
	/**
	 * Gets the name of the layer
	 * 
	 * @return The name of the layer, as it was originally specified
	 */
	public final String getName()
	{
		return this.name;
	}
	
	/**
	 * Gets the tile size of the layer
	 * 
	 * @return The tile size
	 */
	public final int getTileSize()
	{
		return tileSize;
	}

	/**
	 * Gets the minimum zoom of the layer
	 */
	public final int getMinZoom()
	{
		return this.zoomRange.minZoom;
	}

	/**
	 * Gets the maximum zoom of the layer
	 */
	public final int getMaxZoom()
	{
		return this.zoomRange.maxZoom;
	}

	/**
	 * Gets the zoom range of the layer
	 */
	public final ZoomRange getZoomRange()
	{
		return zoomRange;
	}

	/**
	 * Gets the parent style object that this layer is contained in and that
	 * defines how all the layers look like
	 */
	public final MapStyle getStyle()
	{
		return owner;
	}
	
	/**
	 * Sets the placeholder image of the layer
	 * 
	 * @param image The image to be used to represent a tile on the screen
	 */
	public final void setPlaceholderImage( Image image )
	{
		this.image = image;
	}
	
	/**
	 * Returns an image that represents a placeholder for this layer. If
	 * no image was set, a red square of the tile size is created
	 * 
	 * @return An image for the layer
	 */
	public final Image getPlaceholderImage()
	{
		if ( image == null )
		{
			// The placeholder is created once and cached. Later calls return the same red tile
			// until setPlaceholderImage replaces it.
			image = Image.createImage( tileSize, tileSize );
			Graphics g = image.getGraphics();
			g.setColor( 0xFFFF0000 );
			g.fillRect(0, 0, tileSize, tileSize);
		}
		
		return image;
	}
	
	/**
	 * Converts a point into a point that is zoomed by
	 * <code>zoomLevelDelta</code> levels from the point's zoom level.
	 * 
	 * @param basePoint The base point
	 * @param zoomLevelDelta The difference between the zoom level of the
	 *		  base point and that of the zoomed point
	 * @return The other point that has been zoomed
	 */
	public PixelPoint toZoomedPoint( PixelPoint basePoint, int zoomLevelDelta )
	{
		int x = basePoint.x;
		int y = basePoint.y;
		int z = basePoint.z;
		
		if ( zoomLevelDelta > 0 )
		{
			// Example: (3,5) at zoom 2 with delta +2 gives (12,20) at zoom 4. With delta -1 it
			// gives (1,2) at zoom 1, and the shift rounds down.
			x <<= zoomLevelDelta;
			y <<= zoomLevelDelta;
		}
		else
		{
			x >>= -zoomLevelDelta;
			y >>= -zoomLevelDelta;			
		}
		
		return new PixelPoint( x, y, z + zoomLevelDelta );
	}
	
	/**
	 * Gets the x,y bounds of the layer for the requested zoom level
	 * 
	 * @param zoom The zoom level at which to get the x,y bounds of the layer
	 * @return A rectangle from 0,0 to the width and height of the map
	 */
	public Bounds getBounds( int zoom )
	{
		PixelPoint min = new PixelPoint( 0, 0, zoom );
		// The max corner is inclusive, hence the -1.
		PixelPoint max = new PixelPoint( getTileWidthAtZoom( zoom ) - 1, getTileHeightAtZoom( zoom ) - 1, zoom );
	
		return new Bounds( min, max );
	}
	
	/**
	 * Gets the tile height at the given zoom level
	 */
	public int getTileHeightAtZoom( int zoom )
	{
		// + binds tighter than <<, so this is 1 << (zoom + log2(tileSize)). For example, if
		// GeometryUtil.log2(256) is 8, zoom 3 gives 1 << 11 = 2048.
		return 1 << zoom + GeometryUtil.log2( tileSize );
	}
	
	/**
	 * Gets the tile width at the given zoom level
	 */
	public int getTileWidthAtZoom( int zoom )
	{
		return 1 << zoom + GeometryUtil.log2( tileSize );
	}
}
