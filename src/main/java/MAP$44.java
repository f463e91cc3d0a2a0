public final class MAP$44 extends ActionItem {

	public MAP$44(MAP map,String name) {
		super(name);
	}

	public final void actionPerformed(final CommandEvent param) {
		MAP.mapForm.show();
        final Alert dialog = new Alert("Coordinates");
        dialog.setLayout(new AlertType(2));
        dialog.setScrollable(false);
        Label latitudeLabel = new Label("Latitude:");
        // Labels use alignment 3 when the language is "ar" and 1 otherwise.
        if (MAP.lang.compareTo("ar") == 0) {
       	 latitudeLabel.setAlignment(3);
        } else {
       	 latitudeLabel.setAlignment(1);
        }
        final NumberField latitudeField = new NumberField();
        latitudeField.inputMode = 2;
        latitudeField.setInputModes(new String[]{"123"});
        latitudeField.getStyle().setBackgroundColor(0, true);
        latitudeField.getStyle().setBorderColor(0, true);
        dialog.add(latitudeLabel);
        dialog.add(latitudeField);
        Label longitudeLabel = new Label("Longitude:");
        if (MAP.lang.compareTo("ar") == 0) {
       	 longitudeLabel.setAlignment(3);
        } else {
       	 longitudeLabel.setAlignment(1);
        }
        final NumberField longitudeField = new NumberField();
        longitudeField.inputMode = 2;
        longitudeField.setInputModes(new String[]{"123"});
        longitudeField.getStyle().setBackgroundColor(0, true);
        longitudeField.getStyle().setBorderColor(0, true);
        dialog.add(longitudeLabel);
        dialog.add(longitudeField);
        dialog.addCommand(new ActionItem("Back"){
        	
           public final void actionPerformed(CommandEvent param) {
                dialog.dispose();
                MAP.coodg.show();
            }
        });
        dialog.addCommand(new ActionItem("Go to"){
        	
            public final void actionPerformed(CommandEvent param) {
            	 // Go to does nothing until both fields hold text.
            	 if (((TextInput) latitudeField).text == null) {
                     return;
                 }
                 if (((TextInput) longitudeField).text == null) {
                     return;
                 }
                 dialog.dispose();
                 // moveTo takes longitude, then latitude, then zoom 11.
                 MAP.mapItem.moveTo(Double.parseDouble(((TextInput) longitudeField).text), Double.parseDouble(((TextInput) latitudeField).text), 11);
            }
         });
        dialog.show();
	}

	
}
