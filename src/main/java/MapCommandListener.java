import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Listens to the action chosen for a selected search result.
 */
public final class MapCommandListener implements CommandListener2
{
    private final ChoiceGroup selector;

    private final Alert form;
    
    private final  MAP$30 owner;
    

    public MapCommandListener(MAP$30 w, ChoiceGroup cg, Alert displayable)
    {
    	this.owner = w;
        selector = cg;
        form=displayable;
    }

    /**
     * The selector index picks the action: 0 shows the place, 1 sets the start, 2 sets the end,
     * and 3 saves it as a favourite.
     */
    public final void actionPerformed(CommandEvent event)
    {
    	// This is set for every action and cleared only when a route request starts.
    	MAP.backtosearch=true;
        MAP.mapForm.show();
        // Show pushpin of selected place
        if (selector.getSelectedIndex() == 0)
        {
           	if (MAP.instreq)
        		MAP.cleardirec();
            	
            if (MAP.startp != null)
            	MAP.mapItem.removeMarker(MAP.startp);
            	
            if (MAP.endp != null)
            	MAP.mapItem.removeMarker(MAP.endp);
            
            
            form.dispose();

            MAP.mapForm.show();
            try
            {
            	// The previous search pin is removed first, so at most one is on the map.
            	MAP.mapItem.removeMarker(  MAP.pl );
            	

                // Add new search pushpin
                if (MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].description == null)
                {
                    // A place with no description gets a plain Pin; otherwise it gets a FavoriteBubble
                    // with its details. The icon path uses the 1-based list index, so index 0
                    // loads "/viewall/1.png".
                    MAP.pl = new MapMarker(0, new Pin(MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getName(),
                            MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation()),
                            new MarkerIcon(Image.createImage("/viewall/" + (MAP$30.getChoices(owner).getSelectedIndex() + 1) + ".png"), 8,
                                    16), MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation());
                }
                else
                {
                    MAP.pl = new MapMarker(0, new FavoriteBubble(MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getName(),MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation(),MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].phone,MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].address,MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].description,false),new MarkerIcon(Image.createImage("/viewall/" + (MAP$30.getChoices(owner).getSelectedIndex() + 1) + ".png"), 8,16), MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation());
                }

                MAP.mapItem.addMarker(  MAP.pl );
            }
            catch (IOException ioe)
            {
                // If the icon fails to load, the old pin is already gone and no new one is added.
                // The map still centres below.
                ioe.printStackTrace();
            }
            
           MAP.mapItem.setCenterAndZoom(MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation(), 11);
           
        }
        // Save the place to favourites
        if (selector.getSelectedIndex() == 3)
        {
            form.dispose();
            // A place with no phone is saved with "zeta" for phone, address and
            // description. Coordinates are passed as strings, latitude then longitude.
            if (MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].phone==null)
            	MAP.addtofav(MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getName(), "zeta","zeta","zeta",Double.toString(MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation().latitude),Double.toString(MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation().longitude));
            else
            	MAP.addtofav(MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getName(), MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].phone,MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].address,MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].description,Double.toString(MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation().latitude),Double.toString(MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation().longitude));
    		// The favourites overlay is cleared and redrawn so that it includes the new entry.
    		MAP.mapItem.removeMarkers(MAP.favplace);
    		MAP.favplace=null;
    		MAP.favoriteonmap();
    		MAP.mapForm.show();
        }
        // Set startpoint
        if (selector.getSelectedIndex() == 1)
        {
        	// Any existing route is cleared, and its reset command removed, before the new start
        	// point is placed.
        	if (MAP.directionLine != null)
            {
                 MAP.cleardirec();
                 MAP.mapForm.removeCommand(MAP.resetCommand);
            }

            MAP.mapItem.removeMarker(MAP.startp);
            // The second argument is 0 for the start point here and 1 for the end point below.
            MAP.setSelectedPlace(MAP$30.getMap(owner), MAP.makeEndpointPlace(MAP$30.getMap(owner), 0, MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation()));
            // Save startpoint coordinate
            MAP.startCoordinates = MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation();

            // Save startpoint place
            MAP.startp = MAP.getSelectedPlace(MAP$30.getMap(owner));
            // Add reset button
            MAP.mapForm.addCommand(MAP.resetCommand);
            
            MAP.mapItem.addMarker(MAP.getSelectedPlace(MAP$30.getMap(owner)));

            // Close the dialog
            form.dispose();

            MAP.mapForm.show();

            // A route is requested only once both ends are set. Otherwise only the marker is
            // placed.
            if (MAP.endp == null)
            {
                return;
            }

            // Create route loader
            RouteLoader routeLoader = new RouteLoader(MAP.gen, "http://routes.example/kml/", MAP.lang+"&graph=1", MAP.startCoordinates,MAP.endCoordinates);
            routeLoader.load();

            MAP.backtosearch = false;

            MAP.waitdg = new Alert();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new AlertType(2));
            Label label = new Label(MAP.r.getImage("wait"));
            label.setText("Please wait...");
            label.setTextPosition(2);
            label.setAlignment(4);
            MAP.waitdg.addComponent(label);
            MAP.waitdg.addCommand(
                new ActionItem("Back")
                {
                    public final void actionPerformed(CommandEvent event)
                    {
                        // Back rebuilds the map form only for "ar" or "en"; any other language
                        // just redisplays it.
                        if (MAP.lang.compareTo("ar") == 0)
                        {
                            MAP.mapForm.removeAllCommands();
                            MAP.initComponentar();
                        }

                        if (MAP.lang.compareTo("en") == 0)
                        {
                            MAP.mapForm.removeAllCommands();
                            MAP.initComponent();
                        }

                        MAP.mapForm.show();
                    }
                });
            
            MAP.waitdg.show();
        }
        // Set endpoint
        if (selector.getSelectedIndex() == 2)
        {
        	// This mirrors the start-point branch, with the end marker and coordinates swapped in.
        	if (MAP.directionLine != null)
            {
                 MAP.cleardirec();
                 MAP.mapForm.removeCommand(MAP.resetCommand);
            }
        	
            // Remove the previous endpoint pushpin
            MAP.mapItem.removeMarker(MAP.endp);
            
            MAP.setSelectedPlace(MAP$30.getMap(owner), MAP.makeEndpointPlace(MAP$30.getMap(owner), 1, MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation()));

            // Save endpoint place
            MAP.endp = MAP.getSelectedPlace(MAP$30.getMap(owner));
            // Save endpoint coordinates
            MAP.endCoordinates = MAP$30.getMenuItems(owner)[MAP$30.getChoices(owner).getSelectedIndex()].getLocation();
            // Add reset button
            MAP.mapForm.addCommand(MAP.resetCommand);
            
            MAP.mapItem.addMarker(MAP.getSelectedPlace(MAP$30.getMap(owner)));

            // Close the dialog
            form.dispose();

            MAP.mapForm.show();

            if (MAP.startp == null)
            {
                return;
            }

            // Create route loader
            RouteLoader routeLoader = new RouteLoader(MAP.gen, "http://routes.example/kml/", MAP.lang+"&graph=1", MAP.startCoordinates,MAP.endCoordinates);
            routeLoader.load();

            MAP.backtosearch = false;
            
            MAP.waitdg = new Alert();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new AlertType(2));
            Label lbl = new Label(MAP.r.getImage("wait"));
            lbl.setText("Please wait...");
            lbl.setTextPosition(2);
            lbl.setAlignment(4);
            MAP.waitdg.addComponent(lbl);
            MAP.waitdg.addCommand(
                new ActionItem("Back")
                {
                    public final void actionPerformed(CommandEvent event)
                    {
                        if (MAP.lang.compareTo("ar") == 0)
                        {
                            MAP.mapForm.removeAllCommands();
                            MAP.initComponentar();
                        }

                        if (MAP.lang.compareTo("en") == 0)
                        {
                            MAP.mapForm.removeAllCommands();
                            MAP.initComponent();
                        }

                        MAP.mapForm.show();
                    }
                });

            MAP.waitdg.show();
        }
      
    }

}
