import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class RouteActionListener implements CommandListener2 {

    private final ChoiceGroup selector;
    private final Alert dialog;
    private final MAP$24 mapPoints;

    public RouteActionListener(MAP$24 mapPoints, ChoiceGroup selector, Alert dialog) {
        this.mapPoints = mapPoints;
        this.selector = selector;
        this.dialog = dialog;
    }

    /**
     * The branch taken depends on what selector.getSelectedIndex() returns. 0 shows the point
     * with a numbered marker, 3 adds it to favourites, 1 makes it the route start and 2 makes it
     * the route end. The point used is always the MAP$24.getMenuItems entry at
     * MAP$24.getChoices(mapPoints).getSelectedIndex().
     */
    public final void actionPerformed(CommandEvent event) {
        MAP.backtosearch = true;
        MAP.mapForm.show();
        RouteLoader loader;

        if (selector.getSelectedIndex() == 0) {
            dialog.dispose();
            if (MAP.instreq) {
                MAP.cleardirec();
            }

            if (MAP.startp != null) {
                MAP.mapItem.removeMarker(MAP.startp);
            }

            if (MAP.endp != null) {
                MAP.mapItem.removeMarker(MAP.endp);
            }
            dialog.dispose();
            MAP.mapForm.show();
            try {
                MAP.mapItem.removeMarker(MAP.pl);
                // A point with no description gets a plain Pin. One with a description gets a
                // FavoriteBubble carrying phone, address and description. The image path is one-based, so
                // index 0 loads "/viewall/1.png".
                if (MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].description == null) {
                    MAP.pl = new MapMarker(0, new Pin(MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getName(),
                            MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation()), new MarkerIcon(Image.createImage(new StringBuffer().append("/viewall/").append(MAP$24.getChoices(mapPoints).getSelectedIndex() + 1).append(".png").toString()), 8, 16),
                            MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation());

                } else {
                    MAP.pl = new MapMarker(0, new FavoriteBubble(MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getName(),
                            MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation(), MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].phone,
                            MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].address, MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].description, false), new MarkerIcon(Image.createImage(new StringBuffer().append("/viewall/").append(MAP$24.getChoices(mapPoints).getSelectedIndex() + 1).append(".png").toString()), 8, 16),
                            MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation());

                }
                MAP.mapItem.addMarker(MAP.pl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Centering at zoom 11 runs even when the image failed to load.
            MAP.mapItem.setCenterAndZoom(MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation(), 11);
        }

        if (selector.getSelectedIndex() == 3) {
            dialog.dispose();
            // With no phone, fixed strings fill the phone, address and description slots. Coordinates are
            // passed as strings, y before x.
            if (MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].phone == null) {
                MAP.addtofav(MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getName(), "zeta", "zeta", "zeta", Double.toString(MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation().latitude), Double.toString(MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation().longitude));
            } else {
                MAP.addtofav(MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getName(), MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].phone, MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].address, MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].description, Double.toString(MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation().latitude), Double.toString(MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation().longitude));
            }
            // The favourite marker is removed and its field cleared before favoriteonmap runs.
            MAP.mapItem.removeMarkers(MAP.favplace);
            MAP.favplace = null;
            MAP.favoriteonmap();
            MAP.mapForm.show();
        }

        if (selector.getSelectedIndex() == 1) {
            // Any drawn route is cleared first. resetCommand added here is removed again below, so
            // after this branch the form does not hold it.
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.addCommand(MAP.resetCommand);
            }
            MAP.mapItem.removeMarker(MAP.startp);
            // makeEndpointPlace gets 0 for the start point and 1 for the end point.
            MAP.setSelectedPlace(MAP$24.getMap(mapPoints), MAP.makeEndpointPlace(MAP$24.getMap(mapPoints), 0, MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation()));
            MAP.startCoordinates = MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation();
            MAP.startp = MAP.getSelectedPlace(MAP$24.getMap(mapPoints));
            MAP.mapForm.removeCommand(MAP.resetCommand);
            MAP.mapItem.addMarker(MAP.getSelectedPlace(MAP$24.getMap(mapPoints)));
            dialog.dispose();
            MAP.mapForm.show();

            // A route is only requested once both ends exist. Without an end point, the branch
            // stops after placing the start marker.
            if (MAP.endp == null) {
                return;
            }
            // The language code followed by "&graph=1" is the query part handed to the loader.
            loader = new RouteLoader(MAP.gen, "http://maps.northwind.example/kml/", new StringBuffer().append(MAP.lang).append("&graph=1").toString(), MAP.startCoordinates, MAP.endCoordinates);
            loader.load();
            // Reverses the true set at the top of the method, once a route load has been issued.
            MAP.backtosearch = false;
            MAP.waitdg = new Alert();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new AlertType(2));
            Label label = new Label(MAP.r.getImage("wait"));
            // The "wait" image gets fixed text below it.
            label.setText("Please wait...");
            label.setTextPosition(2);
            label.setAlignment(4);
            MAP.waitdg.addComponent(label);
            ActionItem ct = new ActionItem("Back") {

                public final void actionPerformed(CommandEvent event) {
                    // Back rebuilds the form only for "ar" or "en"; any other language just shows
                    // the form as it is.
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

        if (selector.getSelectedIndex() == 2) {
            // Mirrors the start branch for the end point, and needs startp before loading a route.
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.addCommand(MAP.resetCommand);
            }
            MAP.mapItem.removeMarker(MAP.endp);
            MAP.setSelectedPlace(MAP$24.getMap(mapPoints), MAP.makeEndpointPlace(MAP$24.getMap(mapPoints), 1, MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation()));
            MAP.endp = MAP.getSelectedPlace(MAP$24.getMap(mapPoints));
            MAP.endCoordinates = MAP$24.getMenuItems(mapPoints)[MAP$24.getChoices(mapPoints).getSelectedIndex()].getLocation();
            MAP.mapForm.removeCommand(MAP.resetCommand);
            MAP.mapItem.addMarker(MAP.getSelectedPlace(MAP$24.getMap(mapPoints)));
            dialog.dispose();
            MAP.mapForm.show();

            // With no start point, only the end marker is placed.
            if (MAP.startp == null) {
                return;
            }
            loader = new RouteLoader(MAP.gen, "http://maps.northwind.example/kml/", new StringBuffer().append(MAP.lang).append("&graph=1").toString(), MAP.startCoordinates, MAP.endCoordinates);
            loader.load();
            MAP.backtosearch = false;
            MAP.waitdg = new Alert();
            MAP.waitdg.setTitle("Calculating Route");
            MAP.waitdg.setLayout(new AlertType(2));
            Label label = new Label(MAP.r.getImage("wait"));
            label.setText("Please wait...");
            label.setTextPosition(2);
            label.setAlignment(4);
            MAP.waitdg.addComponent(label);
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
