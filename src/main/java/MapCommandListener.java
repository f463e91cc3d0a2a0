/*
 * Reacts when the user picks an action for the search result highlighted in the owner's result
 * list. Selector index 0 drops a numbered pin and centers the map on it, 3 saves the place to
 * favourites, and 1 and 2 set the route start or end point. All shared state lives in static
 * fields of MAP: the search pin, the start and end markers and coordinates, and the wait dialog.
 * This listener reads and replaces those fields. Setting a start or end point downloads a route
 * only once both points exist, and then shows a wait dialog with a Back command.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Listens to the action chosen for a selected search result.
 */
public final class MapCommandListener implements CommandListener2
{
    /**
     * Action list inside the dialog. Its selected index chooses the branch in actionPerformed,
     * while the place itself comes from the owner's separate result choice list.
     */
    private final ChoiceGroup selector;

    /**
     * Dialog that holds the selector. Each of the four handled branches disposes it before showing
     * the map form.
     */
    private final Alert dialog;
    
    /**
     * Supplies the result items, the result choice list and the map, all read through static
     * accessors of NextPageResultListener.
     */
    private final  NextPageResultListener owner;
    

    public MapCommandListener(NextPageResultListener owner, ChoiceGroup selector, Alert dialog)
    {
    	this.owner = owner;
        this.selector = selector;
        this.dialog=dialog;
    }

    public final void actionPerformed(CommandEvent event)
    {
    	// These two lines run before any branch. So even a selector index outside 0 to 3 marks the
    	// map as reached from search and shows the map form.
    	MAP.backtosearch=true;
        MAP.mapForm.show();
        // Show pushpin of selected place
        if (selector.getSelectedIndex() == 0)
        {
           	// Any route and both endpoint markers are cleared before the search pin is placed.
           	if (MAP.instreq)
        		MAP.cleardirec();
            	
            if (MAP.startp != null)
            	MAP.mapItem.removeMarker(MAP.startp);
            	
            if (MAP.endp != null)
            	MAP.mapItem.removeMarker(MAP.endp);
            
            
            dialog.dispose();

            MAP.mapForm.show();
            try
            {
            	// The previous search pin is removed first, so the new pin replaces it rather than
            	// adding to it.
            	MAP.mapItem.removeMarker(  MAP.searchPin );
            	

                // Add new search pushpin
                if (NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].description == null)
                {
                    // A place with no description gets a plain Pin; otherwise it gets a FavoriteBubble
                    // with its details. The icon path uses the 1-based list index, so index 0
                    // loads "/viewall/1.png".
                    MAP.searchPin = new MapMarker(0, new Pin(NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getName(),
                            NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation()),
                            new MarkerIcon(Image.createImage("/viewall/" + (NextPageResultListener.getChoices(owner).getSelectedIndex() + 1) + ".png"), 8,
                                    16), NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation());
                }
                else
                {
                    MAP.searchPin = new MapMarker(0, new FavoriteBubble(NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getName(),NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation(),NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].phone,NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].address,NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].description,false),new MarkerIcon(Image.createImage("/viewall/" + (NextPageResultListener.getChoices(owner).getSelectedIndex() + 1) + ".png"), 8,16), NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation());
                }

                MAP.mapItem.addMarker(  MAP.searchPin );
            }
            catch (IOException ioe)
            {
                // If the icon image cannot be loaded, only the stack trace is printed. The old pin
                // is already gone and no new one is added, yet the map below still centers on the
                // place.
                ioe.printStackTrace();
            }
            
           // Centers on the selected result at zoom level 11. This runs whether or not the pin was
           // added.
           MAP.mapItem.setCenterAndZoom(NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation(), 11);
           
        }
        // Save the place to favourites
        if (selector.getSelectedIndex() == 3)
        {
            dialog.dispose();
            // A place with no phone is saved with "zeta" for phone, address and
            // description. Coordinates are passed as strings, latitude then longitude.
            if (NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].phone==null)
            	MAP.addtofav(NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getName(), "zeta","zeta","zeta",Double.toString(NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation().latitude),Double.toString(NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation().longitude));
            else
            	MAP.addtofav(NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getName(), NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].phone,NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].address,NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].description,Double.toString(NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation().latitude),Double.toString(NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation().longitude));
    		// Favourite markers are removed and the field is set to null before favoriteonmap is
    		// called. The map form is then shown again.
    		MAP.mapItem.removeMarkers(MAP.favplace);
    		MAP.favplace=null;
    		MAP.favoriteonmap();
    		MAP.mapForm.show();
        }
        // Set startpoint
        if (selector.getSelectedIndex() == 1)
        {
        	// An existing route line is cleared and the reset command withdrawn, because the route
        	// was built from the previous start point.
        	if (MAP.directionLine != null)
            {
                 MAP.cleardirec();
                 MAP.mapForm.removeCommand(MAP.resetCommand);
            }

            MAP.mapItem.removeMarker(MAP.startp);
            // makeEndpointPlace receives 0 here for a start point. The end point branch passes 1
            // for the same call.
            MAP.setSelectedPlace(NextPageResultListener.getMap(owner), MAP.makeEndpointPlace(NextPageResultListener.getMap(owner), 0, NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation()));
            // Save startpoint coordinate
            MAP.startCoordinates = NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation();

            // Save startpoint place
            MAP.startp = MAP.getSelectedPlace(NextPageResultListener.getMap(owner));
            // Add reset button
            MAP.mapForm.addCommand(MAP.resetCommand);
            
            MAP.mapItem.addMarker(MAP.getSelectedPlace(NextPageResultListener.getMap(owner)));

            // Close the dialog
            dialog.dispose();

            MAP.mapForm.show();

            // A route needs both points. With no end point yet, the branch stops after placing the
            // start marker; no loader is created and no wait dialog is shown.
            if (MAP.endp == null)
            {
                return;
            }

            // Create route loader
            RouteLoader routeLoader = new RouteLoader(MAP.instance, "http://routes.example/kml/", MAP.lang+"&graph=1", MAP.startCoordinates,MAP.endCoordinates);
            // The loader is given the start and end coordinates saved in the MAP fields. The wait
            // dialog is built and shown only after load() returns.
            routeLoader.load();

            // Cleared once a route is requested. It was set to true at the top of actionPerformed.
            MAP.backtosearch = false;

            MAP.waitdg = new Alert();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new BoxLayout(2));
            Label label = new Label(MAP.resources.getImage("wait"));
            label.setText("Please wait...");
            label.setTextPosition(2);
            label.setAlignment(4);
            MAP.waitdg.addComponent(label);
            // Back rebuilds the map form's commands for the current language: initComponentar for
            // "ar", initComponent for "en". It then shows the map form. Any other language value
            // leaves the commands in place.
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
        // Set endpoint
        if (selector.getSelectedIndex() == 2)
        {
        	// This branch mirrors the start point branch. It fills endp and endCoordinates, and it
        	// loads a route only when a start marker already exists.
        	if (MAP.directionLine != null)
            {
                 MAP.cleardirec();
                 MAP.mapForm.removeCommand(MAP.resetCommand);
            }
        	
            // Remove the previous endpoint pushpin
            MAP.mapItem.removeMarker(MAP.endp);
            
            MAP.setSelectedPlace(NextPageResultListener.getMap(owner), MAP.makeEndpointPlace(NextPageResultListener.getMap(owner), 1, NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation()));

            // Save endpoint place
            MAP.endp = MAP.getSelectedPlace(NextPageResultListener.getMap(owner));
            // Save endpoint coordinates
            MAP.endCoordinates = NextPageResultListener.getMenuItems(owner)[NextPageResultListener.getChoices(owner).getSelectedIndex()].getLocation();
            // Add reset button
            MAP.mapForm.addCommand(MAP.resetCommand);
            
            MAP.mapItem.addMarker(MAP.getSelectedPlace(NextPageResultListener.getMap(owner)));

            // Close the dialog
            dialog.dispose();

            MAP.mapForm.show();

            // With no start point yet, the branch stops after placing the end marker.
            if (MAP.startp == null)
            {
                return;
            }

            // Create route loader
            RouteLoader routeLoader = new RouteLoader(MAP.instance, "http://routes.example/kml/", MAP.lang+"&graph=1", MAP.startCoordinates,MAP.endCoordinates);
            routeLoader.load();

            MAP.backtosearch = false;
            
            MAP.waitdg = new Alert();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new BoxLayout(2));
            Label lbl = new Label(MAP.resources.getImage("wait"));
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
