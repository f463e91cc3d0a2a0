public final class MAP$30 implements CommandListener2 {

	private final MenuItem[] val$menuItems;
	private final ChoiceGroup val$choices;
	private final MAP val$self;
	
	public MAP$30(MAP map, MenuItem[] menuItems, ChoiceGroup choices) {
		super();
		 this.val$self = map;
	        this.val$menuItems = menuItems;
	        this.val$choices = choices;
	}

	/**
	 * Same dialog as MAP$24, but choices go to ResultOptionListener.
	 */
	public final void actionPerformed(CommandEvent param) {
		Alert dialog = new Alert();
        dialog.setLayout(new BoxLayout(2));
        dialog.setTitle("");
        dialog.addCommand(new ActionItem("Cancel"){

            public final void actionPerformed(CommandEvent param) {
                dialog.dispose();
            }
        });
        ChoiceGroup choiceList = new ChoiceGroup();
        choiceList.setSmoothScrolling(true);
        choiceList.getStyle().setPadding(0, true);
        choiceList.setFixedSelection(false);
        choiceList.setItemRenderer(new MAP.TextItemRenderer());
        choiceList.addItem((Object)"On map");
        choiceList.addItem((Object)"From here");
        choiceList.addItem((Object)"To here");
        choiceList.addItem((Object)"Add to favorite");
        choiceList.addActionListener(new MapCommandListener(this, choiceList, dialog));
        dialog.addComponent(choiceList);
        dialog.show();
		
	}

	/**
	 * These static accessors expose the captured fields to ResultOptionListener.
	 */
	public static MenuItem[] getMenuItems(MAP$30 o) {
		return o.val$menuItems;
	}

	public static ChoiceGroup getChoices(MAP$30 o) {
		return o.val$choices;
	}

	public static MAP getMap(MAP$30 o) {
		return o.val$self;
	}

}
