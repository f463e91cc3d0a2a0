/*
 * Drop-down selector built on ChoiceGroup. The closed box paints and sizes itself through the
 * application's look, and opening it shows a second ChoiceGroup over the same model inside a popup
 * container. The popup is created lazily on first open and is repositioned on every show or hide,
 * below the box or above it when room is short. The inherited handlesInput flag serves as the open
 * state, so focus opens the list and an action on the list flips it closed again. Model, renderer
 * and smooth-scrolling changes are passed on to the drop-down list once it exists.
 */
import javax.microedition.lcdui.Canvas;

public final class ComboBox extends ChoiceGroup {

    private Container dropdownContainer;

    private ChoiceGroup dropdownList;

    private ActivationToggle popup;

    public ComboBox() {

        this(new ListModel());

    }

    private ComboBox(final ListModel model) {

        super(model);

        setName("ComboBox");

        ((ListItemRenderer) renderer).numbered = false;

        inputOnFocus = false;

        scrollVisible = false;

        fixedSelection = 1;

    }

    /**
     * Empty override: losing focus runs none of the superclass's blur handling.
     */
    public void onBlur() {

    }

    public void selectItem(final int index) {

        super.selectItem(index, false);

    }

    public void selectItem(final int index, final boolean suppressEvents) {

        super.selectItem(index, false);
    }

    public void setModel(ListModel listModel) {

        super.setModel(listModel);

        // The list exists only after the first open; before that, the popup picks up the model
        // when it is built.
        if (dropdownList != null) {

            dropdownList.setModel(listModel);
        }

    }

    public void setPopupVisible(boolean visible) {

        super.setHandlesInput(visible);

        // Every call goes through createPopup, so size and position are recomputed from the box's
        // current place on each open or close.
        createPopup().setActive(visible);

        if (isSmoothScrolling()) {

            if (visible) {

                // While open, the list is registered for form animation; closing removes it again.
                getForm().registerAnimated(dropdownList);

                dropdownList.selectItem(dropdownList.getSelectedIndex(), true);

            }

            else {

                getForm().deregisterAnimated(dropdownList);
            }

        }

    }

    public void setSmoothScrolling(final boolean smoothScrolling) {

        super.setSmoothScrolling(smoothScrolling);

        if (dropdownList != null) {

            dropdownList.setSmoothScrolling(smoothScrolling);

        }

    }

    public void togglePopup() {

        setPopupVisible(!handlesInput);

    }

    private RenderedItem createDropdownContainer() {

        dropdownList = createDropdownList();

        dropdownList.addActionListener(new CommandListener2() {

            public void actionPerformed(CommandEvent evt) {

                // Choosing an item closes the popup, because handlesInput is true while it is
                // open.
                setPopupVisible(!ComboBox.this.handlesInput);

                repaint();
            }

        });

        final Container panel = new Container(new BorderLayout());

        panel.setScrollableY(false);

        panel.addWithConstraints("Center", dropdownList);

        dropdownContainer = panel;

        return dropdownContainer;
    }

    private ChoiceGroup createDropdownList() {

        final ChoiceGroup dropdownList = new ChoiceGroup(model) {

            public void togglePopup() {

                ComboBox.this.setPopupVisible(!ComboBox.this.handlesInput);

                ComboBox.this.repaint();
            }

            public void onKeyPressed(int keyCode) {

                // Left and right keys are swallowed so they never reach the list's default key
                // handling.
                if (Platform.getInstance().getGameAction(keyCode) != Canvas.LEFT

                        && Platform.getInstance().getGameAction(keyCode) != Canvas.RIGHT) {

                    super.onKeyPressed(keyCode);
                }

            }

            public void onKeyReleased(int keyCode) {

                if (Platform.getInstance().getGameAction(keyCode) != Canvas.LEFT

                        && Platform.getInstance().getGameAction(keyCode) != Canvas.RIGHT) {

                    super.onKeyReleased(keyCode);
                }

            }

            public boolean isPopupList() {

                return true;
            }

        };

        dropdownList.setSmoothScrolling(isSmoothScrolling());

        dropdownList.fixedSelection = fixedSelection;

        dropdownList.setItemRenderer(renderer);

        dropdownList.setStyle(Application.getInstance().getComponentStyle("ComboBoxPopup"));

        return dropdownList;
    }

    private ActivationToggle createPopup() {

        if (popup == null) {

            popup = new ActivationToggle(getForm(), createDropdownContainer());

        }

        else {

            // Later opens reuse the popup and only refresh the renderer and model, which may have
            // changed since the last open.
            dropdownList.setItemRenderer(renderer);

            dropdownList.setModel(model);

        }

        int popdownY = getAbsoluteY() + getHeight();

        // The height is the preferred height, clipped to the space between the box's bottom edge
        // and the form's bottom.
        int popupHeight = Math.min(getForm().getHeight() - popdownY

                , dropdownContainer.getPreferredSize().height);

        // not enough room below the combo box: open the list above it
        if ((getForm().getHeight() - popdownY)

        < dropdownList.getElementSize(true).height * 3) {

            // Example: a form 320 tall and a box at y 280 that is 20 tall give popdownY 300 and 20
            // pixels of room; with 25-pixel items the popup becomes 75 tall and starts at y 205.
            popupHeight = dropdownList.getElementSize(true).height * 3;

            popdownY = getAbsoluteY() - popupHeight;

        }

        dropdownContainer.setHeight(popupHeight);

        dropdownContainer.setX(getAbsoluteX());

        dropdownContainer.setY(popdownY);

        dropdownContainer.setWidth(getWidth());

        dropdownContainer.fixedBounds = true;

        final Style laf = dropdownContainer.getStyle();

        laf.setBgColor(getStyle().bgColor, true);

        laf.setBgTransparency(255);

        laf.setBorder(null);

        laf.setPadding(0, 0, 0, 0);

        laf.setMargin(0, 0, 0, 0);

        dropdownContainer.validate();

        return popup;
    }

    public void handleFocus(int action, int keyCode) {

        if (enabled) {

            // Any focus action on an enabled box opens the drop-down.
            setPopupVisible(true);
        }

    }

    public void paint(Painter graphics) {

        Application.getInstance().look.paintComboBox(graphics, this);

    }

    public Size calcPreferredSize() {

        return Application.getInstance().look.createForComboBox(this);
    }
}
