/*
 * A slider model and widget for a color picker: it keeps a minimum, maximum, selection and
 * increment, draws itself through a pluggable ItemRenderer onto an SWT Composite, and turns
 * left-button presses and drags along its track into snapped values. Mouse changes go through
 * updateSelection, which stores the value and notifies each registered SearchListener with a
 * MatchEntry holding the new and old values; setValues and the plain setters only redraw and never
 * notify. createControl must be called before painting, input, track length or any of the
 * forwarding methods can work, because control stays null until then. dispose drops the listeners,
 * renderer and control references.
 */
package cn.telnevia.new_.colorpicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class SliderControl {
    /**
     * Returned as is by getThumbSize, so this one Point is shared by every instance; changing its
     * public fields would change the size of all sliders.
     */
    private static final Point THUMB_SIZE = new Point(18, 18);
    private static final int MIN_LENGTH = 32;

    /**
     * setValues keeps these in order: maximum >= minimum, selection clamped into [minimum,
     * maximum], and increment at least 1.
     */
    private int minimum;
    private int maximum;
    private int selection;
    private int increment;
    /**
     * Only the orientation bit matters here; the Composite itself is created with SWT.NONE, so
     * these bits never reach it.
     */
    private int style;

    /**
     * Set by a valid left-button press and cleared by any mouse-up; mouse moves only change the
     * value while it is true.
     */
    private boolean dragging;

    private Composite control;
    private ItemRenderer renderer;

    /**
     * Created on the first addSelectionListener, so null means no listener has been added yet or
     * dispose has run.
     */
    private List<SearchListener> selectionListeners;

    /**
     * 使用默认范围创建SliderControl
     */
    public SliderControl() {
        // Range 0..100, selection 0, increment 1.
        this(0, 100);
    }

    /**
     * 使用默认增量创建SliderControl，将其选择设置为最小值
     */
    public SliderControl(int min, int max) {
        this(min, max, min, 1);
    }

    /**
     * 根据 SWT.HORIZONTAL 创建 SliderControl
     */
    public SliderControl(int min, int max, int sel, int inc) {
        // Runs before any control exists, so the redraw in setValues is skipped here.
        setValues(min, max, sel, inc);
        style = SWT.HORIZONTAL;
        // The renderer exists before createControl, so a renderer set early is kept when the
        // control is built.
        renderer = new DefaultRenderer();
    }

    /**
     * 创建Slider的控件。样式只有SWT.HORIZONTAL和SWT.VERTICAL有效
     */
    public void createControl(final Composite parent, int style) {
        // The orientation chosen here decides which mouse coordinate is used, which size counts as
        // the track length and how computeSize pads.
        this.style = normalizeStyle(style);
        control = new Composite(parent, SWT.NONE) {
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                // Triggers a repaint so the renderer draws the new enabled state at once.
                redraw();
            }

            @Override
            public Point computeSize(int wHint, int hHint, boolean changed) {
                Point size = super.computeSize(wHint, hHint, changed);
                // Only unhinted dimensions are changed: the cross axis becomes the thumb size and
                // the track axis is raised to the minimum length. For example, a horizontal slider
                // whose default size is 10 wide gets width 32 and height 18.
                if (SliderControl.this.isHorizontal()) {
                    if (hHint == SWT.DEFAULT)
                        size.y = getThumbSize().y;
                    if (wHint == SWT.DEFAULT && size.x < getMinimumLength())
                        size.x = getMinimumLength();
                } else {
                    if (wHint == SWT.DEFAULT)
                        size.x = getThumbSize().x;
                    if (hHint == SWT.DEFAULT && size.y < getMinimumLength())
                        size.y = getMinimumLength();
                }
                return size;
            }
        };

        // Resets drag state in case createControl is called again on the same instance.
        dragging = false;
        addListeners();
    }

    /**
     * 默认是大拇指(SliderControl的)大小，在控制范围内
     */
    protected Point getThumbSize() {
        return THUMB_SIZE;
    }

    /**
     * 返回此控件大小允许的最小长度
     */
    protected int getMinimumLength() {
        return MIN_LENGTH;
    }

    /**
     * 检查是否设置了水平 (SWT.HORIZONTAL) 或垂直(SWT.VERTICAL) 样式，而不是同时设置两个，
     * 并以掩码形式返回样式返回位。
     */
    private static int normalizeStyle(int style) {
        // Keeps all non-orientation bits and leaves exactly one orientation bit. If neither is
        // set, horizontal is added; if both are set, the horizontal step clears VERTICAL first, so
        // the second test fails and horizontal wins.
        int orientation = SWT.HORIZONTAL | SWT.VERTICAL;

        if ((style & orientation) == 0)
            style |= SWT.HORIZONTAL;

        if ((style & SWT.HORIZONTAL) != 0)
            style = (style & ~orientation) | SWT.HORIZONTAL;
        if ((style & SWT.VERTICAL) != 0)
            style = (style & ~orientation) | SWT.VERTICAL;

        return style;
    }

    protected void addListeners() {
        control.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                // A null renderer leaves the control blank; the mouse handlers below likewise
                // ignore input while it is null.
                if (renderer != null)
                    renderer
                            .paint(e.gc, SliderControl.this, control.getClientArea());
            }
        });

        control.addMouseListener(new MouseListener() {
            public void mouseDown(MouseEvent e) {
                if (e.button == 1 && renderer != null) {
                    // The renderer's preferred width and height act as dead zones at the start and
                    // end of the track. With both 9 and a 200 pixel track, a press counts only for
                    // 9 <= pos < 191.
                    int pos = isHorizontal() ? e.x : e.y;

                    if (pos >= renderer.getPreferredWidth() &&
                            pos < getTrackLength() - renderer.getPreferredHeight()) {
                        // Dragging starts even when the press lands on the current value, so later
                        // moves still update it.
                        dragging = true;
                        int value = pixelToValue(pos);
                        if (value != selection) {
                            updateSelection(value);
                        }
                    }
                }
            }

            public void mouseUp(MouseEvent e) {
                // Cleared for every button, so releasing any button ends a drag.
                dragging = false;
            }

            public void mouseDoubleClick(MouseEvent e) {
            }
        });

        control.addMouseMoveListener(new MouseMoveListener() {
            public void mouseMove(MouseEvent e) {
                if (dragging && renderer != null) {
                    int pos = isHorizontal() ? e.x : e.y;
                    // Clamps to the same margins as mouseDown, so dragging past either end settles
                    // on the minimum or maximum instead of stopping.
                    pos = Math.max(renderer.getPreferredWidth(),
                            Math.min(getTrackLength() - renderer.getPreferredHeight(), pos));
                    int value = pixelToValue(pos);
                    if (value != selection) {
                        updateSelection(value);
                    }
                }
            }
        });
    }

    public Composite getControl() {
        return control;
    }

    public void setValues(int min, int max, int sel, int inc) {
        minimum = min;
        // The clamps below use the raw max. When max < min, selection ends up at min and max - min
        // is negative, so increment becomes 1; e.g. setValues(10, 5, 7, 3) gives maximum 10,
        // selection 10, increment 1.
        maximum = Math.max(min, max);
        selection = Math.max(min, Math.min(max, sel));
        // Never below 1, so pixelToValue never divides by zero, and never above the range width.
        increment = Math.max(1, Math.min(max - min, inc));
        if (control != null)
            control.redraw();
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int sel) {
        // Goes through setValues so the new value is clamped into range; this path redraws but
        // does not notify listeners.
        setValues(minimum, maximum, sel, increment);
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int max) {
        setValues(minimum, max, selection, increment);
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int min) {
        setValues(min, maximum, selection, increment);
    }

    public int getIncrement() {
        return increment;
    }

    public void setIncrement(int inc) {
        setValues(minimum, maximum, selection, inc);
    }

    /**
     * 水平样式horizontal style
     */
    public boolean isHorizontal() {
        // Anything without the VERTICAL bit counts as horizontal, including before createControl.
        return (style & SWT.VERTICAL) == 0;
    }

    /**
     * 当用户使用鼠标拖动大拇指时，标识会视拇指滑块为真。
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * 将像素值转换为最小/最大/增量范围内的值。Note the value has not been assigned to the slider,
     * just returned as a possibility.
     */
    private int pixelToValue(int pixel) {
        // Positions at or inside the margins map straight to the ends. The middle branch is only
        // reached when pw < pixel < track - ph, so its divisor track - pw - ph is always at least
        // 2.
        if (pixel <= renderer.getPreferredWidth())
            return getMinimum();
        else if (pixel >= getTrackLength() - renderer.getPreferredHeight())
            return getMaximum();

        // The product and division are int arithmetic, so they truncate before the float step; the
        // result is then rounded to a multiple of the increment counted from minimum. With pw = ph
        // = 9, track 200, range 0..100, increment 5 and pixel 60: 51 * 100 / 182 = 28, 28 / 5 =
        // 5.6, rounds to 6, giving 30.
        return Math.round((
                (pixel - renderer.getPreferredWidth()) *
                        (maximum - minimum) /
                        (getTrackLength() - renderer.getPreferredWidth() - renderer.getPreferredHeight()) * 1.0f)
                / increment) * increment + minimum;
    }

    /**
     * 轨道上的Slider长度。宽度或高度。
     */
    public int getTrackLength() {
        // Uses the full control size rather than the client area that painting receives, and
        // returns 0 when there is no control.
        return control == null ? 0 : isHorizontal() ? control.getSize().x : control.getSize().y;
    }

    /**
     * 呈现器负责用Slider绘制全部内容。
     */
    public ItemRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(ItemRenderer renderer) {
        // Setting null turns off both painting and mouse handling.
        this.renderer = renderer;
        if (control != null)
            control.redraw();
    }

    protected void updateSelection(int value) {
        // Takes the old value before setSelection overwrites it; the listeners get the requested
        // value, and setSelection clamps what is stored, since snapping can overshoot maximum.
        int oldVal = getSelection();
        setSelection(value);
        fireSelectionChanged(value, oldVal);
    }

    protected void fireSelectionChanged(int value, int oldVal) {
        if (selectionListeners == null)
            return;

        // One MatchEntry is built per change and shared by all listeners, which are called in the
        // order they were added.
        MatchEntry entry = new MatchEntry(this, value, oldVal);
        for (SearchListener l : selectionListeners)
            l.onSelected(entry);
    }

    public void addSelectionListener(SearchListener l) {
        // The same listener may be added twice and is then notified twice.
        if (selectionListeners == null)
            selectionListeners = new ArrayList<>();
        selectionListeners.add(l);
    }

    public void removeSelectionListener(SearchListener l) {
        if (selectionListeners == null)
            return;
        // List.remove drops only the first matching occurrence.
        selectionListeners.remove(l);
    }

    /**
     * After this every forwarding method would dereference a null control, so the object must not
     * be used again without another createControl.
     */
    public void dispose() {
        if (selectionListeners != null) {
            selectionListeners.clear();
            selectionListeners = null;
        }

        dragging = false;
        renderer = null;
        control = null;
    }

    /* Methods forwarding */

    public void addListener(int eventType, Listener listener) {
        // Each forwarding method below acts on the Composite built by createControl and needs it
        // to exist.
        control.addListener(eventType, listener);
    }

    public void addControlListener(ControlListener listener) {
        control.addControlListener(listener);
    }

    public void addDisposeListener(DisposeListener listener) {
        control.addDisposeListener(listener);
    }

    public void addFocusListener(FocusListener listener) {
        control.addFocusListener(listener);
    }

    public void addHelpListener(HelpListener listener) {
        control.addHelpListener(listener);
    }

    public void addKeyListener(KeyListener listener) {
        control.addKeyListener(listener);
    }

    public void addMouseListener(MouseListener listener) {
        control.addMouseListener(listener);
    }

    public void addMouseMoveListener(MouseMoveListener listener) {
        control.addMouseMoveListener(listener);
    }

    public void addMouseTrackListener(MouseTrackListener listener) {
        control.addMouseTrackListener(listener);
    }

    public void addPaintListener(PaintListener listener) {
        control.addPaintListener(listener);
    }

    public void addTraverseListener(TraverseListener listener) {
        control.addTraverseListener(listener);
    }

    /**
     * Goes through the overridden computeSize, so the thumb and minimum-length padding apply.
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return control.computeSize(wHint, hHint, changed);
    }

    public Point computeDefaultSize(int wHint, int hHint) {
        return control.computeSize(wHint, hHint);
    }

    public Rectangle computeTrim(int x, int y, int width, int height) {
        return control.computeTrim(x, y, width, height);
    }

    public boolean forceFocus() {
        return control.forceFocus();
    }

    public Accessible getAccessible() {
        return control.getAccessible();
    }

    public Color getBackground() {
        return control.getBackground();
    }

    public Image getBackgroundImage() {
        return control.getBackgroundImage();
    }

    public int getBackgroundMode() {
        return control.getBackgroundMode();
    }

    public int getBorderWidth() {
        return control.getBorderWidth();
    }

    public Rectangle getBounds() {
        return control.getBounds();
    }

    public Rectangle getClientArea() {
        return control.getClientArea();
    }

    public Object getData() {
        return control.getData();
    }

    public Object getDataForKey(String key) {
        return control.getData(key);
    }

    public Display getDisplay() {
        return control.getDisplay();
    }

    public boolean getEnabled() {
        return control.getEnabled();
    }

    public Font getFont() {
        return control.getFont();
    }

    public Color getForeground() {
        return control.getForeground();
    }

    public Object getLayoutData() {
        return control.getLayoutData();
    }

    public Point getLocation() {
        return control.getLocation();
    }

    public Menu getMenu() {
        return control.getMenu();
    }

    public Monitor getMonitor() {
        return control.getMonitor();
    }

    public Composite getParent() {
        return control.getParent();
    }

    public Shell getShell() {
        return control.getShell();
    }

    public Point getSize() {
        return control.getSize();
    }

    /**
     * Returns the Composite's own style, not the orientation kept in this.style.
     */
    public int getStyle() {
        return control.getStyle();
    }

    public String getToolTipText() {
        return control.getToolTipText();
    }

    public boolean getVisible() {
        return control.getVisible();
    }

    public boolean isDisposed() {
        return control.isDisposed();
    }

    public boolean isEnabled() {
        return control.isEnabled();
    }

    public boolean isFocusControl() {
        return control.isFocusControl();
    }

    public boolean isListening(int eventType) {
        return control.isListening(eventType);
    }

    public boolean isReparentable() {
        return control.isReparentable();
    }

    public boolean isVisible() {
        return control.isVisible();
    }

    public void pack() {
        control.pack();
    }

    /**
     * Distinct names such as packChanged, setBoundsRect and setLocationPoint stand in for the
     * Composite's overloads.
     */
    public void packChanged(boolean changed) {
        control.pack(changed);
    }

    public void redraw() {
        control.redraw();
    }

    public void redrawRegion(int x, int y, int width, int height, boolean all) {
        control.redraw(x, y, width, height, all);
    }

    public void removeControlListener(ControlListener listener) {
        control.removeControlListener(listener);
    }

    public void removeDisposeListener(DisposeListener listener) {
        control.removeDisposeListener(listener);
    }

    public void removeFocusListener(FocusListener listener) {
        control.removeFocusListener(listener);
    }

    public void removeHelpListener(HelpListener listener) {
        control.removeHelpListener(listener);
    }

    public void removeKeyListener(KeyListener listener) {
        control.removeKeyListener(listener);
    }

    public void removeListener(int eventType, Listener listener) {
        control.removeListener(eventType, listener);
    }

    public void removeMouseListener(MouseListener listener) {
        control.removeMouseListener(listener);
    }

    public void removeMouseMoveListener(MouseMoveListener listener) {
        control.removeMouseMoveListener(listener);
    }

    public void removeMouseTrackListener(MouseTrackListener listener) {
        control.removeMouseTrackListener(listener);
    }

    public void removePaintListener(PaintListener listener) {
        control.removePaintListener(listener);
    }

    public void removeTraverseListener(TraverseListener listener) {
        control.removeTraverseListener(listener);
    }

    public void setBackground(Color color) {
        control.setBackground(color);
    }

    public void setBackgroundImage(Image image) {
        control.setBackgroundImage(image);
    }

    public void setBackgroundMode(int mode) {
        control.setBackgroundMode(mode);
    }

    public void setBounds(int x, int y, int width, int height) {
        control.setBounds(x, y, width, height);
    }

    public void setBoundsRect(Rectangle bounds) {
        control.setBounds(bounds);
    }

    public void setCapture(boolean capture) {
        control.setCapture(capture);
    }

    public void setCursor(Cursor cursor) {
        control.setCursor(cursor);
    }

    public void setData(Object data) {
        control.setData(data);
    }

    public void setDataForKey(String key, Object value) {
        control.setData(key, value);
    }

    public void setEnabled(boolean enabled) {
        control.setEnabled(enabled);
    }

    public boolean setFocus() {
        return control.setFocus();
    }

    public void setFont(Font font) {
        control.setFont(font);
    }

    public void setForeground(Color color) {
        control.setForeground(color);
    }

    public void setLayoutData(Object data) {
        control.setLayoutData(data);
    }

    public void setLocation(int x, int y) {
        control.setLocation(x, y);
    }

    public void setLocationPoint(Point location) {
        control.setLocation(location);
    }

    public void setMenu(Menu menu) {
        control.setMenu(menu);
    }

    /**
     * Moves only the Composite; this object keeps its state and listeners.
     */
    public boolean setParent(Composite parent) {
        return control.setParent(parent);
    }

    public void setRedraw(boolean redraw) {
        control.setRedraw(redraw);
    }

    public void setSize(int width, int height) {
        control.setSize(width, height);
    }

    public void setSizePoint(Point sz) {
        control.setSize(sz);
    }

    public void setToolTipText(String string) {
        control.setToolTipText(string);
    }

    public void setVisible(boolean visible) {
        control.setVisible(visible);
    }

    public Point toControl(int x, int y) {
        return control.toControl(x, y);
    }

    public Point toControlPoint(Point point) {
        return control.toControl(point);
    }

    public Point toDisplay(int x, int y) {
        return control.toDisplay(x, y);
    }

    public Point toDisplayPoint(Point point) {
        return control.toDisplay(point);
    }

    public boolean traverse(int traversal) {
        return control.traverse(traversal);
    }

    /**
     * Forces any pending paint, including one queued by setValues, to run now.
     */
    public void update() {
        control.update();
    }
}
