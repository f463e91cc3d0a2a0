/**
 * Builds a non-modal alert that lists point-of-interest categories in English or Arabic, depending
 * on MAP.lang, and then shows it. Activating a row and pressing the search command follow the same
 * path: dispose the alert, store the search parameters in MAP's static fields, then call
 * MAP.Quickcommitsearch with the same values. Row 0 runs the events search. Any other row builds a
 * "mappoi," filter from the English category name, and Arabic rows reach that name through
 * categoryOrder. With any other language the alert is still shown, but with no title, list or
 * commands.
 */
public final class QuickSearchMenu {
    
    /**
     * English category names, shown as the English rows. Each one also becomes the text after
     * "mappoi," in the search filter, and the Arabic branch reads it through getCategoryNames.
     */
    private static final String[] categoryNames = new String[] {
        "Events",
        "Airport",
        "Bank",
        "Bus Station",
        "Car Rental",
        "Dining",
        "Education",
        "Embassy",
        "Entertainment",
        "Gas Station",
        "Government",
        "Hospital",
        "Hotel",
        "Mall",
        "Metro",
        "Museum",
        "Parking",
        "Pharmacy",
        "Worship"
    };
    
    /**
     * Arabic rows in their own display order. Only the index of the selected row is used, so these
     * strings never reach the search filter.
     */
    private static final String[] categoryNamesAr = new String[] {
        "نشاطات",
        "بنك",
        "تأجير سيارات",
        "ترفيه",
        "تعليم",
        "حكومي",
        "سفارة",
        "صيدلية",
        "عبادة",
        "فندق",
        "متحف",
        "مترو",
        "محطة اتوبيس",
        "محطة وقود",
        "مركز تسوق",
        "مستشفى",
        "مطار",
        "مطاعم",
        "موقف"        
    };
    
    /**
     * Maps each Arabic row index to an index into categoryNames, so all three arrays must stay 19
     * long and each value 0 to 18 must appear once. For example, Arabic row 1 maps to 2, which is
     * "Bank", and row 16 maps to 1, which is "Airport".
     */
    private static final int[] categoryOrder = new int[] {
        0,
        2,
        4,
        8,
        6,
        10,
        7,
        17,
        18,
        12,
        15,
        14,
        3,
        9,
        13,
        11,
        1,
        5,
        16        
    };
    
    public QuickSearchMenu() {
        Alert alert = new Alert();
        // compareTo returns 0 only on an exact match, so "en" and "ar" pick the branch and any
        // other code matches neither.
        if (MAP.lang.compareTo("en") == 0) {
            alert.setTitle("Quick Search");
            alert.setLayout(new BoxLayout(2));
            alert.setModal(false);

            final ChoiceGroup choiceGroup = new ChoiceGroup(categoryNames);
            // Rows are drawn by MAP.TextItemRenderer rather than ListItemRenderer, so they carry
            // no "1." style numbering.
            choiceGroup.setItemRenderer(new MAP.TextItemRenderer());
            // Runs when a row is activated directly. Its body must stay in step with the Search
            // command below, because both trigger the same search.
            choiceGroup.addActionListener(new CommandListener2() {
                public void actionPerformed(CommandEvent evt) {
                    alert.dispose();
                    MAP.helpstatus = true;
                    MAP.doml = false;
                    // Index 0 ("Events") runs the events search with type "generic3".
                    if (choiceGroup.getSelectedIndex() == 0) {
                        // The values are stored in MAP's fields and also passed to
                        // Quickcommitsearch, so the fields match the search just started.
                        MAP.searchOffset = -10;
                        MAP.searchQuery = ".";
                        MAP.searchTypeCode = "generic3";
                        MAP.searchFilter = "eventsPoi";
                        MAP.Quickcommitsearch(".", "generic3", "eventsPoi");
                        return;
                    }
                    MAP.searchOffset = -10;
                    MAP.searchQuery = ".";
                    MAP.searchTypeCode = "generic3,rdescen";
                    // The selected item is the English name itself; picking "Hotel", for example,
                    // gives the filter "mappoi,Hotel".
                    MAP.searchFilter = "mappoi," + choiceGroup.getSelectedItem().toString();
                    MAP.Quickcommitsearch(".", "generic3,rdescen", "mappoi," + choiceGroup.getSelectedItem().toString());
                }
            });
            choiceGroup.wrapAround = true;
            choiceGroup.setFocusable(false);
            // The list is sized to the alert's current width and height, so it fills the alert.
            choiceGroup.setPreferredSize(new Size(alert.getWidth(),alert.getHeight()));
            alert.addComponent(choiceGroup);
            // Duplicates the row listener for users who press the command instead of activating a
            // row.
            alert.addCommand(new ActionItem("Search") {
                public void actionPerformed(CommandEvent evt) {
                    alert.dispose();                    
                    MAP.helpstatus = true;
                    MAP.doml = false;
                    if (choiceGroup.getSelectedIndex() == 0) {
                        MAP.searchOffset = -10;
                        MAP.searchQuery = ".";
                        MAP.searchTypeCode = "generic3";
                        MAP.searchFilter = "eventsPoi";
                        MAP.Quickcommitsearch(".", "generic3", "eventsPoi");
                        return;
                    }
                    MAP.searchOffset = -10;
                    MAP.searchQuery = ".";
                    MAP.searchTypeCode = "generic3,rdescen";
                    MAP.searchFilter = "mappoi," + choiceGroup.getSelectedItem().toString();
                    MAP.Quickcommitsearch(".", "generic3,rdescen", "mappoi," + choiceGroup.getSelectedItem().toString());
                }
            });
            // Cancel only closes the alert and leaves MAP's search state untouched.
            alert.addCommand(new ActionItem("Cancel") {
                public void actionPerformed(CommandEvent evt) {
                    alert.dispose();
                }
            });
        }
        // This is a separate if, not an else: each branch compares MAP.lang on its own.
        if (MAP.lang.compareTo("ar") == 0) {
            alert.setTitle("بحث سريع");
            alert.setLayout(new BoxLayout(2));
            alert.setModal(false);

            // The same list setup as the English branch, with the Arabic names and Arabic command
            // labels.
            final ChoiceGroup choiceGroup = new ChoiceGroup(categoryNamesAr);
            choiceGroup.setItemRenderer(new MAP.TextItemRenderer());
            choiceGroup.addActionListener(new CommandListener2() {
                public void actionPerformed(CommandEvent evt) {
                    alert.dispose();
                    MAP.helpstatus = true;
                    MAP.doml = false;
                    if (choiceGroup.getSelectedIndex() == 0) {
                        MAP.searchOffset = -10;
                        MAP.searchQuery = ".";
                        MAP.searchTypeCode = "generic3";
                        MAP.searchFilter = "eventsPoi";
                        MAP.Quickcommitsearch(".", "generic3", "eventsPoi");
                        return;
                    }
                    MAP.searchOffset = -10;
                    MAP.searchQuery = ".";
                    MAP.searchTypeCode = "generic3,rdescen";
                    // The selected index is translated through categoryOrder, so the filter always
                    // carries the English name. Arabic row 2, for example, maps to 4 and gives
                    // "mappoi,Car Rental".
                    MAP.searchFilter = "mappoi," + getCategoryNames()[getCategoryOrder()[choiceGroup.getSelectedIndex()]];
                    MAP.Quickcommitsearch(".", "generic3,rdescen", "mappoi," + getCategoryNames()[getCategoryOrder()[choiceGroup.getSelectedIndex()]]);
                }
            });
            choiceGroup.wrapAround = true;
            choiceGroup.setFocusable(false);
            choiceGroup.setPreferredSize(new Size(alert.getWidth(),alert.getHeight()));
            alert.addComponent(choiceGroup);
            alert.addCommand(new ActionItem("ابحث") {
                public void actionPerformed(CommandEvent evt) {
                    alert.dispose();                    
                    MAP.helpstatus = true;
                    MAP.doml = false;
                    if (choiceGroup.getSelectedIndex() == 0) {
                        MAP.searchOffset = -10;
                        MAP.searchQuery = ".";
                        MAP.searchTypeCode = "generic3";
                        MAP.searchFilter = "eventsPoi";
                        MAP.Quickcommitsearch(".", "generic3", "eventsPoi");
                        return;
                    }
                    MAP.searchOffset = -10;
                    MAP.searchQuery = ".";
                    MAP.searchTypeCode = "generic3,rdescen";
                    // Must use the same mapping as the row listener above, or the command and the
                    // row would search different categories.
                    MAP.searchFilter = "mappoi," + getCategoryNames()[getCategoryOrder()[choiceGroup.getSelectedIndex()]];
                    MAP.Quickcommitsearch(".", "generic3,rdescen", "mappoi," + getCategoryNames()[getCategoryOrder()[choiceGroup.getSelectedIndex()]]);
                }
            });
            alert.addCommand(new ActionItem("الغاء") {
                public void actionPerformed(CommandEvent evt) {
                    alert.dispose();
                }
            });
        }
        // Runs for every language, including one that matched neither branch.
        alert.show();
    }

    /**
     * @return the categoryNames
     */
    public static String[] getCategoryNames() {
        // Returns the shared static array itself, so changes made by a caller affect every later
        // search filter.
        return categoryNames;
    }

    /**
     * @return the categoryOrder
     */
    public static int[] getCategoryOrder() {
        // Returns the shared array itself. Its entries are indexes into getCategoryNames, one for
        // each Arabic row.
        return categoryOrder;
    }
}
