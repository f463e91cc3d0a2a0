/**
 * When the favourites list has items, opens an option dialog kept in the static MAP.favoption with
 * On map, Edit and Delete choices and a Back command that disposes it. The choice listener turns
 * the list's selected row into a record id through MAP.favindex. Edit opens the POI editor and
 * leaves the dialog open. On map reads each coordinate with an open, read and close on its record
 * store, then parses MAP.poilong and MAP.poilat and centres the map at zoom 15. Delete removes the
 * record, clears MAP.favplace's markers and calls favoriteonmap.
 */
public final class FavoriteListListener implements CommandListener2 {

	private final MAP map;
	
	public FavoriteListListener(MAP map) {
		super();
		 this.map = map;
	}

	public final void actionPerformed(final CommandEvent event) {
   	 // An empty list opens nothing, since every choice indexes MAP.favindex by the selected row.
   	 if (this.map.getFavoritesList().size() <= 0) {
            return;
        }
	        MAP.favoption = new Alert("Option");
	        MAP.favoption.setLayout(new BoxLayout(2));
	        MAP.favoption.setScrollable(false);
	        MAP.favoption.setItemRenderer(new MAP.TextItemRenderer());
	        MAP.favoption.addCommand(new ActionItem("Back"){

	            public final void actionPerformed(CommandEvent event) {
	                MAP.favoption.dispose();
	            }
	        });
	        ChoiceGroup choiceList = new ChoiceGroup();
	        choiceList.setItemRenderer(new MAP.TextItemRenderer());
	        choiceList.setFixedSelection(false);
	        choiceList.addItem("On map");
	        choiceList.addItem("Edit");
	        choiceList.addItem("Delete");
	        MAP.favoption.addComponent(choiceList);
	        CommandListener2 listener = new CommandListener2(){

	            public void actionPerformed(CommandEvent event) {
	                // The three tests are separate ifs, each reading the selected index when it
	                // runs.
	                if (choiceList.getSelectedIndex() == 1) {
	                    map.showPoiEditor(MAP.favindex[map.getFavoritesList().getSelectedIndex()]);
	                }
	                if (choiceList.getSelectedIndex() == 0) {
	                    MAP.favoption.dispose();
	                    MAP.mapForm.show();
	                    MAP.openRecStore("poilat");
	                    MAP.readRecords("poilat", MAP.favindex[map.getFavoritesList().getSelectedIndex()]);
	                    MAP.closeRecStore();
	                    MAP.openRecStore("poilong");
	                    MAP.readRecords("poilong", MAP.favindex[map.getFavoritesList().getSelectedIndex()]);
	                    MAP.closeRecStore();
	                    MAP.mapItem.setCenterAndZoom(new GeoPoint3(Double.parseDouble(MAP.poilong), Double.parseDouble(MAP.poilat)), 15);
	                }
	                if (choiceList.getSelectedIndex() == 2) {
	                    MAP.deletePOIRecord(MAP.favindex[map.getFavoritesList().getSelectedIndex()]);
	                    MAP.favoption.dispose();
	                    MAP.mapForm.show();
	                    MAP.mapItem.notifyRepaint();
	                    MAP.mapItem.removeMarkers(MAP.favplace);
	                    MAP.favplace = null;
	                    MAP.favoriteonmap();
	                }
	            }
	        };
	        choiceList.addActionListener(listener);
	        MAP.favoption.show();
    }
	
}
