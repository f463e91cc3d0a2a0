/**
 * A list shown as one closed row that opens a popup list over the same model.
 */
public final class ComboBox extends List {

    private Container dropdownContainer;

    private List dropdownList;

    private Popup popup;

    public ComboBox() {

        this(new ListModel());

    }

    private ComboBox(final ListModel model) {

        super(model);

        setUIID("ComboBox");

        ((DefaultListCellRenderer) renderer).showNumbers = false;

        inputOnFocus = false;

        ((Component) this).scrollVisible = false;

        fixedSelection = 1;

    }

    public void onBlur() {

    }

    public void selectItem(final int index) {

        super.selectItem(index, false);

    }

    public void selectItem(final int index, final boolean suppressEvents) {

        super.selectItem(index, false);
    }

    /**
     * Once the dropdown list exists, it is kept on the same model.
     */
    public void setModel(ListModel listModel) {

        super.setModel(listModel);

        if (dropdownList != null) {

            dropdownList.setModel(listModel);
        }

    }

    /**
     * handlesInput doubles as the open flag: togglePopup and the list's action read it to decide
     * whether to open or close.
     */
    public void setPopupVisible(boolean visible) {

        super.setHandlesInput(visible);

        createPopup().setActive(visible);

        if (isSmoothScrolling()) {

            if (visible) {

                // With smooth scrolling, the dropdown list is animated only while the popup is
                // open.
                getComponentForm().registerAnimated((Animation) dropdownList);

                dropdownList.selectItem(dropdownList.getSelectedIndex(), true);

            }

            else {

                getComponentForm().deregisterAnimated(dropdownList);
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

        setPopupVisible(!((Component) this).handlesInput);

    }

    private Component createDropdownContainer() {

        dropdownList = createDropdownList();

        dropdownList.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // Picking an item closes the popup, because handlesInput is true while it is open.
                setPopupVisible(!((Component) ComboBox.this).handlesInput);

                repaint();
            }

        });

        final Container panel = new Container(new BorderLayout());

        panel.setScrollableY(false);

        panel.addComponent("Center", dropdownList);

        dropdownContainer = panel;

        return dropdownContainer;
    }

    private List createDropdownList() {

        final List dropdownList = new List(model) {

            public void togglePopup() {

                ComboBox.this.setPopupVisible(!((Component) ComboBox.this).handlesInput);

                ComboBox.this.repaint();
            }

            public void keyPressed(int keyCode) {

                if (Display.getInstance().getGameAction(keyCode) != 2

                        && Display.getInstance().getGameAction(keyCode) != 5) {

                    super.keyPressed(keyCode);
                }

            }

            public void keyReleased(int keyCode) {

                if (Display.getInstance().getGameAction(keyCode) != 2

                        && Display.getInstance().getGameAction(keyCode) != 5) {

                    super.keyReleased(keyCode);
                }

            }

            public boolean isPopupList() {

                return true;
            }

        };

        dropdownList.setSmoothScrolling(isSmoothScrolling());

        dropdownList.fixedSelection = fixedSelection;

        dropdownList.setRenderer(renderer);

        dropdownList.setStyle(UIManager.getInstance().getComponentStyle("ComboBoxPopup"));

        return dropdownList;
    }

    /**
     * The popup is built on first use. Later calls refresh the renderer and model, which may have
     * changed. Position and size are recomputed on every call.
     */
    private Popup createPopup() {

        if (popup == null) {

            popup = new Popup(getComponentForm(), createDropdownContainer());

        }

        else {

            dropdownList.setRenderer(renderer);

            dropdownList.setModel(model);

        }

        // By default the popup opens just below the combo box, no taller than the room left in the
        // form.
        int popdownY = getAbsoluteY() + getHeight();

        int popupHeight = Math.min(getComponentForm().getHeight() - popdownY

                , dropdownContainer.getPreferredSize().height);

        // not enough room below the combo box: open the list above it
        if ((getComponentForm().getHeight() - popdownY)

        < dropdownList.getElementSize(true).height * 3) {

            // The list is fixed at three rows and placed above the box. For example, with 20 px
            // rows it is 60 px high and its top sits 60 px above the combo's top.
            popupHeight = dropdownList.getElementSize(true).height * 3;

            popdownY = getAbsoluteY() - popupHeight;

        }

        dropdownContainer.setHeight(popupHeight);

        dropdownContainer.setX(getAbsoluteX());

        dropdownContainer.setY(popdownY);

        dropdownContainer.setWidth(getWidth());

        // Keeps layout from overriding the bounds set here.
        dropdownContainer.fixedBounds = true;

        final Style laf = dropdownContainer.getStyle();

        // Matches the combo's background, fully opaque, with no border, padding or margin, so its
        // edges line up with the combo.
        laf.setBackground(getBackground());

        laf.setBgTransparency(255);

        laf.setBorder((Border) null);

        laf.setPadding(0, 0, 0, 0);

        laf.setMargin(0, 0, 0, 0);

        dropdownContainer.revalidate();

        return popup;
    }

    public void handleFocus(int action, int keyCode) {

        // An enabled combo opens its popup when it gains focus.
        if (enabled) {

            setPopupVisible(true);
        }

    }

    public void register(Graphics graphics) {

        UIManager.getInstance().lookAndFeel.drawComboBox(graphics, this);

    }

    public Dimension getRenderState() {

        return UIManager.getInstance().lookAndFeel.getComboBoxPreferredSize(this);
    }
}
