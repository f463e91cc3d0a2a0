/*
 * Guides the user along a route by polling the device location and selecting the route step
 * nearest to it. The constructor takes the steps from MAP.inst, checks for the location API,
 * changes the route dialog's commands and starts a Timer that runs GpsTrackerTask. Each run calls
 * updateLocation to store lastPosition, speed and a new interval. It then calls computeDistances
 * to measure the distance from lastPosition to every step's segment, and beepNearest to select the
 * closest step in MAP.instructionList. The selected index becomes currentIndex at the next poll.
 * lastPosition, criteria and speed are static, so every instance shares them.
 */
import java.util.Timer;

public final class GpsTracker
{
	/**
	 * Index of the step whose distance sets the polling interval; updateLocation reloads it from
	 * the list selection on every poll.
	 */
	private int currentIndex = 0;
	/**
	 * Created only after the location API check passes; it stays null when the constructor returns
	 * early or takes either warning path.
	 */
	private Timer timer = null;
	/**
	 * Milliseconds between polls; GpsTrackerTask reads it when it schedules its replacement, so a
	 * change made in updateLocation applies from the next run.
	 */
	public int interval = 10000;

	/**
	 * Latest fix, stored longitude first; it is null until a fix with coordinates arrives, and
	 * computeDistances does nothing while it is null.
	 */
	public static GeoPoint3 lastPosition;
	/**
	 * Scratch point, overwritten for every segment in computeDistances.
	 */
	private GeoPoint3 nearestPoint;
	public static javax.microedition.location.Criteria criteria;
	
			/**
			 * Ground speed in metres per second from the last fix; JSR-179 reports NaN when
			 * unknown, which fails the speed > 0 test and gives the default interval.
			 */
			public static float speed;
	
	
	

	/**
	 * Route steps; each step's point starts a segment and its distance sets the polling interval.
	 */
	private RouteStep[] route;
	/**
	 * One entry per route step, rebuilt on each poll; entry x is the distance from lastPosition to
	 * segment x.
	 */
	private double[] distances;

	
	

	public GpsTracker()
	{
		// With no steps, route, timer and distances stay null and the dialog is left as it was.
		if (MAP.inst.length == 0)
		{
			return;
		}

		route = MAP.inst;
		try
		{
			// The property is present only where the location API exists; without it a warning is
			// shown and no timer starts.
			if (System.getProperty("microedition.location.version") != null)
			{
			criteria = new javax.microedition.location.Criteria();
		    criteria.setHorizontalAccuracy(500);
		    criteria.setVerticalAccuracy(500);
	       
	        // Any exception here, or a null provider failing at getState, goes to the catch below,
	        // which offers an Assist retry instead.
	        javax.microedition.location.LocationProvider lp = javax.microedition.location.LocationProvider.getInstance(criteria);
		
            // An AVAILABLE or TEMPORARILY_UNAVAILABLE provider (polled through its last known
            // location) gets the Stop Assist and On map commands. Otherwise the plain route commands
            // are restored. The timer below starts either way (updateLocation cancels it when the
            // provider is out of service).
            if (lp.getState() == javax.microedition.location.LocationProvider.AVAILABLE
            		|| lp.getState() == javax.microedition.location.LocationProvider.TEMPORARILY_UNAVAILABLE)
			{
				// Replaces every command on the route dialog, so only Stop Assist and On map
				// remain while assisting.
				MAP.routedg.removeAllCommands();
				MAP.routedg.addCommand(new ActionItem("Stop Assist") {


					public final void actionPerformed( CommandEvent event ) {
						// Stops polling; a task run already under way then fails to reschedule on
						// the cancelled timer, and its catch swallows that.
						getTimer(GpsTracker.this).cancel();
						MAP.routedg.removeAllCommands();

						MapView.addRouteCommands();
						Alert a = new Alert("Deactivating");
						a.setLayout(new BoxLayout(2));
						Label l = new Label(MAP.resources.getImage("wait"));
						l.setText("Please wait...");
						l.setTextPosition(2);
						l.setAlignment(4);
						a.addComponent(l);
						// The alert closes itself after 5000 ms.
						a.setTimeout(5000L);
						a.show();
					}});
				
				MAP.routedg.addCommand(new ActionItem("On map") {


					public final void actionPerformed( CommandEvent event ) {
			
						getTimer(GpsTracker.this).cancel();
						MAP.routedg.removeAllCommands();

						MapView.addRouteCommands();
						MAP.createdirectionplaces();
						// Runs after createdirectionplaces and centres the map on the first entry
						// of MAP.directioncoo at zoom 12.
						MAP.mapItem.setCenterAndZoom(MAP.directioncoo[0],12);
						
						// Rebuilds the map menu for the current language; only "en" and "ar" are
						// handled, and any other value leaves the old commands. Each command is a
						// new object stored in its MAP field.
						if (MAP.lang.compareTo("en")==0){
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
							
							// The view toggle is labelled with the view that is not currently
							// shown.
							if (MAP.satview == false) {
								MAP.viewsCommand = new ActionItem("Satellite");
								MAP.mapForm.addCommand(MAP.viewsCommand);
				            }
							if (MAP.satview == true) {
								MAP.viewsCommand = new ActionItem("Map");
								MAP.mapForm.addCommand(MAP.viewsCommand);
							}
							MAP.favcommand = new ActionItem("Favorites...");

							MAP.mapForm.addCommand(MAP.favcommand);
							
							// The tracking toggle is added only where the location API exists, and
							// its label depends on MAP.trackme.
							if (MAP.trackme == false){
								MAP.trackCommand = new ActionItem("Track On");
								if (System.getProperty("microedition.location.version") != null) {
								MAP.mapForm.addCommand(MAP.trackCommand);
								}
							}
							if (MAP.trackme == true){
								MAP.trackCommand = new ActionItem("Track Off");
								if (System.getProperty("microedition.location.version") != null) {
								MAP.mapForm.addCommand(MAP.trackCommand);
							
								}
							}
							
							
						}
						// Same menu with Arabic labels; it offers the switch to English in place
						// of the switch to Arabic.
						if (MAP.lang.compareTo("ar")==0){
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
							
							if (MAP.satview == false) {
								MAP.viewsCommand = new ActionItem("جوّي");
								MAP.mapForm.addCommand(MAP.viewsCommand);
				            }
							if (MAP.satview == true) {
								MAP.viewsCommand = new ActionItem("خريطة");
								MAP.mapForm.addCommand(MAP.viewsCommand);
							}
							
							MAP.favcommand = new ActionItem("المفضّلات...");
							MAP.mapForm.addCommand(MAP.favcommand);
							
							
							if (MAP.trackme == false){
								MAP.trackCommand = new ActionItem("تتبع");
								if (System.getProperty("microedition.location.version") != null) {
								MAP.mapForm.addCommand(MAP.trackCommand);
							
								}
							}
							
							if (MAP.trackme == true){
								MAP.trackCommand = new ActionItem("عدم التتبع");
								if (System.getProperty("microedition.location.version") != null) {
								MAP.mapForm.addCommand(MAP.trackCommand);
								}
							}
							
						}
						// Clears the map layer and attaches a new LocationTracker polling every
						// 3000 ms; the GPS marker and MAP.instance listen to it, and it becomes
						// the overlay.
						if (System.getProperty("microedition.location.version") != null)
						{
		        			MAP.mapMoved = false;
		        			MAP.mapItem.clearLayer();
		        			MAP.gpsDataSource = new LocationTracker(3000L);
		        			MAP.gpsMarker = new TimedOverlay(new MarkerIcon(MAP.gpsimage, 6, 6), 
		        				new MarkerIcon(MAP.gpsimagelost, 6, 6), 3000, true);
		        			MAP.gpsDataSource.setListener(MAP.gpsMarker);
	        				MAP.gpsDataSource.addListener(MAP.instance);
		            		MAP.mapItem.setOverlayLayer(MAP.gpsDataSource);
						}
						MAP.mapForm.show();
						MAP.instreq = true;
					}
					
				});


				}
			else
			{
				MAP.routedg.removeAllCommands();
				MapView.addRouteCommands();
			}
		
		// The first run starts at once (delay 0). Each run then cancels itself and schedules a new
		// task with the interval it computed.
		timer = new Timer();
		GpsTrackerTask task = new GpsTrackerTask(this);
		timer.schedule(task, 0L, interval);
			}
			else
			{
				// Reached when the location API is absent; the Back command closes the warning,
				// and the dialog's commands stay unchanged.
				Alert a = new Alert("Warning");
				a.setLayout(new BoxLayout(2));
				Label l = new Label();
				l.setText("Unable to initialise GPS");
				l.setTextPosition(2);
				l.setAlignment(4);
				a.addComponent(l);
				a.addCommand(new ActionItem("Back") {
					public final void actionPerformed(CommandEvent event) {
						a.dispose();
					}
				});
				a.show();
			}
		}
		catch (Exception e)
		{
			// Any exception during setup lands here. A warning is shown, and the dialog gets On
			// map, Send to friend and Assist, with no polling.
			Alert a = new Alert("Warning");
			a.setLayout(new BoxLayout(2));
			Label l = new Label();
			l.setText("Unable to initialise GPS");
			l.setTextPosition(2);
			l.setAlignment(4);
			a.addComponent(l);
			a.addCommand(new ActionItem("Back") {
				public final void actionPerformed(CommandEvent event) {
					a.dispose();
				}
			});
			a.show();
			 

			MAP.routedg.removeAllCommands();
			// Like the assist-mode On map, but there is no timer to cancel, the route commands are
			// not added back, and the marker icons take 4, 16 instead of 6, 6.
			MAP.routedg.addCommand(new ActionItem("On map") {


				public final void actionPerformed( CommandEvent event ) {
		

			
			
					MAP.createdirectionplaces();
					MAP.mapItem.setCenterAndZoom(MAP.directioncoo[0],12);
					if (MAP.lang.compareTo("en")==0){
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
						
						if (MAP.satview == false) {
							MAP.viewsCommand = new ActionItem("Satellite");
							MAP.mapForm.addCommand(MAP.viewsCommand);
			            }
						if (MAP.satview == true) {
							MAP.viewsCommand = new ActionItem("Map");
							MAP.mapForm.addCommand(MAP.viewsCommand);
						}
						MAP.favcommand = new ActionItem("Favorites...");
						MAP.mapForm.addCommand(MAP.favcommand);
						
						if (MAP.trackme == false){
							MAP.trackCommand = new ActionItem("Track On");
							if (System.getProperty("microedition.location.version") != null) {
							MAP.mapForm.addCommand(MAP.trackCommand);
							}
						}
						if (MAP.trackme == true){
							MAP.trackCommand = new ActionItem("Track Off");
							if (System.getProperty("microedition.location.version") != null) {
							MAP.mapForm.addCommand(MAP.trackCommand);
							}
						}
						
					}
					if (MAP.lang.compareTo("ar")==0){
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
						
						if (MAP.satview == false) {
							MAP.viewsCommand = new ActionItem("جوّي");
							MAP.mapForm.addCommand(MAP.viewsCommand);
			            }
						if (MAP.satview == true) {
							MAP.viewsCommand = new ActionItem("خريطة");
							MAP.mapForm.addCommand(MAP.viewsCommand);
						}
						
						MAP.favcommand = new ActionItem("المفضّلات...");
						MAP.mapForm.addCommand(MAP.favcommand);
						
						
						if (MAP.trackme == false){
							MAP.trackCommand = new ActionItem("تتبع");
							if (System.getProperty("microedition.location.version") != null) {
							MAP.mapForm.addCommand(MAP.trackCommand);
						
							}
						}
						
						if (MAP.trackme == true){
							MAP.trackCommand = new ActionItem("عدم التتبع");
							if (System.getProperty("microedition.location.version") != null) {
							MAP.mapForm.addCommand(MAP.trackCommand);
							}
						}
						
					}
					if (System.getProperty("microedition.location.version") != null)
					{
	        			MAP.mapMoved = false;
	        			MAP.mapItem.clearLayer();
	        			MAP.gpsDataSource = new LocationTracker(3000L);
	        			MAP.gpsMarker = new TimedOverlay(new MarkerIcon(MAP.gpsimage, 4, 16), 
	        				new MarkerIcon(MAP.gpsimagelost, 4, 16), 3000, true);
	        			MAP.gpsDataSource.setListener(MAP.gpsMarker);
	        			MAP.gpsDataSource.addListener(MAP.instance);
	            		MAP.mapItem.setOverlayLayer(MAP.gpsDataSource);
					}
					MAP.mapForm.show();
					MAP.instreq = true;
				}
				
			});
		
			MAP.routedg.addCommand(new ActionItem("Send to friend") {


				public final void actionPerformed( CommandEvent event ) {
					MAP.showtext(1,"sms","sms");
					
				}
				
			});
			MAP.routedg.addCommand(new ActionItem("Assist") {

				public final void actionPerformed( CommandEvent event ) {

					
					// Retries the whole setup; the constructor does all the work, so the new
					// instance is not kept.
					new GpsTracker();
					
				}

			});
		}
	}
	

	/**
	 * Refreshes speed, interval and lastPosition, or cancels the timer when the provider is
	 * neither available nor temporarily unavailable. Exceptions are swallowed, so a failed poll
	 * keeps the previous values.
	 */
	public final void updateLocation()
	{
		
		try
		{
			// The current step is the one beepNearest highlighted at the last poll.
			currentIndex = MAP.instructionList.getSelectedIndex();

			// A new provider is requested on every poll, with the same 500 m criteria as the
			// constructor.
			criteria = new javax.microedition.location.Criteria();
		    criteria.setHorizontalAccuracy(500);
		    criteria.setVerticalAccuracy(500);
		
	        javax.microedition.location.LocationProvider lp = javax.microedition.location.LocationProvider.getInstance(criteria);
		 	
			if (lp.getState() == javax.microedition.location.LocationProvider.AVAILABLE)
				
			{
							
					// Blocks for up to 60 seconds waiting for a fix; the timer thread is held that
					// long.
					javax.microedition.location.Location l = lp.getLocation(60);
					speed = l.getSpeed();
					// A selection of -1, or one past the end of the route, throws here, and the
					// catch leaves every value unchanged.
					float dist = (route[currentIndex].distance).value;
					
					// interval is the time to cover the step's distance at the current speed: 2
					// "km" at 10 m/s gives 2*1000000/10 = 200000 ms; 500 in any other unit, taken
					// as metres, gives 500*1000/10 = 50000 ms.
					if (speed>0)
					{
						boolean inKm = false;
						if ((route[currentIndex].distance).unit.compareTo("km")==0)
							inKm=true;
						if (inKm)
							interval = (int)((dist*1000000)/speed);
						else
							interval = (int)((dist*1000)/speed);
					}
					else
						interval = 10000;
					
				// A fix without coordinates leaves lastPosition at its old value.
				javax.microedition.location.Coordinates c = l.getQualifiedCoordinates();
				if (c!=null)
				{
					
					double lat = c.getLatitude();
					double lon = c.getLongitude();
					
					lastPosition=new GeoPoint3(lon, lat);
				}
			}
			
			
			
			else if (lp.getState() == javax.microedition.location.LocationProvider.TEMPORARILY_UNAVAILABLE)
			{
				
				// Uses the last known fix, which may be old; if there is none, the null fails at
				// getSpeed and the catch skips this poll.
				javax.microedition.location.Location l = javax.microedition.location.LocationProvider.getLastKnownLocation();
				speed = l.getSpeed();
				float dist = (route[currentIndex].distance).value;
				
				if (speed>0)
				{
					boolean inKm = false;
					if ((route[currentIndex].distance).unit.compareTo("km")==0)
						inKm=true;
					if (inKm)
						interval = (int)((dist*1000000)/speed);
					else
						interval = (int)((dist*1000)/speed);
				}
				else
					interval = 10000;
		
				javax.microedition.location.Coordinates c = l.getQualifiedCoordinates();
				if (c!=null)
				{
					
					double lat = c.getLatitude();
					double lon = c.getLongitude();
					
					lastPosition=new GeoPoint3(lon, lat);
				}
			}
			
			else
			{
				// Out of service: polling stops for good, and this task's reschedule then fails
				// silently.
				timer.cancel();
				
			}
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Planar projection on E6-scaled degrees finds the nearest point of each segment, and
	 * GeoPoint3.distance measures from lastPosition to it. Step x runs to the next step's point,
	 * and the last step runs to MAP.endCoordinates.
	 */
	public final void computeDistances()
	{
	try{
		if (lastPosition == null) {
			return;
		}

		// A new array on every call, so an array fetched earlier through getDistances keeps the
		// previous poll's values.
		distances = new double[route.length];

		GeoPoint3 j = null;
		double dx, dy;
		double t; // t: projection parameter of the position onto the segment j-k
		for (int x = 0; x < route.length; x++)
		{
			// j : start position of the step
			j = route[x].point;
			GeoPoint3 k = null;
			if (x < (route.length - 1)) {
				// k : end position of a polyline
				k = route[x + 1].point;
			} else {
				k = MAP.endCoordinates;
			}
			double jlon = j.toE6().longitudeE6;
			double jlat = j.toE6().latitudeE6;
			
			double klon = k.toE6().longitudeE6;
			double klat = k.toE6().latitudeE6;
			
			double lon = lastPosition.toE6().longitudeE6;
			double lat = lastPosition.toE6().latitudeE6;
			
			dx = klon - jlon;
			dy = klat - jlat;
			// t places the foot of the perpendicular at j + t*(k-j). It is clamped to 0..1, so the
			// nearest point stays on the segment. Example: j=(0,0), k=(10,0), position (5,3) gives
			// dx=10, dy=0, t=50/100=0.5, so the nearest point is (5,0); position (15,3) gives t=1
			// and (10,0). If j equals k, this is 0/0 = NaN, and that step's distance is NaN.
			t = ((((lon - jlon) * dx) + ((lat - jlat) * dy))
					/ ((dx * dx) + (dy * dy)));
			if (t < 0)
				t = 0;
			else if (t > 1)
				t = 1;
			// Find a vertical point
			nearestPoint = new GeoPoint3((jlon + (t * dx))/1000000, (jlat + (t * dy))/1000000);
					distances[x] = GeoPoint3.distance(lastPosition,nearestPoint);
	}
	}
	catch(Exception e){
		
	}
	}

	/**
	 * Selects the index of the smallest value below 999; with {120, 40, 300} it selects 1. NaN
	 * never wins, and if no value is below 999, index 0 is selected. A beep plays only when the
	 * selection differs from MAP.oldhigh.
	 */
	public static void beepNearest(double[] values)
	{
		if (values.length<=0)
			return;
		int min = 0;
		double dist=999;
		for (int i = 0; i < values.length; i++)
		{
			if (values[i]<dist)
			{
				min = i;
				dist = values[i];
			}
		}
		
		MAP.instructionList.setSelectedIndex(min);
		try
		{

			if (min!=MAP.oldhigh)
			{
				// The sound plays on its own thread, so the timer thread does not wait for it.
				new Thread(new SoundPlayer("/beep.wav")).start();
				MAP.oldhigh=min;
			}
			else MAP.oldhigh=min;
		}
		catch (Exception e) {}
		
		
	}

	public static Timer getTimer(GpsTracker tracker) {
		return tracker.timer;
	}

	/**
	 * Returns the live array, which is null before the first fix; beepNearest then throws and the
	 * task's catch absorbs it.
	 */
	public static double[] getDistances(GpsTracker tracker) {
		return tracker.distances;
	}
	   
	
}
