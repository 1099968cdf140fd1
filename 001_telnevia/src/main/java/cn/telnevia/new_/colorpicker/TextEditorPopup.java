package cn.telnevia.new_.colorpicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Popup text editor made of a StyledText inside a gray composite; the margin shows as a gray
 * border. Controls are built on open and disposed on close. Listeners can veto open, confirm and
 * cancel through EditResult.doit. Undo and redo are kept in memory.
 */
public class TextEditorPopup {
    
    /**
     * Maximum number of undo entries; the oldest is dropped when a new edit arrives at this limit.
     */
    public static final int MAX_HISTORY = 50;
    
    public static final int DEFAULT_MARGIN = 1;        //pixels

    private boolean singleLine;
    private boolean undoEnabled;
    private Composite container;                        // main composite surface
    private StyledText textArea;                        // text editing area
    private int margin;                                 // edge margin in pixels

    private List<ExtendedModifyEvent> undoStack;
    private List<ExtendedModifyEvent> redoStack;
    /**
     * One-shot flag: the next ExtendedModify event is not recorded. It is set before programmatic
     * changes (initial text, undo, redo) and cleared by the listener.
     */
    private boolean applyingUndo;

    private List<EditStateListener> stateListeners = null;

    /**
     * constructor
     *
     * @param singleLine when true the text area is multi-line and Shift+Enter inserts a line break
     * @param undoEnabled enabled undo
     */
    public TextEditorPopup(boolean singleLine, boolean undoEnabled) {
        this.singleLine = singleLine;
        this.undoEnabled = undoEnabled;
        this.margin = DEFAULT_MARGIN;
        this.applyingUndo = false;
        this.undoStack = new ArrayList<>();
        this.redoStack = new ArrayList<>();
    }

    /**
     * open with parent to display
     *
     * @param parent parent window
     */
    public void open(Composite parent, String widgetText) {
        open(parent, widgetText, null, true);
    }

    /**
     * open with parent to display
     *
     * @param parent parent window
     */
    public void open(Composite parent, String widgetText, boolean takeFocus) {
        open(parent, widgetText, null, takeFocus);
    }

    /**
     * open with parent to display
     *
     * @param parent parent window
     * @param location location to display pop-up window
     * @param takeFocus flag whether take focus
     */
    public void open(Composite parent, String widgetText, Point location, boolean takeFocus) {
        if (null == parent || parent.isDisposed()) {
            return;
        }

        // Controls and history are rebuilt only when closed. Reopening a popup that is still open
        // keeps its widgets, undo and redo.
        if (isClosed()) {
            this.undoStack.clear();
            this.redoStack.clear();
            createControls(parent);
        }

        if (null != widgetText) {
            // The initial text is applied without becoming an undo entry.
            this.applyingUndo = true;
            this.textArea.setText(widgetText);
        }

        if (null != location) {
            // Pack gives the container its preferred size before positioning. Without a location,
            // the size and position stay unchanged.
            this.container.pack();
            this.container.setLocation(location);
        }

        // if doit, process other logic; otherwise cancel operation
        EditResult state = createState();
        // If a listener clears doit, the popup is cancelled. cancel fires onCancel and closes only
        // if that state's doit stays true.
        fireOpen(state);
        if (state.doit) {
            this.textArea.setVisible(true);
            if (takeFocus) {
                this.textArea.setFocus();
            }
        } else {
            cancel();
        }
    }

    /**
     * is disposed
     *
     * @return true: disposed, or false
     */
    public boolean isClosed() {
        return this.container == null || this.container.isDisposed();
    }

    /**
     * get container
     *
     * @return container
     */
    public Composite getContainer() {
        return this.container;
    }

    /**
     * get textArea
     *
     * @return textArea
     */
    public StyledText getTextArea() {
        return this.textArea;
    }

    /**
     * get widget text
     *
     * @return widget text
     */
    public String getText() {
        return this.textArea != null && !this.textArea.isDisposed() ? this.textArea.getText() : null;
    }

    /**
     * create control
     *
     * @param parent control's parent
     */
    protected void createControls(Composite parent) {
        // SWT.NO_FOCUS plus this override sends focus requests on the container to the text area.
        this.container = new Composite(parent, SWT.NO_FOCUS) {
            @Override
            public boolean setFocus() {
                return textArea.setFocus();
            }
        };
        this.container.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_GRAY));
        // The margin is read here, so setMargin changes the layout only when controls are next
        // created.
        GridLayoutFactory.fillDefaults().margins(this.margin, this.margin).applyTo(this.container);

        // As the constructor doc says, a true singleLine gives a multi-line area and false a
        // single-line one.
        int flags = singleLine ? SWT.MULTI : SWT.SINGLE;
        flags |= SWT.H_SCROLL | SWT.V_SCROLL;
        this.textArea = new StyledText(this.container, flags);
        // Both scroll bars exist because of the H_SCROLL/V_SCROLL flags but start hidden.
        // getHorizontalBar, getVerticalBar, setScrollBarsVisible and computeTextSize depend on
        // them being non-null.
        setScrollBarsVisible(false, false);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this.textArea);
        this.textArea.addListener(SWT.Traverse, new Listener() {
            @Override
            public void handleEvent(org.eclipse.swt.widgets.Event e) {
                if (e.keyCode == SWT.ESC) {
                    // Clearing doit consumes ESC so it is not used for traversal, then cancels.
                    e.doit = false;
                    cancel();
                } else if ((e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)) {
                    // Enter confirms, except Shift+Enter when singleLine is true (multi-line
                    // area); that key is left to the text area.
                    if (!singleLine || (e.stateMask & SWT.SHIFT) == 0) {
                        e.doit = false;
                        confirm();
                    }
                }
            }
        });

        this.textArea.addListener(SWT.KeyDown, new Listener() {
            @Override
            public void handleEvent(org.eclipse.swt.widgets.Event e) {
                if ((e.stateMask & SWT.CTRL) != 0) {
                    // Ctrl+Z undoes and Ctrl+Y redoes, only when undo is enabled.
                    if (e.keyCode == 'z' && undoEnabled) {
                        undo();
                    } else if (e.keyCode == 'y' && undoEnabled) {
                        redo();
                    }
                }
            }
        });

        this.textArea.addListener(SWT.Modify, new Listener() {
            @Override
            public void handleEvent(org.eclipse.swt.widgets.Event e) {
                // Every modification reports the current text to listeners through onClose; the
                // popup stays open.
                fireClose(createState());
            }
        });

        this.textArea.addExtendedModifyListener(new ExtendedModifyListener() {
            @Override
            public void modifyText(ExtendedModifyEvent event) {
                if (applyingUndo) {
                    applyingUndo = false;
                    return;
                }
                // The newest entry is at index 0. Example: with 50 entries, a new edit removes
                // index 49 and inserts at 0, so the size stays 50. Any new user edit discards the
                // redo history.
                if (undoStack.size() == MAX_HISTORY) {
                    undoStack.remove(undoStack.size()-1);
                }
                undoStack.add(0, event);
                redoStack.clear();
            }
        });
    }

    /**
     * create edit result
     *
     * @return edit result
     */
    private EditResult createState() {
        return new EditResult(this, getText());
    }

    /**
     * confirm
     */
    protected void confirm() {
        EditResult state = createState();
        // The popup closes only if every listener leaves doit true.
        fireConfirm(state);
        if (state.doit) {
            close();
        }
    }

    /**
     * cancel
     */
    protected void cancel() {
        EditResult state = createState();
        fireCancel(state);
        if (state.doit) {
            close();
        }
    }

    /**
     * add state listener
     *
     * @param listener state listener
     */
    public void addStateListener(EditStateListener listener) {
        if (this.stateListeners == null) {
            this.stateListeners = new ArrayList<>();
        }
        this.stateListeners.add(listener);
    }

    /**
     * remove state listener
     *
     * @param listener state listener
     */
    public void removeStateListener(EditStateListener listener) {
        if (null == this.stateListeners) {
            return;
        }
        this.stateListeners.remove(listener);
        // An empty list is dropped so the fire methods return early.
        if (this.stateListeners.isEmpty()) {
            this.stateListeners = null;
        }
    }

    /**
     * fire state listener with confirm event
     *
     * @param state state with event
     */
    protected void fireConfirm(EditResult state) {
        if (null == this.stateListeners) {
            return;
        }
        for (EditStateListener listener : this.stateListeners) {
            listener.onConfirm(state);
        }
    }

    /**
     * fire state listener with open event
     *
     * @param state state with event
     */
    protected void fireOpen(EditResult state) {
        if (null == this.stateListeners) {
            return;
        }
        for (EditStateListener listener : this.stateListeners) {
            listener.onOpen(state);
        }
    }

    /**
     * fire state listener with cancel event
     *
     * @param state state with event
     */
    protected void fireCancel(EditResult state) {
        if (null == this.stateListeners) {
            return;
        }
        for (EditStateListener listener : this.stateListeners) {
            listener.onCancel(state);
        }
    }

    /**
     * fire state listener after the text was modified
     *
     * @param state state with event
     */
    protected void fireClose(EditResult state) {
        if (null == this.stateListeners) {
            return;
        }
        for (EditStateListener listener : this.stateListeners) {
            listener.onClose(state);
        }
    }

    /**
     * close
     * @return close flag
     */
    public boolean close() {
        // Calling close again is harmless; it always returns true.
        if (isClosed()) {
            return true;
        }

        Composite parent = this.container.getParent();
        this.container.dispose();
        this.container = null;
        this.textArea = null;

        // After the popup is disposed, focus goes back to the parent.
        parent.setFocus();
        return true;
    }

    /**
     * compute size
     *
     * @param x the width hint (can be SWT.DEFAULT)
     * @param y the height hint (can be SWT.DEFAULT)
     * @return the preferred size of the popup without the sizes of the scroll bars.
     *         See Control.computeSize for side effects.
     */
    public Point computeTextSize(int x, int y) {
        // Requires an open popup. The scroll bar sizes are subtracted even while they are hidden.
        // Example: a preferred 200x40 with 15-pixel bars gives 185x25.
        Point p = this.container.computeSize(x,y);
        p.x -= getVerticalBar().getSize().x;
        p.y -= getHorizontalBar().getSize().y;
        return p;
    }

    /**
     * compute the trim of the popup: the container's trim plus the text area's trim plus the margins.
     *
     * @param x x-coordinate of client area
     * @param y y-coordinate of client area
     * @param width width client area's
     * @param height height client area's
     * @return Rectangle trim rectangle
     */
    public Rectangle computeTrim(int x, int y, int width, int height) {
        // Combines both trims and the margin on each side. Example: x 0, width 100, margin 1; a
        // container trim of x -1, width 102 and a text trim of x -2, width 104 give x -4 and width
        // 108.
        Rectangle rect = this.container.computeTrim(x, y, width, height);
        Rectangle rect2 = this.textArea.computeTrim(x, y, width, height);
        rect.x += rect2.x - x - this.margin;
        rect.y += rect2.y - y - this.margin;
        rect.width += rect2.width - width + 2 * this.margin;
        rect.height += rect2.height - height + 2 * this.margin;
        return rect;
    }

    /**
     * set text
     *
     * @param text text
     */
    public void setText(String text) {
        // Does nothing when closed or for null text.
        if (isClosed() || text == null) {
            return;
        }

        this.textArea.setText(text);
        // Places the caret after the new text.
        this.textArea.setCaretOffset(this.textArea.getText().length());
    }

    /**
     * insert content at offset
     *
     * @param text inserting content
     */
    public void insertText(String text) {
        if (isClosed() || text == null) {
            return;
        }

        // insert replaces the selection. Example: caret 8 with 3 characters selected gives offset
        // 5; inserting "ab" puts the caret at 7.
        int offset = this.textArea.getCaretOffset() - getSelectionCount();
        this.textArea.insert(text);
        this.textArea.setCaretOffset(offset + text.length());
    }

    /**
     * insert tail
     *
     * @param text appending content
     */
    public void appendText(String text) {
        if (isClosed() || text == null) {
            return;
        }

        this.textArea.append(text);
        // Places the caret after the appended text.
        this.textArea.setCaretOffset(this.textArea.getCharCount());
    }

    /**
     * selection as x is start;y is end
     *
     * @return the selection start (x) and end (y)
     * @see StyledText#getSelection()
     */
    public Point getSelection() {
        return this.textArea.getSelection();
    }

    /**
     * get the number of selected characters.
     *
     * @return the length of the selection
     */
    public int getSelectionCount() {
        return this.textArea.getSelectionCount();
    }

    /**
     * get the selected text.
     *
     * @return selected text or null
     * @see StyledText#getSelectionText()
     */
    public String getSelectionText() {
        return this.textArea.getSelectionText();
    }

    public Point getSelectionRange() {
        return this.textArea.getSelectionRange();
    }

    /**
     * set selection as start is selected start; end is selected end
     *
     * @param start selection start
     * @param end selection end
     */
    public void setSelection(int start, int end) {
        this.textArea.setSelection(start, end);
    }

    /**
     * set selection range from start to start addition length.
     *
     * if "start" is negative, the selection will start at 0; if "start" is greater than the length of the content, the selection will start at the end of the content.
     * if "length" is negative the caret will be placed at start, and no text will be selected.
     *
     * @param start selected range start
     * @param length selected range length
     */
    public void setSelectionRange(int start, int length) {
        this.textArea.setSelectionRange(start, length);
    }

    /**
     * select all text
     */
    public void selectAll() {
        this.textArea.selectAll();
    }

    /**
     * get caret offset.
     *
     * @return caretOffset must be >=0 and <= getCharCount()
     */
    public int getCaretOffset() {
        return this.textArea.getCaretOffset();
    }

    /**
     * get text area's current font object.
     *
     * <p>If user-specified style ranges have been set that specify non-default fonts, those fonts will not be reported by this method.</p>
     *
     * @return the receiver's font
     * @see #setFont(Font)
     * @see StyledText#getFont()
     */
    public Font getFont() {
        return this.textArea.getFont();
    }

    /**
     * set caret offset
     *
     * @param offset must be >=0 and <= getCharCount()
     */
    public void setCaretOffset(int offset) {
        this.textArea.setCaretOffset(offset);
    }

    /**
     * set font
     *
     * @param font the new font (or null)
     * @see StyledText#setFont(Font)
     */
    public void setFont(Font font) {
        this.textArea.setFont(font);
    }

    /**
     * get horizontal bar
     *
     * @return receiver's horizontal scrollbar (or null). Return null if the receiver does not have a horizontal scrollbar.
     */
    public ScrollBar getHorizontalBar() {
        return this.textArea.getHorizontalBar();
    }

    /**
     * getVerticalBar
     *
     * @return receiver's vertical scrollbar (or null). Return null if the receiver does not have a vertical scrollbar.
     */
    public ScrollBar getVerticalBar() {
        return this.textArea.getVerticalBar();
    }

    /**
     * set scroll bars visibility
     *
     * @param horizontal
     * @param vertical
     */
    public void setScrollBarsVisible(boolean horizontal, boolean vertical) {
        getHorizontalBar().setVisible(horizontal);
        getVerticalBar().setVisible(vertical);
    }

    /**
     * copy selection to clipboard
     * @see StyledText#copy()
     */
    public void copy() {
        this.textArea.copy();
    }

    /**
     * cut selection to clipboard
     *
     * @see StyledText#cut()
     */
    public void cut() {
        this.textArea.cut();
    }

    /**
     * paste
     *
     * @see StyledText#paste()
     */
    public void paste() {
        this.textArea.paste();
    }

    /**
     * delete selection
     */
    public void deleteSelection() {
        // Inserting an empty string replaces the selection with nothing.
        this.textArea.insert("");
    }

    /**
     * undo recently events; cancels the popup when there is nothing to undo
     */
    public void undo() {
        // With nothing to undo, Ctrl+Z behaves like Escape, subject to the listeners' veto.
        if (this.undoStack.isEmpty()) {
            cancel();
            return;
        }

        // Reverses the newest edit and turns the entry into its inverse for redo. Example: typing
        // "abc" at 4 records start 4, length 3, replaced "". Undo removes "abc", and the entry
        // becomes length 0, replaced "abc".
        ExtendedModifyEvent event = this.undoStack.remove(0);
        String replacedText = this.textArea.getTextRange(event.start, event.length);
        // Without the flag, the replacement would be recorded as a new edit and would clear the
        // redo stack.
        this.applyingUndo = true;
        this.textArea.replaceTextRange(event.start, event.length, event.replacedText);

        event.length = event.replacedText.length();
        event.replacedText = replacedText;
        // Selects the restored text.
        this.textArea.setSelectionRange(event.start, event.length);
        this.redoStack.add(0, event);
    }

    /**
     * redo recently events
     */
    public void redo() {
        // With nothing to redo, this does nothing.
        if (this.redoStack.isEmpty()) {
            return;
        }

        // Mirror of undo: reapplies the edit and pushes its inverse back on the undo stack. The
        // flag keeps the redo stack intact.
        ExtendedModifyEvent event = this.redoStack.remove(0);
        String replacedText = this.textArea.getTextRange(event.start, event.length);
        this.applyingUndo = true;
        this.textArea.replaceTextRange(event.start, event.length, event.replacedText);

        event.length = event.replacedText.length();
        event.replacedText = replacedText;
        this.textArea.setSelectionRange(event.start, event.length);
        this.undoStack.add(0, event);
    }

    /**
     * These delegates require an open popup; after close, container and textArea are null.
     */
    public Rectangle getBounds() {
        return this.container.getBounds();
    }

    public Display getDisplay() {
        return this.container.getDisplay();
    }

    public Point getLocation() {
        return this.container.getLocation();
    }

    public Point getSize() {
        return this.container.getSize();
    }

    public void setBounds(int x, int y, int width, int height) {
        this.container.setBounds(x, y, width, height);
    }

    public void setBounds(Rectangle bounds) {
        this.container.setBounds(bounds);
    }

    public void setLocation(int x, int y) {
        this.container.setLocation(x, y);
    }

    public void setLocation(Point point) {
        this.container.setLocation(point);
    }

    public void setSize(int x, int y) {
        this.container.setSize(x, y);
    }

    public void setSize(Point point) {
        this.container.setSize(point);
    }

    public Point toControl(int x, int y) {
        return this.container.toControl(x, y);
    }

    public Point toControl(Point point) {
        return this.container.toControl(point);
    }

    public Point toDisplay(int x, int y) {
        return this.container.toDisplay(x, y);
    }

    public Point toDisplay(Point point) {
        return this.container.toDisplay(point);
    }

    public void setMenu(Menu menu) {
        this.textArea.setMenu(menu);
    }

    /**
     * get margin
     *
     * @return margin
     */
    public int getMargin() {
        return this.margin;
    }

    /**
     * set margin
     *
     * @param margin margin
     */
    public void setMargin(int margin) {
        // Used by computeTrim right away, but applied to the layout only at the next open of a
        // closed popup.
        this.margin = margin;
    }
}
