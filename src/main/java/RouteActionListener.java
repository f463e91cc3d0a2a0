/*
 * Acts on the search result chosen in the results list, following the option chosen in selector.
 * The result can be shown with a numbered pin, saved as a favourite, or set as the route start or
 * end. All work goes through static state on MAP: the map form and item, the start and end
 * markers, the coordinates and the wait dialog. When a start or end is set and the other end
 * already exists, a RouteLoader is started and a wait dialog with a Back command is shown. The
 * four index tests are separate ifs, and each one reads selector.getSelectedIndex() again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class RouteActionListener implements CommandListener2 {

    private final ChoiceGroup selector;
    private final Alert dialog;
    private final FirstPageResultListener mapPoints;

    public RouteActionListener(FirstPageResultListener mapPoints, ChoiceGroup selector, Alert dialog) {
        this.mapPoints = mapPoints;
        this.selector = selector;
        this.dialog = dialog;
    }

    /**
     * The branch taken depends on what selector.getSelectedIndex() returns. 0 shows the point
     * with a numbered marker, 3 adds it to favourites, 1 makes it the route start and 2 makes it
     * the route end. The point used is always the FirstPageResultListener.getMenuItems entry at
     * FirstPageResultListener.getChoices(mapPoints).getSelectedIndex().
     */
    public final void actionPerformed(CommandEvent event) {
        // Set before any branch and shown again by each branch. The route branches clear it once a
        // route load has started.
        MAP.backtosearch = true;
        MAP.mapForm.show();
        RouteLoader loader;

        if (selector.getSelectedIndex() == 0) {
            dialog.dispose();
            // Existing directions are cleared only when MAP.instreq is set.
            if (MAP.instreq) {
                MAP.cleardirec();
            }

            // The start and end markers leave the map, but MAP.startp and MAP.endp keep their
            // values.
            if (MAP.startp != null) {
                MAP.mapItem.removeMarker(MAP.startp);
            }

            if (MAP.endp != null) {
                MAP.mapItem.removeMarker(MAP.endp);
            }
            dialog.dispose();
            MAP.mapForm.show();
            try {
                // The previous search pin is removed before a new one is made. If the image load
                // below fails, searchPin keeps that removed marker and nothing is added.
                MAP.mapItem.removeMarker(MAP.searchPin);
                // A point with no description gets a plain Pin. One with a description gets a
                // FavoriteBubble carrying phone, address and description. The image path is one-based, so
                // index 0 loads "/viewall/1.png".
                if (FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].description == null) {
                    MAP.searchPin = new MapMarker(0, new Pin(FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getName(),
                            FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation()), new MarkerIcon(Image.createImage("/viewall/" + (FirstPageResultListener.getChoices(mapPoints).getSelectedIndex() + 1) + ".png"), 8, 16),
                            FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation());

                } else {
                    MAP.searchPin = new MapMarker(0, new FavoriteBubble(FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getName(),
                            FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation(), FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].phone,
                            FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].address, FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].description, false), new MarkerIcon(Image.createImage("/viewall/" + (FirstPageResultListener.getChoices(mapPoints).getSelectedIndex() + 1) + ".png"), 8, 16),
                            FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation());

                }
                MAP.mapItem.addMarker(MAP.searchPin);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Centres on the chosen result at zoom 11 whether or not the pin was added.
            MAP.mapItem.setCenterAndZoom(FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation(), 11);
        }

        if (selector.getSelectedIndex() == 3) {
            dialog.dispose();
            // With no phone, fixed strings fill the phone, address and description slots. Coordinates are
            // passed as strings, y before x.
            if (FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].phone == null) {
                MAP.addtofav(FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getName(), "zeta", "zeta", "zeta", Double.toString(FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation().latitude), Double.toString(FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation().longitude));
            } else {
                MAP.addtofav(FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getName(), FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].phone, FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].address, FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].description, Double.toString(FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation().latitude), Double.toString(FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation().longitude));
            }
            // The old favourite markers are removed while favplace still refers to them, and only
            // then is the field cleared before favoriteonmap runs.
            MAP.mapItem.removeMarkers(MAP.favplace);
            MAP.favplace = null;
            MAP.favoriteonmap();
            MAP.mapForm.show();
        }

        if (selector.getSelectedIndex() == 1) {
            // A shown route line is cleared first, because a new start makes it out of date.
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.addCommand(MAP.resetCommand);
            }
            // The old start marker is removed before the new place is built. Here
            // makeEndpointPlace gets 0, and the end branch passes 1.
            MAP.mapItem.removeMarker(MAP.startp);
            MAP.setSelectedPlace(FirstPageResultListener.getMap(mapPoints), MAP.makeEndpointPlace(FirstPageResultListener.getMap(mapPoints), 0, FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation()));
            // Stored before the load below, which reads MAP.startCoordinates and
            // MAP.endCoordinates.
            MAP.startCoordinates = FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation();
            MAP.startp = MAP.getSelectedPlace(FirstPageResultListener.getMap(mapPoints));
            MAP.mapForm.removeCommand(MAP.resetCommand);
            MAP.mapItem.addMarker(MAP.getSelectedPlace(FirstPageResultListener.getMap(mapPoints)));
            dialog.dispose();
            MAP.mapForm.show();

            // Without an end point, only the start marker is placed. Example: choosing the start
            // first returns here. Choosing the end afterwards finds startp set and requests the
            // route.
            if (MAP.endp == null) {
                return;
            }
            // The request gets a base address, MAP.lang followed by "&graph=1" as extra
            // parameters, and the start and end coordinates in that order.
            loader = new RouteLoader(MAP.instance, "http://maps.northwind.example/kml/", MAP.lang + "&graph=1", MAP.startCoordinates, MAP.endCoordinates);
            loader.load();
            // backtosearch becomes false after load() is called.
            MAP.backtosearch = false;
            // A new Alert replaces MAP.waitdg each time a route is requested.
            MAP.waitdg = new Alert();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new BoxLayout(2));
            Label label = new Label(MAP.resources.getImage("wait"));
            // The "wait" image gets fixed text below it.
            label.setText("Please wait...");
            label.setTextPosition(2);
            label.setAlignment(4);
            MAP.waitdg.addComponent(label);
            // Back rebuilds the form commands for the language. "ar" calls initComponentar, "en"
            // calls initComponent, and any other value leaves the commands as they are. It then
            // shows the map form and does not touch the loader.
            ActionItem ct = new ActionItem("Back") {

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
            };
            MAP.waitdg.addCommand(ct);
            MAP.waitdg.show();
        }

        // Mirrors the start branch for the end point, with endp, endCoordinates and 1 passed to
        // makeEndpointPlace.
        if (selector.getSelectedIndex() == 2) {
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.addCommand(MAP.resetCommand);
            }
            MAP.mapItem.removeMarker(MAP.endp);
            MAP.setSelectedPlace(FirstPageResultListener.getMap(mapPoints), MAP.makeEndpointPlace(FirstPageResultListener.getMap(mapPoints), 1, FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation()));
            MAP.endp = MAP.getSelectedPlace(FirstPageResultListener.getMap(mapPoints));
            MAP.endCoordinates = FirstPageResultListener.getMenuItems(mapPoints)[FirstPageResultListener.getChoices(mapPoints).getSelectedIndex()].getLocation();
            MAP.mapForm.removeCommand(MAP.resetCommand);
            MAP.mapItem.addMarker(MAP.getSelectedPlace(FirstPageResultListener.getMap(mapPoints)));
            dialog.dispose();
            MAP.mapForm.show();

            // Without a start point, only the end marker is placed. The route is requested once
            // the start is chosen.
            if (MAP.startp == null) {
                return;
            }
            // Same request as the start branch, with coordinates still passed start first.
            loader = new RouteLoader(MAP.instance, "http://maps.northwind.example/kml/", MAP.lang + "&graph=1", MAP.startCoordinates, MAP.endCoordinates);
            loader.load();
            MAP.backtosearch = false;
            MAP.waitdg = new Alert();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new BoxLayout(2));
            Label label = new Label(MAP.resources.getImage("wait"));
            label.setText("Please wait...");
            label.setTextPosition(2);
            label.setAlignment(4);
            MAP.waitdg.addComponent(label);
            // Same Back command as the start branch.
            ActionItem ct = new ActionItem("Back") {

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
            };
            MAP.waitdg.addCommand(ct);
            MAP.waitdg.show();
        }
    }
}
