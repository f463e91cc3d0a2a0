/**
 * Paints scroll bars from the "Scroll" and "ScrollThumb" skins; the abstract methods size and
 * paint other widgets.
 */
public abstract class ScrollBarRenderer {
    public long delayMs = 50L;
    public int trackColor = 1996488704;
    private int thumbColor = 13421772;
    public Icon topArrow;
    public Icon bottomArrow;
    public Icon leftArrow;
    public Icon rightArrow;
    public Icon thumbStart;
    public Icon thumbEnd;
    public boolean visible = true;
    public int alpha = 150;
    public boolean dragging;
    public FocusTarget focusTarget;
    public Image2[] thumbImages = new Image2[3];
    private Skin barSkin;
    private Skin thumbSkin;

    public void layout(Widget lightweightJScrollBar) {
    }

    public abstract void paintButton(Painter g, Button button);

    public abstract void paintComboBox(Painter g, ComboBox comboBox);

    public abstract void paintLabel(Painter g, Label label);

    public abstract void paintRadioButton(Painter g, RadioButton radioButton);

    public abstract void paintWrappedTextArea(Painter g, WrappedTextArea wrappedTextArea);

    public abstract void paintWrappedTextAreaBack(Painter g, WrappedTextArea wrappedTextArea);

    public abstract void paintWrappedTextAreaFront(Painter g, WrappedTextArea wrappedTextArea);

    public abstract Size createForButton(Button button);

    public abstract Size createForLabel(Label label);

    public abstract Size createForChoiceGroup(ChoiceGroup choiceGroup);

    public abstract Size createForRadioButton(RadioButton radioButton);

    public abstract Size createForWrappedTextArea(WrappedTextArea wrappedTextArea, boolean plain);

    public abstract Size createForWrappedTextAreaPlain(WrappedTextArea wrappedTextArea);

    public abstract Size createForComboBox(ComboBox comboBox);

    /**
     * scrollPosition and scrollBarSize are fractions of the bar length, giving the thumb offset
     * and length.
     */
    public final void paintVertical(Painter g, Widget scrollBar, float scrollPosition, float scrollBarSize) {
        paintScrollBar(g, scrollBar, scrollPosition, scrollBarSize, true);
    }

    public final void paintHorizontal(Painter g, Widget scrollBar, float min, float max) {
        paintScrollBar(g, scrollBar, min, max, false);
    }

    /**
     * The bar sits on the right edge (vertical) or bottom edge (horizontal) of the widget, with
     * thickness taken from the skin.
     */
    private void paintScrollBar(Painter g, Widget scrollBar, float min, float max, boolean vertical) {
        int x;
        int y;
        int height;
        int width;
        if (vertical) {
            x = scrollBar.getX() + scrollBar.getWidth() - getVerticalWidth();
            y = scrollBar.getY();
            height = scrollBar.getHeight();
            width = getVerticalWidth();
        } else {
            x = scrollBar.getX();
            y = scrollBar.getY() + scrollBar.getHeight() - getHorizontalHeight();
            height = getHorizontalHeight();
            width = scrollBar.getWidth();
        }
        // Skins load lazily and stay cached until reset().
        if (barSkin == null || thumbSkin == null) {
            barSkin = SkinManager.getInstance().getSkin("Scroll");
            thumbSkin = SkinManager.getInstance().getSkin("ScrollThumb");
        }
        // Inset indexes 0 and 2 trim top and bottom, 1 and 3 trim left and right.
        int scrollBarInnerX = x + barSkin.getInset(1);
        int scrollBarInnerY = y + barSkin.getInset(0);
        int scrollBarInnerWidth = width - (barSkin.getInset(1) + barSkin.getInset(3));
        int scrollBarInnerHeight = height - (barSkin.getInset(0) + barSkin.getInset(2));
        // Without an image, the bar falls back to a flat background colour at the skin alpha.
        if (barSkin.image != null) {
            fillTiled(g, barSkin, scrollBarInnerX, scrollBarInnerY, scrollBarInnerWidth, scrollBarInnerHeight);
        } else {
            g.setColor(barSkin.backgroundColor);
            g.fillRect(scrollBarInnerX, scrollBarInnerY, scrollBarInnerWidth, scrollBarInnerHeight, barSkin.getAlpha());
        }
        int thumbX = scrollBarInnerX + thumbSkin.getInset(1);
        int thumbY = scrollBarInnerY + thumbSkin.getInset(0);
        int thumbWidth = scrollBarInnerWidth - (thumbSkin.getInset(1) + thumbSkin.getInset(3));
        int thumbHeight = scrollBarInnerHeight - (thumbSkin.getInset(0) + thumbSkin.getInset(2));
        int thumbOffset;
        int thumbLength;
        if (vertical) {
            // Thumb size uses the whole widget length, not the inner one: height 200, min 0.25,
            // max 0.1 give offset 50 and length 22.
            thumbOffset = (int) (scrollBar.getHeight() * min);
            thumbLength = ((int) (scrollBar.getHeight() * max)) + 2;
        } else {
            thumbOffset = (int) (scrollBar.getWidth() * min);
            thumbLength = ((int) (scrollBar.getWidth() * max)) + 2;
        }
        if (thumbSkin.image != null) {
            if (vertical) {
                fillTiled(g, thumbSkin, thumbX, thumbY + thumbOffset, thumbWidth, thumbLength);
            } else {
                fillTiled(g, thumbSkin, thumbX + thumbOffset, thumbY, thumbLength, thumbHeight);
            }
        } else {
            g.setColor(thumbSkin.highlightColor);
            if (vertical) {
                g.fillRect(thumbX, thumbY + thumbOffset, thumbWidth, thumbLength, thumbSkin.getAlpha());
            } else {
                g.fillRect(thumbX + thumbOffset, thumbY, thumbLength, thumbHeight, thumbSkin.getAlpha());
            }
        }
    }

    private static void fillTiled(Painter g, Skin skin, int x, int y, int width, int height) {
        // An empty area or a missing image draws nothing.
        if (width == 0 || height == 0) {
            return;
        }
        Image2 result;
        if ((result = skin.image) == null) {
            return;
        }
        if (skin.isStretched()) {
            // Stretched skins are scaled only when the size differs.
            if (result.getWidth() != width || result.getHeight() != height) {
                result = result.scale(width, height);
            }
            g.drawImage(result, x, y);
        } else {
            int imageWidth = result.getWidth();
            int imageHeight = result.getHeight();
            // Tiles from the top-left; the last row and column may extend past width and height.
            for (int xi = 0; xi < width; xi += imageWidth) {
                for (int yi = 0; yi < height; yi += imageHeight) {
                    g.drawImage(result, x + xi, y + yi);
                }
            }
        }
    }

    public final void paintBackground(Painter g2, Widget scrollBar) {
        Skin skin = scrollBar.getSkin();
        g2.setColor(skin.baseColor);
        // Only the colour is set here; nothing is drawn.
        if (scrollBar.focused) {
            g2.setColor(skin.highlightColor);
        } else {
            g2.setColor(thumbColor);
        }
    }

    /**
     * Bar thickness is the left and right insets plus margins of the "Scroll" skin.
     */
    public final int getVerticalWidth() {
        if (barSkin == null) {
            barSkin = SkinManager.getInstance().getSkin("Scroll");
        }
        return barSkin.getInset(1) + barSkin.getInset(3) + barSkin.getMargin(1) +
                barSkin.getMargin(3);
    }

    public final int getHorizontalHeight() {
        if (barSkin == null) {
            barSkin = SkinManager.getInstance().getSkin("Scroll");
        }
        return barSkin.getInset(0) + barSkin.getInset(2) + barSkin.getMargin(0) +
                barSkin.getMargin(2);
    }

    /**
     * Drops the cached skins so the next paint or size query reloads them from SkinManager.
     */
    public final void reset() {
        barSkin = null;
        thumbSkin = null;
    }
}
