public final class MAP$12 implements CommandListener2 {

	private final MAP val$self;
    private final ChoiceGroup val$p1;
    private final String val$kind;
	
	public MAP$12(MAP map, ChoiceGroup choiceGroup, String kind) {
		 this.val$self = map;
	        this.val$p1 = choiceGroup;
	        this.val$kind = kind;
	}

	/**
	 * Index 0 picks the current map centre and index 1 opens the saved favorites. val$kind "start"
	 * sets the start point; any other value sets the end point.
	 */
	public final void actionPerformed(CommandEvent param) {
		// Each endpoint refuses the current location when the other endpoint's label already shows
		// it in either language. In that case the method returns and the picker dialog stays open.
		if (this.val$p1.getSelectedIndex() == 0) {
            if (this.val$kind.compareTo("start") == 0) {
                if (val$self.getEndPointLabel().text.compareTo("Current Location") == 0) {
                    return;
                }
                if (val$self.getEndPointLabel().text.compareTo("\u0627\u0644\u0645\u0648\u0642\u0639 \u0627\u0644\u062d\u0627\u0644\u064a") == 0) {
                    return;
                }
                val$self.getCurrentLocationLabel().setText("Current Location");
                // The point is taken from the map centre when chosen, so later panning does not
                // change it.
                MAP.startCoordinates = MAP.mapItem.getCenter();
            } else {
                if (val$self.getCurrentLocationLabel().text.compareTo("Current Location") == 0) {
                    return;
                }
                if (val$self.getCurrentLocationLabel().text.compareTo("\u0627\u0644\u0645\u0648\u0642\u0639 \u0627\u0644\u062d\u0627\u0644\u064a") == 0) {
                    return;
                }
                val$self.getEndPointLabel().setText("Current Location");
                MAP.endCoordinates = MAP.mapItem.getCenter();
            }
            val$self.pointDialog.dispose();
        }
        if (this.val$p1.getSelectedIndex() == 1) {
            val$self.pointDialog.dispose();
            val$self.pointDialog = new Alert("Favorites list");
            val$self.pointDialog.setLayout(new BoxLayout(2));
            val$self.pointDialog.setScrollable(false);
            // The store is closed on every path, including the catch below, so the next
            // openRecStore starts fresh.
            MAP.openRecStore("poiname");
            try {
                if (MAP.rs.getNumRecords() != 0) {
                    val$self.setFavoritesList(new ChoiceGroup());
                    val$self.getFavoritesList().setFixedSelection(false);
                    // Record ids start at 1. Records whose name equals the "deletedfromzeta"
                    // marker are left out of the list; favindex maps a list position to its record id.
                    MAP.favindex = new int[MAP.rs.getNumRecords()];
                    int n = 0;
                    for (int i = 1; i <= MAP.rs.getNumRecords(); i++) {
                        MAP.readRecords("poiname", i);
                        if (MAP.poiname.compareTo("deletedfromzeta") == 0) continue;
                        val$self.getFavoritesList().addItem((Object)MAP.poiname);
                        MAP.favindex[n++] = i;
                    }
                    MAP.closeRecStore();
                    val$self.pointDialog.addComponent(val$self.getFavoritesList());
                    val$self.getFavoritesList().addActionListener(new CommandListener2(){
                    	
                    	 private final MAP$12 outer = MAP$12.this;

						public final void actionPerformed(CommandEvent param) {
							MAP.openRecStore("poilat");
				            // The record read is the one favindex gives for the selected list position.
				            MAP.readRecords("poilat", MAP.favindex[this.outer.val$self.getFavoritesList().getSelectedIndex()]);
				            MAP.closeRecStore();
				            MAP.openRecStore("poilong");
				            MAP.readRecords("poilong", MAP.favindex[this.outer.val$self.getFavoritesList().getSelectedIndex()]);
				            MAP.closeRecStore();
				            this.outer.val$self.pointDialog.dispose();
				            if (this.outer.val$kind.compareTo("start") == 0) {
				                this.outer.val$self.getCurrentLocationLabel().setText(this.outer.val$self.getFavoritesList().getSelectedItem().toString());
				                // GeoPoint3 takes longitude first, then latitude.
				                MAP.startCoordinates = new GeoPoint3(Double.parseDouble(MAP.poilong), Double.parseDouble(MAP.poilat));
				            } else {
				                this.outer.val$self.getEndPointLabel().setText(this.outer.val$self.getFavoritesList().getSelectedItem().toString());
				                MAP.endCoordinates =new GeoPoint3(Double.parseDouble(MAP.poilong), Double.parseDouble(MAP.poilat));
				            }
							
						}
                    	
                    });
                    val$self.pointDialog.addCommand(new ActionItem("Cancel"){
                    	
                    	 private final MAP$12 outer = MAP$12.this;
						public final void actionPerformed(CommandEvent param) {
							this.outer.val$self.pointDialog.dispose();
	                        // Cancel returns to the point picker for the same endpoint.
	                        this.outer.val$self.showPointPicker(this.outer.val$kind);
							
						}
                    	
                    });
                    val$self.pointDialog.show();
                } else {
                    MAP.closeRecStore();
                    Label nolabel = new Label("No Points..Please Add");
                    nolabel.getStyle().setFgColor(16728128, true);
                    val$self.pointDialog.addComponent(nolabel);
                    val$self.pointDialog.addCommand(new ActionItem("Cancel"){
                    	
                    	 private final MAP$12 outer = MAP$12.this;
						public final void actionPerformed(CommandEvent param) {
							this.outer.val$self.pointDialog.dispose();
	                        this.outer.val$self.showPointPicker(this.outer.val$kind);
							
						}
                    	
                    });
                    val$self.pointDialog.show();
                }
            }
            catch (Exception ea) {
                MAP.closeRecStore();
                return;
            }
        }
		
	}

}
