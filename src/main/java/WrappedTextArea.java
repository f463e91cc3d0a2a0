/*
 * Breaks its text into display lines that fit the inner width (the width minus two style margins)
 * and caches them. The platform text editor is used for changes. setText drops the cache and
 * resets the caret. getLines rewraps lazily when the cache is missing or the inner width has
 * changed, and layoutContent, setWidth, getLineCount and getLine all go through it. UP and DOWN
 * scroll by whole lines or give up focus at an edge. A FIRE press followed by a FIRE release opens
 * the editor when editable, as do activate and any resize while not busy. Painting and sizing are
 * delegated to the application's look.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class WrappedTextArea extends RenderedItem {

    /**
     * Static and shared: new instances copy it as their capacity, and openEditor lowers it after a
     * failed oversize open, which affects areas built later.
     */
    private static int defaultCapacity = 124;
    /**
     * Together with oversizeFailed, this gates the attempt to open the editor with a capacity
     * above 1024.
     */
    private static boolean oversizeAllowed = false;
    private static boolean oversizeFailed = false;
    /**
     * Multiplier on the one-line scroll distance for each UP or DOWN press.
     */
    private int scrollStep = 1;
    private int caretColumn;
    private int caretRow;
    /**
     * Characters treated as spaces during wrapping. They are replaced only in the char copy, never
     * in text.
     */
    public String breakChars = "\t\r";
    /**
     * Passed to the platform editor when it opens.
     */
    public int startIndex = 0;
    /**
         * Holds the value of text.
         */
    public String text = "";
    /**
         * Holds value of property editable.
         */
    public boolean editable = true;
    /**
         * Holds value of property capacity.
         */
    public int capacity = defaultCapacity;
    /**
     * Minimum visible rows. With autoGrow, getEffectiveRows raises it to the line count.
     */
    public int rows = 1;
    /**
         * Holds value of property columns.
         */
    public int columns = 3;
    /**
     * Wrapped lines; null means the next getLines call must rewrap.
     */
    private Vector lines;
    /**
     * Inner width the cached lines were wrapped for. The initial -1 never matches a real width, so
     * the first getLines call always wraps.
     */
    private int cachedWidth = -1;
    public int lineSpacing = 2;
    /**
     * Set by a FIRE press; onKeyReleased opens the editor only if it is still set.
     */
    private boolean firePending;
    private Vector actionListeners = null;
    public boolean autoGrow = true;
    /**
     * Its width serves as a quick per-character estimate before exact measurement.
     */
    private static char measureChar = 'W';
    /**
     * When true, wrapText keeps the whole text as a single line.
     */
    private boolean locked;

    public WrappedTextArea(int rows, int columns) {
        this("", defaultCapacity, rows, columns, 0);
    }

    public WrappedTextArea(String text, int rows, int columns) {
        this(text, defaultCapacity, rows, columns, 0);
    }

    /**
     * Capacity is at least the text length, so the editor can hold the given text.
     */
    public WrappedTextArea(String text) {
        this(text, Math.max(defaultCapacity, text.length()), 1, 3, 0);
    }

    public WrappedTextArea() {
        this("");
    }

    /**
     * Every public constructor ends here. setText runs before rows and columns are checked: rows
     * must be at least 1 and columns at least 2.
     */
    private WrappedTextArea(String text, int capacity, int rows, int columns, int startIndex) {
        super();
        setName("TextArea");
        title = Application.getInstance().getString("edit", "Edit");
        this.capacity = capacity;
        setText(text);
        this.startIndex = startIndex;
        if (rows <= 0) {
            throw new IllegalArgumentException("rows must be positive");
        }
        if (columns <= 1) {
            throw new IllegalArgumentException("columns must be larger then 1");
        }
        this.rows = rows;
        this.columns = columns;
    }

    public final void setWidth(int width) {
        super.setWidth(width);
        // the width in chars has changed, so the lines need to be wrapped again
        getLines();
    }

    /**
         * Setter for property text.
         * @param text New value of property text.
         */
    public void setText(String text) {
        // Null becomes "". A text longer than capacity raises it to length + 1; for example, 200
        // characters against 124 gives 201.
        this.text = text != null ? text : "";
        setNeedsLayout(true);
        if (capacity < this.text.length()) {
            capacity = (this.text.length() + 1);
        }
        setCaretColumn(0);
        setCaretRow(0);
        // Dropping the cache makes the next getLines call rewrap the new text.
        this.lines = null;
        invalidate();
    }

    public void setCaretColumn(int caretColumn) {
        this.caretColumn = caretColumn;
    }

    public void setCaretRow(int caretRow) {
        this.caretRow = caretRow;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void onKeyPressed(int keyCode) {
        super.onKeyPressed(keyCode);
        int action = Platform.getInstance().getGameAction(keyCode);
        // Remembers the FIRE press; onKeyReleased opens the editor only if this is set.
        firePending = (action == Canvas.FIRE);
        Rectangle bounds = new Rectangle(x, y, getWidth(), getHeight());
        Font2 font = getStyle().font;
        // Scrolls by one line (font height + lineSpacing) times scrollStep, or gives up focus at the
        // bottom edge.
        if (action == Canvas.DOWN) {
            // DOWN scrolls while y plus height is below the total text height. For example, 10
            // lines with a 12-pixel font and spacing 2 give 140 pixels.
            if (y + getHeight() < ((lineSpacing + font.getHeight()) * getLineCount())) {
                bounds.y += (font.getHeight() + lineSpacing) * scrollStep;
                scrollRectToVisible(bounds, this);
            } else {
                setFocused(false);
            }
        } else if (action == Canvas.UP)
            if (y > 0) {
                // Clamped at 0 so the scroll target never goes above the top.
                bounds.y = Math.max(0, bounds.y - ((font.getHeight() + lineSpacing) * scrollStep));
                scrollRectToVisible(bounds, this);
            } else {
                setFocused(false);
            }
    }

    public void activate() {
        maybeOpenEditor();
    }

    public boolean isEditable() {
        return editable;
    }

    public void onKeyReleased(int keyCode) {
        int action = Platform.getInstance().getGameAction(keyCode);
        // A FIRE release opens the editor only after a FIRE press on this item. Any other release
        // leaves firePending as it is.
        if (editable && firePending) {
            if (action == Canvas.FIRE) {
                firePending = false;
                maybeOpenEditor();
                return;
            }
        }
    }

    public final boolean canScrollDown() {
        // True only while focused and only when the bounds' y exceeds the item's height.
        if (isFocused() && (getBounds().y > getHeight())) {
            return true;
        }
        return false;
    }

    public void maybeOpenEditor() {
        if (editable) {
            openEditor();
        }
    }

    public final void openEditor() {
        // Capacities above 1024 are tried first. On IllegalArgumentException, capacity drops by
        // 1024, the shared default is lowered, and the call retries; it ends once capacity falls
        // to 1024 or less and takes the plain branch. For example, 3000 tries 3000, then 1976,
        // then opens at 952.
        if (oversizeAllowed && !oversizeFailed && capacity > 1024) {
            try {
                Platform.getInstance().openTextEditor(this, capacity, startIndex, text);
            } catch (IllegalArgumentException e) {
                // retry with a smaller capacity
                capacity -= 1024;
                setDefaultCapacity(capacity);
                openEditor();
            }
        } else {
            Platform.getInstance().openTextEditor(this, capacity, startIndex, text);
        }
    }

    public void setSize(int width, int height) {
        // While busy, the area only resizes. Otherwise each resize of an editable area also opens
        // the editor.
        if (super.busy) {
            super.setSize(width, height);
            return;
        }
        super.setSize(width, height);
        if (editable) {
            maybeOpenEditor();
        }
    }

    public void focusGained() {
        super.focusGained();
        // Focus is kept only when canScrollDown reports room to scroll; otherwise it is dropped at
        // once.
        setFocused(canScrollDown());
    }

    public void focusLost() {
        super.focusLost();
        setFocused(false);
    }

    public final int getEffectiveRows() {
        if (autoGrow) {
            return Math.max(rows, getLineCount());
        }
        return rows;
    }

    public final void setRows(int rows) {
        // Layout is flagged first so the parent re-measures with the new row count.
        setNeedsLayout(true);
        this.rows = rows;
    }

    public final void layoutContent() {
        // Wrapping first means the look sizes the area from the current line count.
        getLines();
        super.layoutContent();
    }

    private Vector getLines() {
        // Rewraps when nothing is cached or the margins-reduced width has changed since the last
        // wrap.
        if (lines == null || cachedWidth != getWidth() - getStyle().getMargin(3) - getStyle().getMargin(1)) {
            wrapText();
            setNeedsLayout(true);
        }
        return lines;
    }

    public final int getLineCount() {
        Vector l = getLines();
        return l.size();
    }

    public final String getLine(int i) {
        Vector l = getLines();
        // Throws ArrayIndexOutOfBoundsException when i is outside 0 to getLineCount() - 1.
        return (String) l.elementAt(i);
    }

    private static int indexOfChar(char[] chars, char ch, int start, int count) {
        // Searches at most count characters from start and stops at the array end; returns -1 when
        // ch is not found.
        for (int j = start; j < chars.length && j < start + count; j++) {
            if (chars[j] == ch) {
                return j;
            }
        }
        return -1;
    }

    private static boolean fitsWidth(char[] chars, int offset, int count, int width, int charWidth, Font2 font) {
        // The cheap test assumes every character is as wide as measureChar. Only if that estimate
        // fails are the real glyphs measured; both tests are strictly less than width.
        if ((count * charWidth) < width) return true;
        if (font.charsWidth(chars, offset, count) < width) return true;
        return false;
    }

    public static char[] toChars(String s) {
        return s.toCharArray();
    }

    private void wrapText() {
        Style style = getStyle();
        lines = new Vector();
        // cachedWidth is recorded before the early returns, so locked or empty text is not
        // rewrapped until the width changes.
        cachedWidth = getWidth() - style.getMargin(3) - style.getMargin(1);

        if (isLocked()) {
            lines.addElement(text);
            return;
        }

        // Empty text leaves zero lines.
        if (text == null || text.equals("")) {
            return;
        }

        char[] chars = toChars(text);
        int rows = this.rows;
        if (autoGrow) {
            // getLineCount returns the new, still empty Vector here, because cachedWidth already
            // matches, so rows stays this.rows.
            rows = Math.max(rows, getLineCount());
        }

        Font2 font = style.font;
        int charWidth = font.charWidth(measureChar);
        int width = getWidth() - style.getMargin(3) - style.getMargin(1);
        if (width <= 0) {
            // With no usable width, it falls back to at most 10 characters: columns 3 and an
            // 8-pixel measureChar give 24.
            width = Math.min(10, columns) * charWidth;
        }

        // At least 1, so the divisions and line scans below always advance.
        int maxChars = Math.max(1, width / charWidth);
        int lineEnd; // end index of the characters that still fit on the line
        int start = 0; // start offset of the line
        int end = start + maxChars;
        int charcount = chars.length;
        // Make room for a scrollbar
        if ((charcount / maxChars) > Math.max(2, rows)) {
            width -= Application.getInstance().look.getVerticalWidth();
            width -= charWidth / 2; // and shave off half a char
        }
        String breaks = breakChars;
        // The first scan starts maxChars into the text, or at its last character if the text is
        // shorter. Each later scan starts at the next line's start.
        for (int i = Math.max(Math.min(charcount - 1, end), 0); i < charcount; i = start) {
            if (i > charcount) {
                i = charcount;
            }
            char ch2;
            int lastSpace = -1; // last wordbreak char that fits on the line
            int j; // scan index
            String line = "";
            // Extends the line while the characters from start fit the width, remembering the last
            // space or newline and stopping at a newline.
            for (j = i, lineEnd = i; j < charcount && fitsWidth(chars, start, (j - start), width, charWidth, font); j++) {
                ch2 = chars[j];
                if (breaks.indexOf(ch2) > -1) {
                    ch2 = ' '; // translate to space
                    chars[j] = ' '; // translate to space
                }
                if (ch2 == ' ' || ch2 == '\n') {
                    lastSpace = j;
                    if (ch2 == '\n') {
                        break;
                    }
                }
                lineEnd++;
            }
            // Reaching the end of the text, or stopping on a space or newline, also counts as a
            // break point.
            if (j == charcount || chars[j] == ' ' || chars[j] == '\n') {
                lastSpace = j;
            }
            if (lastSpace != -1) {
                // An earlier newline wins, so every newline starts a new line.
                int k = indexOfChar(chars, '\n', start, lastSpace - start);
                if (k > -1 && k < lastSpace) {
                    lastSpace = k;
                }
                line = new String(chars, start, lastSpace - start);
                // The break character itself is skipped and never appears in either line.
                start = lastSpace + 1;
            } else {
                // Walks back from the scan start to find an earlier space, newline or tab.
                for (j = i; lastSpace == -1 && j >= start; j--) {
                    char ch = chars[j];
                    if (ch == ' ' || ch == '\n' || ch == '\t') {
                        lastSpace = j;
                        int k = indexOfChar(chars, '\n', start, lastSpace - start);
                        if (k > -1 && k < lastSpace) {
                            lastSpace = k;
                        }
                        line = new String(chars, start, lastSpace - start);
                        start = lastSpace + 1;
                    }
                }
                if (lastSpace == -1) {
                    // No space found. Split without space..
                    if (lineEnd <= 0) lineEnd = 1;
                    lastSpace = lineEnd;
                    line = new String(chars, start, lastSpace - start);
                    start = lastSpace;
                }
            }
            lines.addElement(line);
        }
    }


    /**
     * @param g painter
     */
    public void paint(Painter g) {
        Application.getInstance().look.paintWrappedTextArea(g, this);
    }

    public Size getPreferredSize() {
        return Application.getInstance().look.createForWrappedTextArea(this, true);
    }

    public final Size getMinimumSize() {
        return Application.getInstance().look.createForWrappedTextArea(this, false);
    }

    public final void fireActionListeners() {
        if (actionListeners != null) {
            // One event object is shared and delivered to the listeners in the order they were
            // added.
            CommandEvent evt = new CommandEvent(this);
            for (int i = 0; i < actionListeners.size(); i++) {
                ((CommandListener2) actionListeners.elementAt(i)).actionPerformed(evt);
            }
        }
    }

    public void setTextAndRedraw(String text) {
        this.setText(text);
        // Requires a parent, because it revalidates the parent after the text is replaced.
        parent.validate();
    }

    public static void setDefaultCapacity(int capacity) {
        // Only areas constructed afterwards pick up the new value; existing ones keep their own
        // capacity.
        WrappedTextArea.defaultCapacity = capacity;
    }

    /**
    	* @return the measureChar
    	*/
    public static char getMeasureChar() {
        return measureChar;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * These fixed answers report the area as not selectable and not interactive, with no length
     * limit (-1), no label, no options and no border.
     */
    public boolean isSelectable() {
        return false;
    }

    public int getMaxLength() {
        return -1;
    }

    public boolean isInteractive() {
        return false;
    }

    public String getLabel() {
        return null;
    }

    public String[] getOptions() {
        return null;
    }

    public boolean isBordered() {
        return false;
    }

}
