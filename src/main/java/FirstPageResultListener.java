public final class FirstPageResultListener implements CommandListener2 {

	private final MenuItem[] menuItems;
	private final ChoiceGroup choices;
	private final MAP map;
	
	public FirstPageResultListener(MAP map, MenuItem[] menuItems, ChoiceGroup choices) {
		 this.map = map;
	        this.menuItems = menuItems;
	        this.choices = choices;
	}

	/**
	 * Opens a four-option dialog for a place. RouteActionListener gets this object, the list and
	 * the dialog, so it can close the dialog after a choice.
	 */
	public final void actionPerformed(CommandEvent event) {
		Alert dialog = new Alert();
        dialog.setLayout(new BoxLayout(2));
        dialog.setTitle("");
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
        choiceList.addActionListener(new RouteActionListener(this, choiceList, dialog));
        dialog.addComponent(choiceList);
        dialog.show();
		
	}

	/**
	 * These static accessors expose the captured menu items, choices and map to
	 * RouteActionListener.
	 */
	public static MenuItem[] getMenuItems(FirstPageResultListener o) {
		return o.menuItems;
	}

	public static ChoiceGroup getChoices(FirstPageResultListener o) {
		return o.choices;
	}

	public static MAP getMap(FirstPageResultListener o) {
		return o.map;
	}

}
