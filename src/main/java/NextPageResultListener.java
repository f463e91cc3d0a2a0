/**
 * Opens a dialog on each action, offering four choices for a result: On map, From here, To here
 * and Add to favorite. A MapCommandListener handles the choice. It gets this listener, the new
 * list and the dialog, and reads the map, menu items and choice group captured here through the
 * static accessors.
 */
public final class NextPageResultListener implements CommandListener2 {

	private final MenuItem[] menuItems;
	private final ChoiceGroup choices;
	private final MAP map;
	
	public NextPageResultListener(MAP map, MenuItem[] menuItems, ChoiceGroup choices) {
		super();
		 this.map = map;
	        this.menuItems = menuItems;
	        this.choices = choices;
	}

	/**
	 * Same dialog as FirstPageResultListener, but choices go to MapCommandListener.
	 */
	public final void actionPerformed(CommandEvent event) {
		Alert dialog = new Alert();
        dialog.setLayout(new BoxLayout(2));
        dialog.setTitle("");
        // Cancel only disposes the dialog, so no choice is acted on.
        dialog.addCommand(new ActionItem("Cancel"){

            public final void actionPerformed(CommandEvent event) {
                dialog.dispose();
            }
        });
        ChoiceGroup choiceList = new ChoiceGroup();
        choiceList.setSmoothScrolling(true);
        choiceList.getStyle().setPadding(0, true);
        choiceList.setFixedSelection(false);
        choiceList.setItemRenderer(new MAP.TextItemRenderer());
        choiceList.addItem("On map");
        choiceList.addItem("From here");
        choiceList.addItem("To here");
        choiceList.addItem("Add to favorite");
        // The selected indexes 0 to 3 follow the order in which the items were added above.
        choiceList.addActionListener(new MapCommandListener(this, choiceList, dialog));
        dialog.addComponent(choiceList);
        dialog.show();
		
	}

	/**
	 * These static accessors expose the captured fields to MapCommandListener.
	 */
	public static MenuItem[] getMenuItems(NextPageResultListener o) {
		return o.menuItems;
	}

	public static ChoiceGroup getChoices(NextPageResultListener o) {
		return o.choices;
	}

	public static MAP getMap(NextPageResultListener o) {
		return o.map;
	}

}
