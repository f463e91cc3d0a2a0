import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class RouteActionListener implements CommandListener2 {

    private final ChoiceGroup selector;
    private final Alert dialog;
    private final MapPoints mapPoints;

    public RouteActionListener(MapPoints mapPoints, ChoiceGroup selector, Alert dialog) {
        this.mapPoints = mapPoints;
        this.selector = selector;
        this.dialog = dialog;
    }

    /**
     * The branch taken depends on what selector.getPreferredHeight() returns. 0 shows the point
     * with a numbered marker, 3 adds it to favourites, 1 makes it the route start and 2 makes it
     * the route end. The point used is always the MapPoints.getPoints entry at
     * MapPoints.getSelector(mapPoints).getPreferredHeight().
     */
    public final void actionPerformed(CommandEvent event) {
        MAP.backtosearch = true;
        MAP.mapForm.show();
        RouteLoader loader;

        if (selector.getPreferredHeight() == 0) {
            dialog.clear();
            if (MAP.instreq) {
                MAP.cleardirec();
            }

            if (MAP.startp != null) {
                MAP.mapItem.removeMarker(MAP.startp);
            }

            if (MAP.endp != null) {
                MAP.mapItem.removeMarker(MAP.endp);
            }
            dialog.clear();
            MAP.mapForm.show();
            try {
                MAP.mapItem.removeMarker(MAP.pl);
                // A point with no subtitle gets a plain Pin. One with a subtitle gets a
                // FavoriteBubble carrying info, url and subtitle. The image path is one-based, so
                // index 0 loads "/viewall/1.png".
                if (MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].subtitle == null) {
                    MAP.pl = new MapMarker(0, new Pin(MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLabel(),
                            MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation()), new MapMarker2(Image.createImage(new StringBuffer().append("/viewall/").append(MapPoints.getSelector(mapPoints).getPreferredHeight() + 1).append(".png").toString()), 8, 16),
                            MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation());

                } else {
                    MAP.pl = new MapMarker(0, new FavoriteBubble(MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLabel(),
                            MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation(), MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].info,
                            MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].url, MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].subtitle, false), new MapMarker2(Image.createImage(new StringBuffer().append("/viewall/").append(MapPoints.getSelector(mapPoints).getPreferredHeight() + 1).append(".png").toString()), 8, 16),
                            MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation());

                }
                MAP.mapItem.addMarker(MAP.pl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Centering at zoom 11 runs even when the image failed to load.
            MAP.mapItem.centerOn(MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation(), 11);
        }

        if (selector.getPreferredHeight() == 3) {
            dialog.clear();
            // With no info, fixed strings fill the info, url and subtitle slots. Coordinates are
            // passed as strings, y before x.
            if (MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].info == null) {
                MAP.addtofav(MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLabel(), "northwind", "northwind", "northwind", Double.toString(MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation().y), Double.toString(MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation().x));
            } else {
                MAP.addtofav(MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLabel(), MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].info, MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].url, MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].subtitle, Double.toString(MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation().y), Double.toString(MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation().x));
            }
            // The favourite marker is removed and its field cleared before favoriteonmap runs.
            MAP.mapItem.removeMarker(MAP.favplace);
            MAP.favplace = null;
            MAP.favoriteonmap();
            MAP.mapForm.show();
        }

        if (selector.getPreferredHeight() == 1) {
            // Any drawn route is cleared first. resetCommand added here is removed again below, so
            // after this branch the form does not hold it.
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.addCommand(MAP.resetCommand);
            }
            MAP.mapItem.removeMarker(MAP.startp);
            // makeEndpointPlace gets 0 for the start point and 1 for the end point.
            MAP.setSelectedPlace(MapPoints.getMap(mapPoints), MAP.makeEndpointPlace(MapPoints.getMap(mapPoints), 0, MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation()));
            MAP.startCoordinates = MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation();
            MAP.startp = MAP.getSelectedPlace(MapPoints.getMap(mapPoints));
            MAP.mapForm.removeCommand(MAP.resetCommand);
            MAP.mapItem.addMarker(MAP.getSelectedPlace(MapPoints.getMap(mapPoints)));
            dialog.clear();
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
            MAP.waitdg.setType(new AlertType(2));
            Label label = new Label(MAP.r.getString("wait"));
            // The text read from the "wait" resource is replaced at once by fixed text.
            label.setText("Please wait...");
            label.setAlignment(2);
            label.setStyle(4);
            MAP.waitdg.append(label);
            ActionItem ct = new ActionItem("Back") {

                public final void actionPerformed(CommandEvent event) {
                    // Back rebuilds the form only for "ar" or "en"; any other language just shows
                    // the form as it is.
                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.mapForm.clear();
                        MAP.initComponentar();
                    }
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.mapForm.clear();
                        MAP.initComponent();
                    }
                    MAP.mapForm.show();
                }
            };
            MAP.waitdg.addCommand(ct);
            MAP.waitdg.show();
        }

        if (selector.getPreferredHeight() == 2) {
            // Mirrors the start branch for the end point, and needs startp before loading a route.
            if (MAP.directionLine != null) {
                MAP.cleardirec();
                MAP.mapForm.addCommand(MAP.resetCommand);
            }
            MAP.mapItem.removeMarker(MAP.endp);
            MAP.setSelectedPlace(MapPoints.getMap(mapPoints), MAP.makeEndpointPlace(MapPoints.getMap(mapPoints), 1, MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation()));
            MAP.endp = MAP.getSelectedPlace(MapPoints.getMap(mapPoints));
            MAP.endCoordinates = MapPoints.getPoints(mapPoints)[MapPoints.getSelector(mapPoints).getPreferredHeight()].getLocation();
            MAP.mapForm.removeCommand(MAP.resetCommand);
            MAP.mapItem.addMarker(MAP.getSelectedPlace(MapPoints.getMap(mapPoints)));
            dialog.clear();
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
            MAP.waitdg.setType(new AlertType(2));
            Label label = new Label(MAP.r.getString("wait"));
            label.setText("Please wait...");
            label.setAlignment(2);
            label.setStyle(4);
            MAP.waitdg.append(label);
            ActionItem ct = new ActionItem("Back") {

                public final void actionPerformed(CommandEvent event) {
                    if (MAP.lang.compareTo("ar") == 0) {
                        MAP.mapForm.clear();
                        MAP.initComponentar();
                    }
                    if (MAP.lang.compareTo("en") == 0) {
                        MAP.mapForm.clear();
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
