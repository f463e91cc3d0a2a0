/**
 * Shows a help form with a list of topics in English or Arabic, chosen by the lang code passed in,
 * and opens the help text for the topic the user picks. Selecting an item passes its text, its
 * position and the same lang through forwardHelpPage to showHelpPage. That method picks a dialog
 * by position, or for position 7 builds a separate form listing turn instructions. That form draws
 * each instruction with the nested TurnIcon renderer, which loads an image keyed by the row index
 * and aligns the text by the global MAP.lang rather than the lang given here. The order in which
 * the constructor adds topics must match the index checks in showHelpPage.
 */
public final class HelpMenu extends Form {

    /**
     * Holds the English labels for the signs form. It has eight entries, index-aligned with
     * instructionsAr, because TurnIcon picks each image from the row index. For example, entry 2,
     * "Turn right", is drawn with the image whose path contains 2.
     */
    public static String[] instructionsEn = new String[]{"Stay straight",
        "Stay right", "Turn right", "Turn sharp right", "Make U-turn",
        "Turn sharp left", "Turn left", "Stay left"};
    public static String[] instructionsAr = new String[]{"تابع بخطّ مستقيم",
        "الزم اليمين", "انعطف يميناً", "انعطف إلى أقصى اليمين", "استدر",
        "انعطف إلى أقصى الشمال", "انعطف شمالاً", "الزم الشمال"};

    /**
     * lang must not be null, since compareTo is called on it. Only the exact codes "en" or "ar"
     * set a title and fill the list; any other value leaves an untitled, empty list.
     */
    public HelpMenu(final String lang) {
        setScrollable(false);
        ChoiceGroup list;
        (list = new ChoiceGroup()).setItemRenderer(new MAP.TextItemRenderer());
        list.setSmoothScrolling(false);
        // Form scrolling is turned off above, so the list is given the form's current full width
        // and height to fill the screen itself.
        list.setPreferredSize(new Size(getWidth(), getHeight()));

        if (lang.compareTo("en") == 0) {
            setTitle("Help");

            list.addItem("Navigation");
            list.addItem("Zooming");
            list.addItem("Track ON");
            list.addItem("Cities");
            list.addItem("Direction");
            list.addItem("Search");
            list.addItem("Favorites");
            list.addItem("Signs");
            // This last item, index 8, names the other language. showHelpPage only shows a dialog
            // text for it and does not change the language here.
            list.addItem("بالعربية");
        }
        if (lang.compareTo("ar") == 0) {
            setTitle("مساعدة");

            list.addItem("التصفّح");
            list.addItem("التقريب");
            list.addItem("تتبع");
            list.addItem("المدن");
            list.addItem("وجهة التنقّل");
            list.addItem("البحث");
            list.addItem("المفضّلات");
            list.addItem("الاشارات");
            list.addItem("In English");
        }


        // The selection is read when the event fires. The item's text becomes the dialog title,
        // its index picks the topic, and lang is the value the constructor captured.
        list.addActionListener(new CommandListener2() {

            public final void actionPerformed(final CommandEvent e) {
                HelpMenu.forwardHelpPage(HelpMenu.this,
                        list.getSelectedItem().toString(),
                        list.getSelectedIndex(), lang);

            }
        });

        addComponent(list);

        addCommand(new ActionItem("Back") {

            public final void actionPerformed(final CommandEvent e) {
                HelpMenu.this.back();
            }
        });

    }//constructor

    /**
     * Each index test is a separate if, but index holds one value, so at most one branch runs. An
     * index outside 0 to 8, or a lang other than "en" or "ar", shows nothing.
     */
    private void showHelpPage(String title, int index, String lang) {
        if (lang.compareTo("en") == 0) {
            if (index == 0) {
                showDialog(title, "To navigate the map, use the joystick or the keypad. Use '2' or UP to move up, '8' or DOWN to move down, '4' or LEFT to move left, and '6' or RIGHT to move right. Use '5' or the Select button for selection and while using map options. As you navigate, the new area will be blank, and it will take several seconds while the map data dowloads. In order to navigate faster, press and hold the key. ",
                        "Back", null);
            }
            if (index == 1) {
                showDialog(title, "Use  '#' to zoom in and '*' to zoom out.",
                        "Back", null);
            }
            if (index == 2) {
                showDialog(title, "Use Track ON option to display your current location on the map using the built-in GPS. This option is only functional for mobiles mounted with the GPS chip.",
                        "Back", null);
            }
            if (index == 3) {
                showDialog(title, "Use “Cities” to go directly to 26 predefined Arabic cities.",
                        "Back", null);
            }
            if (index == 4) {
                showDialog(title, "Use the “Direction” option option to receive direction instructions and routing between the location of the cursor on the map and any favorite point, or between your favorite points. Direction instructions and routing between 2 points on the map can be selected when using map keypad 5 or Select Button.",
                        "Back", null);
            }
            if (index == 5) {
                showDialog(title, "To search for POI, use the Search command. Insert your query in the textbox, and then click the OK button. Search can be performed by selecting the option when clicking map keypad 5 or Select button.",
                        "Back", null);
            }
            if (index == 6) {
                showDialog(title, "Use the “Favorites” option to show, edit, hide and jump between your favorite points. In order to add a POI to your favorites, you will need to fill in some information. The fields marked with a * are required. Furthermore, you will have the option to add a picture to your POI and to decide whether it is a private or a public point of interest.",
                        "Back", null);
            }
            if (index == 8) {
                showDialog(title, "Use this option to switch to Arabic maps.",
                        "Back", null);
            }
            // Index 7 is the Signs topic, which opens a form instead of a dialog. The branches are
            // exclusive, so placing this test after index 8 changes nothing.
            if (index == 7) {
                showSignsPage(lang);
            }
        }
        if (lang.compareTo("ar") == 0) {
            if (index == 0) {
                showDialog(title, "من أجل تصفح الخريطة، استخدم الرقم 2 أو سهم الصعود من لوحة المفاتيح الرقمية للصعود، والرقم 8 أو سهم النزول للنزول، والرقم 4 أو سهم اليسار للانتقال يسارا، والرقم 6 أو سهم اليمين للانتقال يمينا. أما المفتاح 5 ومفتاح الاختيار فإنهما يستخدمان للاختيارات وخلال ظهور الخريطة. وأثناء عملية التصفح، ستكون المنطقة الجديدة فارغة لأن تحميل المعلومات يتطلب  بضعة ثوان. ومن أجل عملية تصفح أسرع، إبق ضاغطا على المفتاح.",
                        "رجوع", null);
            }
            if (index == 1) {
                showDialog(title, "استخدم المفتاح #  للتقريب والمفتاح * للتبعيد.",
                        "رجوع", null);
            }
            if (index == 2) {
                showDialog(title, "استخدم خيار التتبع من أجل إظهار موقعك الحالي على الخريطة مستخدما نظام تحديد المواقع بواسطة السواتل المدمج. وإن هذا الخيار شغال في الهاتف الجوال المزوّد برقاقة تحديد المواقع جغرافيا",
                        "رجوع", null);
            }
            if (index == 3) {
                showDialog(title, " استخدم خيار المدن للذهاب مباشرة إلى 26 مدينة محددة مسبقا.",
                        "رجوع", null);
            }
            if (index == 4) {
                showDialog(title, "استخدم خيار الوجهة للحصول على تعليمات حول وجهة التنقل والطريق ما بين مؤشر الفأرة على الخريطة وأي نقطة مفضلة أو مابين نقاط مفضلة. ويمكنك اختيار تعليمات حول التوجه والطرق ما بين نقطتين على الخريطة لدى استخدام المفاتيح رقم 5 أو زر الاختيار.",
                        "رجوع", null);
            }
            if (index == 5) {
                showDialog(title, "للبحث عن نقطة مثيرة للاهتمام، استخدم قائمة البحث الموجودة  تحت الخريطة. أدخل سؤالك  في مربّع النص وأنقر على الزر في مربع النص. وتتم عملية البحث عبر انتقاء الخيار عند النقر على المفتاح  رقم 5 أو زر الاختيار.",
                        "رجوع", null);
            }
            if (index == 6) {
                showDialog(title, "استخدم خيار \"المفضلة\" لإظهار نقاط الاهتمام الخاصة بك، وتحريرها، ، وإخفائها، والانتقال ما بينها. من أجل إضافة هذه النقاط سوف يطلب منك إدخال بعض المعلومات ( إن الحقول ذات العلامة * إجبارية). علاوة على ذلك، سوف تتمكن من إضافة صورة إلى نقطة اهتمامك مع إمكانية تحديد ما إذا كانت هذه النقطة خاصة أو عامة.",
                        "رجوع", null);
            }
            if (index == 8) {
                showDialog(title, "استخدم هذا الخيار للانتقال إلى الخرائط باللغة الانكليزيّة.",
                        "رجوع", null);
            }
            if (index == 7) {
                showSignsPage(lang);
            }
        }

    }

    /**
     * Builds a new form on every call, with a Back command that returns from it and a list filled
     * from the instruction array for the language. Any lang other than "en" or "ar" shows nothing.
     */
    private void showSignsPage(String lang) {

        if (lang.compareTo("en") == 0) {
            Form alert;
            (alert = new Form("Signs")).setLayout(new BoxLayout(2));
            alert.addCommand(new ActionItem("Back") {

                public final void actionPerformed(final CommandEvent e2) {
                    // alert is an effectively final local, so the anonymous command can capture it
                    // and call back on the form it belongs to.
                    alert.back();
                }
            });

            ChoiceGroup list;
            (list = new ChoiceGroup(instructionsEn)).setItemRenderer(new TurnIcon());
            alert.addComponent(list);
            alert.show();

        }
        if (lang.compareTo("ar") == 0) {
            Form alert;
            (alert = new Form("الاشارات")).setLayout(new BoxLayout(2));
            alert.addCommand(new ActionItem("رجوع") {

                public final void actionPerformed(final CommandEvent e2) {
                    alert.back();
                }
            });

            ChoiceGroup list;
            (list = new ChoiceGroup(instructionsAr)).setItemRenderer(new TurnIcon());
            alert.addComponent(list);
            alert.show();
        }

    }

    /**
     * A single Label instance is reused for every row. render overwrites its text, icon, alignment
     * and focus, then returns itself, so a returned item stays valid only until the next render
     * call.
     */
    public final static class TurnIcon extends Label implements ItemRenderer {

        public TurnIcon() {
            super("");
        }

        public final RenderedItem render(final ChoiceGroup list,
                final Object object, int index, boolean focused) {
            setText("" + object);
            try {
                // The image path is built from the row index, so row 3 loads "/gif/[T3].gif". Any
                // load failure is swallowed: setIcon is skipped, and the shared label keeps
                // whatever icon it held before.
                setIcon(Image2.load("/gif/[T"+index+"].gif"));
                
            } catch (Exception e) {
            }
            setSmoothScrolling(false);
            // Alignment follows MAP.lang, not the lang handed to HelpMenu, so the two can differ.
            // If MAP.lang is any other value, the alignment settings left by the previous render
            // stay in place.
            if (MAP.lang.compareTo("en") == 0) {
                setAlignment(1);
            }
            if (MAP.lang.compareTo("ar") == 0) {
                setTextPosition(1);
                setAlignment(3);
            }
            this.focused = focused;
            return this;
        }

        /**
         * Returns null, so the renderer supplies no separate item for the focused row.
         */
        public final RenderedItem getFocusItem() {
            return null;
        }
    }

    /**
     * The list's listener calls this static entry point, which passes its arguments unchanged to
     * the private showHelpPage of the given menu.
     */
    public static void forwardHelpPage(HelpMenu menu, String title, int index, String lang) {
        menu.showHelpPage(title, index, lang);
    }
}
