public final class PointPickerListener implements CommandListener2 {

	private final MAP map;
    private final ChoiceGroup list;
    private final String kind;
	
	public PointPickerListener(MAP map, ChoiceGroup choiceGroup, String kind) {
		 this.map = map;
	        this.list = choiceGroup;
	        this.kind = kind;
	}

	/**
	 * Index 0 picks the current map centre and index 1 opens the saved favorites. kind "start"
	 * sets the start point; any other value sets the end point.
	 */
	public final void actionPerformed(CommandEvent event) {
		// Each endpoint refuses the current location when the other endpoint's label already shows
		// it in either language. In that case the method returns and the picker dialog stays open.
		if (this.list.getSelectedIndex() == 0) {
            if (this.kind.compareTo("start") == 0) {
                if (map.getEndPointLabel().text.compareTo("Current Location") == 0) {
                    return;
                }
                if (map.getEndPointLabel().text.compareTo("\u0627\u0644\u0645\u0648\u0642\u0639 \u0627\u0644\u062d\u0627\u0644\u064a") == 0) {
                    return;
                }
                map.getCurrentLocationLabel().setText("Current Location");
                // The point is taken from the map centre when chosen, so later panning does not
                // change it.
                MAP.startCoordinates = MAP.mapItem.getCenter();
            } else {
                if (map.getCurrentLocationLabel().text.compareTo("Current Location") == 0) {
                    return;
                }
                if (map.getCurrentLocationLabel().text.compareTo("\u0627\u0644\u0645\u0648\u0642\u0639 \u0627\u0644\u062d\u0627\u0644\u064a") == 0) {
                    return;
                }
                map.getEndPointLabel().setText("Current Location");
                MAP.endCoordinates = MAP.mapItem.getCenter();
            }
            map.pointDialog.dispose();
        }
        if (this.list.getSelectedIndex() == 1) {
            map.pointDialog.dispose();
            map.pointDialog = new Alert("Favorites list");
            map.pointDialog.setLayout(new BoxLayout(2));
            map.pointDialog.setScrollable(false);
            // The store is closed on every path, including the catch below, so the next
            // openRecStore starts fresh.
            MAP.openRecStore("poiname");
            try {
                if (MAP.rs.getNumRecords() != 0) {
                    map.setFavoritesList(new ChoiceGroup());
                    map.getFavoritesList().setFixedSelection(false);
                    // Record ids start at 1. Records whose name equals the "deletedfromzeta"
                    // marker are left out of the list; favindex maps a list position to its record id.
                    MAP.favindex = new int[MAP.rs.getNumRecords()];
                    int n = 0;
                    for (int i = 1; i <= MAP.rs.getNumRecords(); i++) {
                        MAP.readRecords("poiname", i);
                        if (MAP.poiname.compareTo("deletedfromzeta") == 0) continue;
                        map.getFavoritesList().addItem(MAP.poiname);
                        MAP.favindex[n++] = i;
                    }
                    MAP.closeRecStore();
                    map.pointDialog.addComponent(map.getFavoritesList());
                    map.getFavoritesList().addActionListener(new CommandListener2(){
                    	

						public final void actionPerformed(CommandEvent event) {
							MAP.openRecStore("poilat");
				            // The record read is the one favindex gives for the selected list position.
				            MAP.readRecords("poilat", MAP.favindex[map.getFavoritesList().getSelectedIndex()]);
				            MAP.closeRecStore();
				            MAP.openRecStore("poilong");
				            MAP.readRecords("poilong", MAP.favindex[map.getFavoritesList().getSelectedIndex()]);
				            MAP.closeRecStore();
				            map.pointDialog.dispose();
				            if (kind.compareTo("start") == 0) {
				                map.getCurrentLocationLabel().setText(map.getFavoritesList().getSelectedItem().toString());
				                // GeoPoint3 takes longitude first, then latitude.
				                MAP.startCoordinates = new GeoPoint3(Double.parseDouble(MAP.poilong), Double.parseDouble(MAP.poilat));
				            } else {
				                map.getEndPointLabel().setText(map.getFavoritesList().getSelectedItem().toString());
				                MAP.endCoordinates =new GeoPoint3(Double.parseDouble(MAP.poilong), Double.parseDouble(MAP.poilat));
				            }
							
						}
                    	
                    });
                    map.pointDialog.addCommand(new ActionItem("Cancel"){
                    	
						public final void actionPerformed(CommandEvent event) {
							map.pointDialog.dispose();
	                        // Cancel returns to the point picker for the same endpoint.
	                        map.showPointPicker(PointPickerListener.this.kind);
							
						}
                    	
                    });
                    map.pointDialog.show();
                } else {
                    MAP.closeRecStore();
                    Label nolabel = new Label("No Points..Please Add");
                    nolabel.getStyle().setFgColor(16728128, true);
                    map.pointDialog.addComponent(nolabel);
                    map.pointDialog.addCommand(new ActionItem("Cancel"){
                    	
						public final void actionPerformed(CommandEvent event) {
							map.pointDialog.dispose();
	                        map.showPointPicker(PointPickerListener.this.kind);
							
						}
                    	
                    });
                    map.pointDialog.show();
                }
            }
            catch (Exception ea) {
                MAP.closeRecStore();
                return;
            }
        }
		
	}

}
