/**
 * Shows the map form and opens an Alert over it with a latitude field and a longitude field. Back
 * closes the Alert and shows the favorites form. Go to, once both fields hold text, closes the
 * Alert and centres the map item on the typed point.
 */
public final class GoToCoordinatesCommand extends ActionItem {

	public GoToCoordinatesCommand(MAP map,String name) {
		super(name);
	}

	public final void actionPerformed(final CommandEvent event) {
		MAP.mapForm.show();
        final Alert dialog = new Alert("Coordinates");
        dialog.setLayout(new BoxLayout(2));
        dialog.setScrollable(false);
        Label latitudeLabel = new Label("Latitude:");
        // Labels use alignment 3 when the language is "ar" and 1 otherwise.
        if (MAP.lang.compareTo("ar") == 0) {
       	 latitudeLabel.setAlignment(3);
        } else {
       	 latitudeLabel.setAlignment(1);
        }
        final TextField latitudeField = new TextField();
        latitudeField.constraint = 2;
        latitudeField.setInputModes(new String[]{"123"});
        latitudeField.getStyle().setBgColor(0, true);
        latitudeField.getStyle().setBorderColor(0, true);
        dialog.addComponent(latitudeLabel);
        dialog.addComponent(latitudeField);
        Label longitudeLabel = new Label("Longitude:");
        if (MAP.lang.compareTo("ar") == 0) {
       	 longitudeLabel.setAlignment(3);
        } else {
       	 longitudeLabel.setAlignment(1);
        }
        final TextField longitudeField = new TextField();
        longitudeField.constraint = 2;
        longitudeField.setInputModes(new String[]{"123"});
        longitudeField.getStyle().setBgColor(0, true);
        longitudeField.getStyle().setBorderColor(0, true);
        dialog.addComponent(longitudeLabel);
        dialog.addComponent(longitudeField);
        dialog.addCommand(new ActionItem("Back"){
        	
           public final void actionPerformed(CommandEvent event) {
                dialog.dispose();
                // Back goes to the favorites form, not to the map form shown before the dialog
                // opened.
                MAP.favoritesForm.show();
            }
        });
        dialog.addCommand(new ActionItem("Go to"){
        	
            public final void actionPerformed(CommandEvent event) {
            	 // Go to does nothing until both fields hold text.
            	 if (latitudeField.text.length() == 0) {
                     return;
                 }
                 if (longitudeField.text.length() == 0) {
                     return;
                 }
                 // The dialog is closed before the text is parsed. Text that Double.parseDouble
                 // rejects therefore throws NumberFormatException out of this command, and the
                 // dialog is already gone when that happens.
                 dialog.dispose();
                 // setCenter takes longitude, then latitude, then zoom 11.
                 MAP.mapItem.setCenter(Double.parseDouble(longitudeField.text), Double.parseDouble(latitudeField.text), 11);
            }
         });
        dialog.show();
	}

	
}
