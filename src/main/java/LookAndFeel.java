/**
 * Base for widget painting and sizing, where each subclass supplies the per-widget paint and size
 * methods. The base class draws scroll bars itself from two styles, "Scroll" and "ScrollThumb".
 * These are fetched from the Application on first use and cached until reset clears them. Bar
 * thickness comes from the padding and margin of the "Scroll" style, so the same style fixes both
 * the bar's size and its inner track.
 */
public abstract class LookAndFeel {
    public long delayMs = 50L;
    public int trackColor = 1996488704;
    private int thumbColor = 13421772;
    public Image2 topArrow;
    public Image2 bottomArrow;
    public Image2 leftArrow;
    public Image2 rightArrow;
    public Image2 thumbStart;
    public Image2 thumbEnd;
    public boolean visible = true;
    /**
     * Set: RenderedItem.paintComponent paints no scroll bars.
     */
    public boolean hideScrollBar;
    public int alpha = 150;
    public boolean dragging;
    public RenderedItem focusTarget;
    public Image2[] thumbImages = new Image2[3];
    /**
     * Cached "Scroll" style. It is null until a paint or size query loads it, and reset sets it
     * back to null.
     */
    private Style barSkin;
    private Style thumbSkin;

    public void layout(RenderedItem scrollBar) {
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

    public abstract Size createForWrappedTextArea(WrappedTextArea wrappedTextArea, boolean preferred);

    public abstract Size createForWrappedTextAreaPlain(WrappedTextArea wrappedTextArea);

    public abstract Size createForComboBox(ComboBox comboBox);

    /**
     * The last two arguments are multiplied by the widget's height, so 0.5 puts the thumb halfway
     * down.
     */
    public final void paintVertical(Painter g, RenderedItem scrollBar, float scrollPosition, float scrollBarSize) {
        paintScrollBar(g, scrollBar, scrollPosition, scrollBarSize, true);
    }

    public final void paintHorizontal(Painter g, RenderedItem scrollBar, float scrollPosition, float scrollBarSize) {
        paintScrollBar(g, scrollBar, scrollPosition, scrollBarSize, false);
    }

    /**
     * A vertical bar sits flush with the widget's right edge and a horizontal one with its bottom
     * edge. Thickness comes from getVerticalWidth or getHorizontalHeight.
     */
    private void paintScrollBar(Painter g, RenderedItem scrollBar, float scrollPosition, float scrollBarSize, boolean vertical) {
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
        // Both styles are reloaded if either is null, because the size getters may have loaded
        // only barSkin.
        if (barSkin == null || thumbSkin == null) {
            barSkin = Application.getInstance().getComponentStyle("Scroll");
            thumbSkin = Application.getInstance().getComponentStyle("ScrollThumb");
        }
        // Padding index 1 is used as the left inset, 3 as right, 0 as top and 2 as bottom, giving
        // the track rectangle inside the bar.
        int scrollBarInnerX = x + barSkin.getPadding(1);
        int scrollBarInnerY = y + barSkin.getPadding(0);
        int scrollBarInnerWidth = width - (barSkin.getPadding(1) + barSkin.getPadding(3));
        int scrollBarInnerHeight = height - (barSkin.getPadding(0) + barSkin.getPadding(2));
        // An image background is tiled or stretched by fillTiled; otherwise the track is filled
        // with the style's background colour and transparency.
        if (barSkin.bgImage != null) {
            fillTiled(g, barSkin, scrollBarInnerX, scrollBarInnerY, scrollBarInnerWidth, scrollBarInnerHeight);
        } else {
            g.setColor(barSkin.bgColor);
            g.fillRect(scrollBarInnerX, scrollBarInnerY, scrollBarInnerWidth, scrollBarInnerHeight, barSkin.getBgTransparency());
        }
        // The thumb is inset inside the track by the thumb style's own padding.
        int thumbX = scrollBarInnerX + thumbSkin.getPadding(1);
        int thumbY = scrollBarInnerY + thumbSkin.getPadding(0);
        int thumbWidth = scrollBarInnerWidth - (thumbSkin.getPadding(1) + thumbSkin.getPadding(3));
        int thumbHeight = scrollBarInnerHeight - (thumbSkin.getPadding(0) + thumbSkin.getPadding(2));
        int thumbOffset;
        int thumbLength;
        if (vertical) {
            // Thumb size uses the whole widget length, not the inner one: height 200, scrollPosition
            // 0.25, scrollBarSize 0.1 give offset 50 and length 22.
            thumbOffset = (int) (scrollBar.getHeight() * scrollPosition);
            thumbLength = ((int) (scrollBar.getHeight() * scrollBarSize)) + 2;
        } else {
            thumbOffset = (int) (scrollBar.getWidth() * scrollPosition);
            thumbLength = ((int) (scrollBar.getWidth() * scrollBarSize)) + 2;
        }
        if (thumbSkin.bgImage != null) {
            if (vertical) {
                fillTiled(g, thumbSkin, thumbX, thumbY + thumbOffset, thumbWidth, thumbLength);
            } else {
                fillTiled(g, thumbSkin, thumbX + thumbOffset, thumbY, thumbLength, thumbHeight);
            }
        } else {
            // Without an image, the thumb uses the style's selection colour rather than its
            // background colour.
            g.setColor(thumbSkin.selectionColor);
            if (vertical) {
                g.fillRect(thumbX, thumbY + thumbOffset, thumbWidth, thumbLength, thumbSkin.getBgTransparency());
            } else {
                g.fillRect(thumbX + thumbOffset, thumbY, thumbLength, thumbHeight, thumbSkin.getBgTransparency());
            }
        }
    }

    /**
     * Returns early for a zero width or height or when there is no image. A stretched style scales
     * the image to the exact area only when its size differs. Otherwise the image is tiled from
     * the top-left in steps of its own size, so the last tile can overrun. For example, width 50
     * with a 16-pixel image draws at 0, 16, 32 and 48.
     */
    private static void fillTiled(Painter g, Style skin, int x, int y, int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        Image2 result;
        if ((result = skin.bgImage) == null) {
            return;
        }
        if (skin.isStretched()) {
            if (result.getWidth() != width || result.getHeight() != height) {
                result = result.scale(width, height);
            }
            g.drawImage(result, x, y);
        } else {
            int imageWidth = result.getWidth();
            int imageHeight = result.getHeight();
            for (int xi = 0; xi < width; xi += imageWidth) {
                for (int yi = 0; yi < height; yi += imageHeight) {
                    g.drawImage(result, x + xi, y + yi);
                }
            }
        }
    }

    /**
     * Only sets a colour and draws nothing. The later setColor call overrides fgColor, leaving the
     * selection colour when focused and thumbColor otherwise.
     */
    public final void paintBackground(Painter g2, RenderedItem scrollBar) {
        Style skin = scrollBar.getStyle();
        g2.setColor(skin.fgColor);
        if (scrollBar.focused) {
            g2.setColor(skin.selectionColor);
        } else {
            g2.setColor(thumbColor);
        }
    }

    /**
     * Thickness is the left and right padding plus the left and right margin of "Scroll". For
     * example, padding 2 and 2 with margin 1 and 1 gives 6.
     */
    public final int getVerticalWidth() {
        if (barSkin == null) {
            barSkin = Application.getInstance().getComponentStyle("Scroll");
        }
        return barSkin.getPadding(1) + barSkin.getPadding(3) + barSkin.getMargin(1) +
                barSkin.getMargin(3);
    }

    /**
     * Same sum taken over the top and bottom sides, indices 0 and 2.
     */
    public final int getHorizontalHeight() {
        if (barSkin == null) {
            barSkin = Application.getInstance().getComponentStyle("Scroll");
        }
        return barSkin.getPadding(0) + barSkin.getPadding(2) + barSkin.getMargin(0) +
                barSkin.getMargin(2);
    }

    /**
     * Drops the cached skins so the next paint or size query reloads them from Application.
     */
    public final void reset() {
        barSkin = null;
        thumbSkin = null;
    }
}
