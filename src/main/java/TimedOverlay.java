import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

/**
 * Manages an interval when the map should be redrawn to move pushpin around
 */
public final class TimedOverlay extends TimerTask implements LocationListener2
{
	// The timer
	private final Timer timer;
	private MapView2 mapProvider;
	
	// The viewer for this provider
	private LocationTracker viewer;
	
	/**
	 * Whether to center on update
	 */
	private boolean centerOnUpdate;
	
	/**
	 * The location to show on the map
	 */
	private GeoPoint3 location;
	
	/**
	 * The x,y position of the location
	 */
	private PixelPoint screenPosition;
	
	// The period in which the map will be updated
	private final int period;

	// The images representing the pushpin
	private final MarkerIcon normalImage;
	private final MarkerIcon selectedImage;
	
	/**
	 * Creates a new timed image pushpin
	 * 
	 * @param normalImg The pushpin image used when the viewer is in state 2
	 * @param selectedImg The pushpin image used otherwise
	 * @param period The time between map updates
	 * @param centerOnUpdate Whether to center the map when it's being updated
	 */
	public TimedOverlay( MarkerIcon normalImg, MarkerIcon selectedImg, int period, boolean centerOnUpdate )
	{
		timer = new Timer();
		
		normalImage = normalImg;
		selectedImage = selectedImg;
		this.period = period;
		this.centerOnUpdate = centerOnUpdate;
		
		// A period of 0 schedules no timer, so updates come only from setLocation. Otherwise the
		// first run fires after one period, then every period in milliseconds.
		if ( period != 0 )
		{
			timer.schedule( this, period, period );
		}
	}
	
	/**
	 * Called when the time elapses
	 */
	public final void run()
	{
		// Just refresh the map
		refresh();
	}

	/**
	 * Paints the pushpin at the screen position of the location
	 */
	public final void paint( Graphics g, PixelPoint center, int halfWidth, int halfHeight )
	{
		if ( screenPosition == null )
		{
			return;
		}
		
		// Example: screen position (500,300), center (400,200), half width 240, half height 320 and
		// anchor (8,16) give x = 100+240-8 = 332 and y = 100+320-16 = 404.
		int x = screenPosition.x - center.x;
		int y = screenPosition.y - center.y;

		x += halfWidth;
		y += halfHeight;

		// The normal image's anchor is applied to both images.
		x -= normalImage.getAnchorX();
		y -= normalImage.getAnchorY();
		
		// Draw the pushpin at the correct x,y coordinates
		// considering the anchor of the image
		if(2==viewer.getState())
			normalImage.draw(g, x, y);
		else
			selectedImage.draw(g, x, y);
	}
	
	/**
	 * Sets the location to show; <code>null</code> is ignored
	 */
	public final void setLocation( GeoPoint3 location )
	{
		if ( location == null )
		{
			return;
		}
		
		this.location = location;
		
		// If there is no period then the map should just be refreshed now
		if ( period == 0 )
		{
			// Without a timer, a new location is shown at once.
			refresh();
		}
	}

	/**
	 * Refreshes the image by scheduling a repaint of the map provider
	 */
	private void refresh()
	{
		if ( mapProvider != null && location != null )
		{
			// Update the x,y coordinates
			screenPosition = mapProvider.toScreenPoint( location );

			// Center on the location
			if ( centerOnUpdate )
			{
				mapProvider.centerOn( location );
			}
			else
			{
				// Otherwise just reschedule the repaint
				mapProvider.onViewMove( 0, 0 );
			}
		}		
	}

	/**
	 * Sets the current map provider
	 */
	public final void setProvider( MapView2 provider )
	{
		this.mapProvider = provider;
	}
	
	/**
	 * Recomputes the screen position of the location
	 */
	public final void updatePosition()
	{
		if ( location == null )
		{
			return;
		}
		
		// Update the x,y coordinates
		screenPosition = mapProvider.toScreenPoint( location );
	}

	/**
	 * Set the current viewer for the map
	 */
	public final void setViewer( LocationTracker viewer )
	{
		this.viewer = viewer; 
	}
	
	/**
	 * Stops the overlay by stopping the iteration timer
	 */
	public final void stop()
	{
		// After cancel the timer cannot be rescheduled, so the overlay stops updating for good.
		timer.cancel();
	}
}
