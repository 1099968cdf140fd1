/*
 * Shows the selected element of an input as a custom-painted button with up and down arrows, and
 * lets the user pick another element from either a pop-up menu or a searchable popup. The
 * inherited input, content provider and label provider supply the elements, their texts, images
 * and optional colors; an entry whose label is "----" counts as a separator. Clicks, Enter and the
 * arrow keys lead through selectElement into setSelection, which fires the change, updates the
 * tooltip, closes any popup and repaints. Image and text extents are cached for sizing and dropped
 * whenever the selection or the elements change.
 */
package cn.telnevia.new_.colorpicker;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * 下拉式控制器
 */

public class DropDownViewer extends AbstractSelector implements SelectionControl, IInputProvider {

    /**
     * Popup style bits: computeStyle keeps one of STYLE_FOUR or STYLE_DOUBLE and one of
     * STYLE_EIGHT or STYLE_SIXTEEN, and STYLE_SIXTEEN switches from the menu to the search popup.
     */
    public static final int STYLE_SINGLE = 1;
    public static final int STYLE_DOUBLE = 2;
    public static final int STYLE_FOUR = 4;
    public static final int STYLE_EIGHT = 8;
    public static final int STYLE_SIXTEEN = 16;
    /**
     * Control style bits: HIDE_IMAGE and HIDE_TEXT leave the image or the text out of both sizing
     * and painting.
     */
    public static final int HIDE_IMAGE = 32;
    public static final int HIDE_TEXT = 64;

    public static final String SEPARATOR_TEXT = "----";

    private static final String ELLIPSIS = "...";

    protected static final int ALIGN_LEFT = 1;
    protected static final int ALIGN_CENTER = 2;
    protected static final int ALIGN_RIGHT = 3;
    protected static final int ALIGN_FILL = 4;

    /**
     * Pixel spacing used by computeSize and paint; TEXT_MARGIN insets the drawing area from the
     * client area on every side.
     */
    private static final int CHILD_INDENT = 5;
    private static final int ICON_GAP = 3;
    private static final int TEXT_GAP = 2;
    private static final int PADDING_MEDIUM = 3;
    private static final int TEXT_MARGIN = 3;
    private static final int ICON_MARGIN = 4;
    private static final int ARROW_WIDTH = 7;
    private static final int BORDER_WIDTH = 4;
    private static final int PADDING_SMALL = 2;

    private ViewerFilter filter;
    private Object selectedElement;
    private Composite composite;
    private Menu menu;
    private SearchPopup searchPopup;
    /**
     * hovered, focused and active decide whether paint draws the rounded border and which system
     * colors it uses.
     */
    private boolean hovered;
    private boolean focused;
    private boolean active;
    /**
     * Set while a click reopens the popup, so that the FocusOut this causes keeps the control
     * drawn as active.
     */
    private boolean reopening;
    private boolean allowNull;
    private int style;
    private int popupStyle;
    private String toolTipFormat;
    /**
     * Lazily computed maximum extents over all elements; null means recompute on next use.
     */
    private Point imageSize;
    private Point textSize;

    public DropDownViewer(Composite parent, int style) {
        this.filter = new SeparatorFilter();
        this.selectedElement = null;
        this.composite = null;
        this.menu = null;
        this.searchPopup = null;
        this.hovered = false;
        this.focused = false;
        this.active = false;
        this.reopening = false;
        this.allowNull = false;
        this.style = STYLE_SINGLE;
        this.popupStyle = STYLE_SINGLE;
        this.toolTipFormat = null;
        this.imageSize = null;
        this.textSize = null;
        // The same style value is used twice: as popup style bits here and as control style bits
        // in createControl.
        setPopupStyle(style);
        this.composite = createControl(parent, style);
    }

    /**
     * Example: style 16 gives STYLE_FOUR by default (neither 4 nor 2 is set) plus STYLE_SIXTEEN,
     * so 20; style 0 gives 4 | 8 = 12, which selects the menu popup.
     */
    protected int computeStyle(int style) {
        int computed = styleBit(style, STYLE_FOUR, new int[]{STYLE_FOUR, STYLE_DOUBLE});
        computed |= styleBit(style, STYLE_EIGHT, new int[]{STYLE_EIGHT, STYLE_SIXTEEN});
        return computed;
    }

    /**
     * Returns only the first listed bit that is set in value, masked on its own, so at most one
     * bit of the group survives; if none is set, defaultValue is returned.
     */
    protected static int styleBit(int value, int defaultValue, int... bits) {
        for (int bit : bits) {
            if ((value & bit) != 0) {
                return value & bit;
            }
        }
        return defaultValue;
    }

    protected Composite createControl(final Composite parent, int style) {
        // Because only one bit survives, STYLE_SINGLE cancels both hide flags, and HIDE_TEXT wins
        // over HIDE_IMAGE when both are given (96 becomes 64).
        this.style = styleBit(style, STYLE_SINGLE, new int[]{STYLE_SINGLE, HIDE_TEXT, HIDE_IMAGE});

        final Composite composite = new Composite(parent, style) {
            @Override
            public Point computeSize(int wHint, int hHint, boolean force) {
                this.checkWidget();
                Point image = DropDownViewer.this.getImageSize();
                Point text = DropDownViewer.this.getTextSize();
                int w;
                if (wHint != -1) {
                    w = wHint;
                } else {
                    // Natural width is image plus text plus arrow plus both margins, with extra
                    // gaps depending on what is present; e.g. a 16-pixel image and 40-pixel text
                    // give 16+40+7+6+3+4 = 76 before trim.
                    w = image.x + text.x + ARROW_WIDTH + 2 * TEXT_MARGIN;
                    if (image.x != 0 && text.x != 0) {
                        w += ICON_GAP + ICON_MARGIN;
                    } else if (image.x != 0 || text.x != 0) {
                        w += ICON_MARGIN;
                    }
                }

                // Height is at least 10 pixels, plus TEXT_MARGIN above and below, then widened by
                // computeTrim for the widget border.
                int h = Math.max(Math.max(image.y, text.y), 10);
                Rectangle trim = computeTrim(0, 0, w, h + 2 * TEXT_MARGIN);
                return new Point(trim.width, trim.height);
            }
        };
        composite.setFont(parent.getFont());
        composite.setBackground(parent.getBackground());
        // A separate listener instance is added for each event type; all of them dispatch through
        // the same handleEvent.
        composite.addListener(SWT.Paint, createControlListener());
        composite.addListener(SWT.MouseDown, createControlListener());
        composite.addListener(SWT.MouseUp, createControlListener());
        composite.addListener(SWT.MouseEnter, createControlListener());
        composite.addListener(SWT.MouseExit, createControlListener());
        composite.addListener(SWT.FocusIn, createControlListener());
        composite.addListener(SWT.FocusOut, createControlListener());
        composite.addListener(SWT.KeyDown, createControlListener());
        return composite;
    }

    protected Point getTextSize() {
        if (this.textSize == null) {
            this.textSize = this.computeTextSize();
        }

        return this.textSize;
    }

    protected Point computeTextSize() {
        if ((this.style & HIDE_TEXT) != 0) {
            return new Point(0, 0);
        }
        // The GC is created on the display only to measure text and is disposed before returning.
        GC gc = new GC(this.composite.getDisplay());
        gc.setFont(this.composite.getFont());
        // The height of a single space sets the minimum text height even when no label is
        // measured, while the width starts at zero.
        Point size = gc.stringExtent(" ");
        size.x = 0;
        if (this.getInput() != null && this.getContentProvider() != null && this.getLabelProvider() != null) {
            Object[] children = this.getContentProvider().getElements(this.getInput());

            for (Object child : children) {
                String value = this.getLabelProvider().getText(child);
                // Separator labels are skipped so they do not widen the control.
                if (value != null && !SEPARATOR_TEXT.equals(value)) {
                    Point ext = gc.stringExtent(value);
                    size.x = Math.max(size.x, ext.x);
                    size.y = Math.max(size.y, ext.y);
                }
            }
        }

        // A fallback width of 5 keeps the text slot from collapsing when every label is empty or
        // missing.
        if (size.x == 0) {
            size.x = 5;
        }

        gc.dispose();
        return size;
    }

    protected final Point getImageSize() {
        if (this.imageSize == null) {
            this.imageSize = this.computeImageSize();
        }

        return this.imageSize;
    }

    /**
     * Takes the largest image width and height over all elements independently, so the result may
     * be larger than any single image.
     */
    protected Point computeImageSize() {
        Point result = new Point(0, 0);
        if ((this.style & HIDE_IMAGE) == 0 && this.getInput() != null && this.getContentProvider() != null && this.getLabelProvider() != null) {
            Object[] children = this.getContentProvider().getElements(this.getInput());

            for (Object child : children) {
                Image img = this.getLabelProvider().getImage(child);
                if (img != null) {
                    Rectangle box = img.getBounds();
                    result.x = Math.max(result.x, box.width);
                    result.y = Math.max(result.y, box.height);
                }
            }
        }

        return result;
    }

    /**
     * Must be called when the input, elements or selection change, otherwise computeSize keeps
     * reporting the old extents.
     */
    protected void clearSizeCache() {
        this.imageSize = null;
        this.textSize = null;
    }

    protected Listener createControlListener() {
        return new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Paint) {
                    DropDownViewer.this.paint(event.gc);
                } else if (event.type == SWT.MouseDown) {
                    if (event.button == 1) {
                        DropDownViewer.this.onMouseDown();
                    }
                } else if (event.type == SWT.MouseUp) {
                    if (event.button == 1) {
                        DropDownViewer.this.clearFocus();
                    }
                } else if (event.type == SWT.MouseEnter) {
                    DropDownViewer.this.onMouseEnter();
                } else if (event.type == SWT.MouseExit) {
                    DropDownViewer.this.onMouseExit();
                } else if (event.type != SWT.FocusIn && event.type != SWT.FocusOut) {
                    if (event.type == SWT.KeyDown) {
                        DropDownViewer.this.handleKey(event);
                    }
                } else {
                    // Losing focus clears the active state, except while a click is reopening the
                    // popup.
                    if (event.type == SWT.FocusOut && !DropDownViewer.this.reopening) {
                        DropDownViewer.this.active = false;
                    } else {
                        DropDownViewer.this.active = true;
                    }

                    DropDownViewer.this.redraw();
                }
            }
        };
    }

    /**
     * Lays out image, text and arrow left to right inside the area inset by TEXT_MARGIN, paints
     * the background and border according to the hover, focus and active flags, then draws the
     * content and the two arrow triangles.
     */
    protected void paint(GC gc) {
        Rectangle bounds = this.composite.getClientArea();
        Rectangle outline = new Rectangle(bounds.x + TEXT_MARGIN, bounds.y + TEXT_MARGIN, bounds.width - TEXT_MARGIN * 2, bounds.height - TEXT_MARGIN * 2);
        // The arrow starts 7 pixels left of the inset right edge unless the content pushes it
        // further right through minX.
        int arrowX = outline.x + outline.width - 7;
        int arrowY = outline.y + (outline.height - 8 - 2) / 2 - 1;
        Image image = null;
        String text = null;
        Rectangle imageArea = new Rectangle(outline.x, outline.y, 0, 0);
        Rectangle textArea = new Rectangle(outline.x, outline.y, 0, 0);
        int currentX = outline.x;
        if (this.getSelectedElement() != null && this.getLabelProvider() != null) {
            if ((this.style & HIDE_IMAGE) == 0) {
                Point size = this.getImageSize();
                if (size.x != 0 && size.y != 0) {
                    image = this.getLabelProvider().getImage(this.getSelectedElement());
                }

                imageArea.width = size.x;
                imageArea.height = size.y;
            }

            currentX += imageArea.width;
            text = this.getLabelProvider().getText(this.getSelectedElement());
            if ((this.style & HIDE_TEXT) == 0 && text != null) {
                if (imageArea.width > 0) {
                    currentX += ICON_GAP;
                }

                gc.setFont(this.composite.getFont());
                Point size = gc.stringExtent(text);
                // Text may use the space up to the arrow minus ICON_MARGIN; wider text is trimmed
                // one character at a time until it fits together with "...".
                int availableWidth = arrowX - currentX - ICON_MARGIN;
                if (size.x > availableWidth) {
                    int ell = gc.stringExtent("...").x;
                    text = this.clipText(gc, text, availableWidth - ell) + "...";
                }

                size = gc.stringExtent(text);
                textArea.width = size.x;
                textArea.height = size.y;
                textArea.x = currentX;
                currentX += textArea.width + ICON_MARGIN;
            } else if (imageArea.width > 0) {
                currentX += ICON_MARGIN;
            }
        }

        // If the image and text overflow past the arrow position, the arrow moves right and the
        // painted width grows to hold it.
        int minX = Math.max(arrowX, currentX);
        bounds.width = Math.max(bounds.width, minX + ARROW_WIDTH + 3 - bounds.x);
        Rectangle adjustedOutline = new Rectangle(
                outline.x,
                outline.y,
                outline.width - ARROW_WIDTH - ICON_MARGIN,
                outline.height
        );

        boolean paintBorder = this.focused || this.hovered || this.active;
        if (paintBorder) {
            // The background fill is the widget background when focused by a click and the light
            // shadow when only hovered or active.
            if (this.focused) {
                gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            } else {
                gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
            }

            gc.fillRoundRectangle(bounds.x, bounds.y, bounds.width, bounds.height, 5, 5);
        }

        // When active, the content area left of the arrow is filled with the label provider's
        // background color for the selected element, or the list background.
        if (this.active) {
            gc.setBackground(this.getBackgroundColor());
            gc.fillRoundRectangle(
                    adjustedOutline.x - 2,
                    adjustedOutline.y - 2,
                    adjustedOutline.width + 4,
                    adjustedOutline.height + 4,
                    3,
                    3
            );
        }

        if (paintBorder) {
            if (this.active) {
                gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BORDER));
            } else {
                gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            }

            gc.drawRoundRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, 5, 5);
        }

        if (image != null && imageArea != null && (this.style & HIDE_IMAGE) == 0) {
            Rectangle box = image.getBounds();
            Point pos;
            // With text hidden, the image is centered in the whole content area; otherwise it sits
            // in its own slot at the left.
            if ((this.style & HIDE_TEXT) != 0) {
                pos = new Point(
                        adjustedOutline.x + (adjustedOutline.width - box.width) / 2,
                        adjustedOutline.y + (adjustedOutline.height - box.height) / 2
                );
            } else {
                pos = new Point(
                        imageArea.x + (imageArea.width - box.width) / 2,
                        imageArea.y + (box.height - imageArea.height) / 2
                );
            }

            gc.drawImage(image, pos.x, pos.y);
        }

        if (text != null && textArea != null && (this.style & HIDE_TEXT) == 0) {
            Point pos;
            // With images hidden, the text is centered; otherwise it starts where the layout above
            // placed it and is centered vertically in the outline.
            if ((this.style & HIDE_IMAGE) != 0) {
                pos = new Point(
                        adjustedOutline.x + (adjustedOutline.width - textArea.width) / 2,
                        adjustedOutline.y + (adjustedOutline.height - textArea.height) / 2
                );
            } else {
                pos = new Point(
                        textArea.x,
                        textArea.y + (outline.height - textArea.height) / 2
                );
            }
            gc.setForeground(getForegroundColor());
            gc.drawString(text, pos.x, pos.y, false);
        }

        gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        // Up-pointing triangle with its apex at arrowY and a 5-pixel-high base from minX - 1 to
        // minX + 7.
        gc.fillPolygon(new int[]{
                minX + ICON_GAP,
                arrowY,
                minX - 1,
                arrowY + 4 + 1,
                minX + 7,
                arrowY + 4 + 1
        });
        arrowY += 7;
        // Down-pointing triangle 7 pixels lower, its base at the shifted arrowY and its apex 4
        // pixels below.
        gc.fillPolygon(new int[]{
                minX + ICON_GAP,
                arrowY + 4,
                minX,
                arrowY,
                minX + 7,
                arrowY
        });
    }

    /**
     * Uses the label provider's foreground for the selected element when it is an IColorProvider
     * and returns a color; otherwise the list foreground.
     */
    private Color getForegroundColor() {
        if (getLabelProvider() instanceof IColorProvider) {
            Color color = ((IColorProvider)getLabelProvider()).getForeground(getSelectedElement());
            if (color != null) {
                return color;
            }
        }
        return Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    }

    private Color getBackgroundColor() {
        if (getLabelProvider() instanceof IColorProvider) {
            Color color = ((IColorProvider)getLabelProvider()).getBackground(getSelectedElement());
            if (color != null) {
                return color;
            }
        }
        return Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    }

    /**
     * Drops the last character recursively until the extent is no more than width or the string is
     * empty; an empty string is returned as is.
     */
    private String clipText(GC gc, String s, int width) {
        Point ext = gc.stringExtent(s);
        return ext.x > width && s.length() != 0 ? this.clipText(gc, s.substring(0, s.length() - 1), width) : s;
    }

    /**
     * Codes passed to selectNeighbour: 1 previous, 2 next, 3 first, 4 last.
     */
    protected void handleKey(Event event) {
        if (event.keyCode == SWT.ARROW_UP) {
            this.selectNeighbour(1);
        } else if (event.keyCode == SWT.ARROW_DOWN) {
            this.selectNeighbour(2);
        } else if (event.keyCode == SWT.HOME) {
            this.selectNeighbour(3);
        } else if (event.keyCode == SWT.END) {
            this.selectNeighbour(4);
        } else if (event.keyCode == '\r' || event.keyCode == SWT.KEYPAD_CR) {
            if (this.isPopupClosed()) {
                Display.getCurrent().asyncExec(new Runnable() {
                    public void run() {
                        DropDownViewer.this.refreshPopup();
                    }
                });
            }
        } else if (event.keyCode == '\t') {
            // Tab is traversed explicitly, with Shift moving backwards.
            if ((event.stateMask & SWT.SHIFT) != 0) {
                this.composite.traverse(SWT.TRAVERSE_TAB_PREVIOUS);
            } else {
                this.composite.traverse(SWT.TRAVERSE_TAB_NEXT);
            }
        }

    }

    protected void selectNeighbour(int type) {
        if (this.getInput() != null && this.getContentProvider() != null) {
            // Separators are removed first, so keyboard navigation never lands on one.
            List<?> filtered = Arrays.asList(this.filter.filter(null, (Object) null, this.getContentProvider().getElements(this.getInput())));
            if (filtered.isEmpty()) {
                return;
            }

            Object selected = this.getSelectedElement();
            // indexOf is -1 when nothing is selected or the selection is not in the list; moving
            // up then goes to the last element and moving down to the first.
            int index = filtered.indexOf(selected);
            if (type == 1) {
                // Up and down wrap around; e.g. with three elements, down from index 2 returns to
                // 0 and up from 0 goes to 2.
                if (index > 0) {
                    --index;
                } else {
                    index = filtered.size() - 1;
                }
            } else if (type == 2) {
                if (index >= 0 && index < filtered.size() - 1) {
                    ++index;
                } else {
                    index = 0;
                }
            } else if (type == 3) {
                index = 0;
            } else if (type == 4) {
                index = filtered.size() - 1;
            }

            this.selectElement(filtered.get(index));
        }
    }

    /**
     * Acts as a toggle: a click opens the popup when it is closed and closes it when it is open.
     */
    protected void onMouseDown() {
        this.focused = true;
        this.active = true;
        this.composite.setFocus();
        this.onMouseEnter();
        if (this.isPopupClosed()) {
            Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    // reopening is true only for the synchronous refreshPopup call, covering the
                    // FocusOut raised while the popup opens.
                    DropDownViewer.this.reopening = true;
                    DropDownViewer.this.refreshPopup();
                    DropDownViewer.this.reopening = false;
                }
            });
        } else {
            this.closePopup();
        }

    }

    /**
     * Does nothing unless input, content provider and label provider are all set; an open popup is
     * only repositioned.
     */
    protected void refreshPopup() {
        if (this.getInput() != null && this.getContentProvider() != null && this.getLabelProvider() != null) {
            if (this.isPopupClosed()) {
                this.createAndShowPopup(this.composite.getShell());
            }

            this.clearFocus();
            this.positionPopup(this.composite);
        }
    }

    /**
     * Which field counts depends on STYLE_SIXTEEN in the popup style; a search popup without a
     * viewer is treated as closed.
     */
    protected boolean isPopupClosed() {
        if ((this.popupStyle & STYLE_SIXTEEN) != 0) {
            return this.searchPopup == null || this.searchPopup.getViewer() == null;
        } else {
            return this.menu == null || this.menu.isDisposed();
        }
    }

    protected void createAndShowPopup(Shell parent) {
        if ((this.popupStyle & STYLE_SIXTEEN) != 0) {
            this.searchPopup = this.createPopup(this.composite.getShell());
            this.setupPopup(this.searchPopup);
        } else {
            this.menu = this.createMenu(this.composite.getShell());
            this.fillMenu(this.menu);
        }

    }

    protected void positionPopup(Composite control) {
        Rectangle bounds = control.getClientArea();
        // The client area is converted to display coordinates, since the menu and search popup are
        // placed on screen.
        Point location = control.toDisplay(bounds.x, bounds.y);
        bounds.x = location.x;
        bounds.y = location.y;
        if ((this.popupStyle & SWT.DOWN) != 0) {
            location.y += bounds.height;
        }

        // The search popup receives the whole control rectangle, while the menu is shown at a
        // single point.
        if ((this.popupStyle & STYLE_SIXTEEN) != 0) {
            this.searchPopup.showRelativeTo(bounds);
        } else {
            this.menu.setLocation(location);
            this.menu.setVisible(true);
        }

    }

    private SearchPopup createPopup(Shell parent) {
        final SearchPopup popup = new SearchPopup(parent) {
            @Override
            protected void handleKeyEvent(KeyEvent e) {
                // Enter with an empty filter and no selected item just closes the popup; otherwise
                // the highlighted item is passed to the popup's selectElement.
                if (e.keyCode == '\r') {
                    Object target = this.getSelectedElement();
                    String filter = DropDownViewer.this.searchPopup.getFilterText();
                    if ((filter == null || "".equals(filter)) && target == null) {
                        this.close();
                    } else {
                        // When null selection is allowed and the typed filter differs from the
                        // label of the highlighted item, the filter string itself becomes the
                        // value passed on.
                        if (DropDownViewer.this.isAllowNull() && DropDownViewer.this.getLabelProvider() != null && filter != null && !"".equals(filter) && !filter.equals(DropDownViewer.this.getLabelProvider().getText(target))) {
                            target = filter;
                        }

                        this.selectElement(target);
                    }
                } else {
                    super.handleKeyEvent(e);
                }

            }
        };
        // The separator filter hides "----" entries in the search popup, as in keyboard
        // navigation.
        popup.addFilter(this.filter);
        return popup;
    }

    private void setupPopup(SearchPopup popup) {
        // The popup is given the same content provider, label provider and input as this viewer,
        // so it shows the same elements.
        popup.setContentProvider(this.getContentProvider());
        popup.setLabelProvider(this.getLabelProvider());
        popup.setInput(this.getInput());
        popup.addListener(new SelectionCallback() {
            public void onItemSelected(SelectionData source) {
                DropDownViewer.this.selectElement(source.target);
                // The popup is closed later through asyncExec, after its selection callback has
                // returned.
                Display.getCurrent().asyncExec(new Runnable() {
                    public void run() {
                        DropDownViewer.this.closePopup();
                    }
                });
            }
        });
    }

    protected Menu createMenu(Shell parent) {
        Menu result = new Menu(parent, SWT.POP_UP);
        result.setVisible(false);
        // Hiding the menu disposes it through closePopup later through asyncExec, after the
        // current event has finished processing.
        result.addListener(SWT.Hide, this.createMenuListener());
        return result;
    }

    protected void fillMenu(Menu target) {
        Object[] elements = this.getContentProvider().getElements(this.getInput());

        for (Object element : elements) {
            String text = this.getLabelProvider().getText(element);
            // Separator labels become SWT separator items, which carry no data and cannot be
            // selected.
            if (SEPARATOR_TEXT.equals(text)) {
                new MenuItem(target, SWT.SEPARATOR);
            } else {
                MenuItem item = new MenuItem(target, SWT.CHECK);
                // The element is stored as item data so the Selection listener can pass it to
                // selectElement.
                item.setData(element);
                item.addListener(SWT.Selection, this.createMenuListener());
                if (text != null) {
                    item.setText(text);
                }

                item.setImage(this.getLabelProvider().getImage(element));
                // The match uses identity (==), so only the very same selected object is checked
                // and made the default item.
                if (this.getSelectedElement() == element) {
                    target.setDefaultItem(item);
                    item.setSelection(true);
                } else {
                    item.setSelection(false);
                }
            }
        }

    }

    protected Listener createMenuListener() {
        return new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Selection) {
                    DropDownViewer.this.selectElement(event.widget.getData());
                } else if (event.type == SWT.Hide) {
                    Display.getCurrent().asyncExec(new Runnable() {
                        public void run() {
                            DropDownViewer.this.closePopup();
                        }
                    });
                }

            }
        };
    }

    /**
     * Handles both popup kinds and clears the fields, so isPopupClosed is true afterwards; with
     * nothing open it does nothing.
     */
    protected void closePopup() {
        if (this.menu != null) {
            if (!this.menu.isDisposed()) {
                this.menu.dispose();
            }

            this.menu = null;
        }

        if (this.searchPopup != null) {
            this.searchPopup.close();
            this.searchPopup = null;
        }

    }

    protected void clearFocus() {
        this.focused = false;
        this.composite.redraw();
    }

    protected void onMouseEnter() {
        this.hovered = true;
        this.composite.redraw();
    }

    protected void onMouseExit() {
        this.hovered = false;
        this.composite.redraw();
    }

    public Control getControl() {
        return this.composite;
    }

    @Override
    protected void elementsChanged(Object[] added) {
        this.clearSizeCache();
        this.closePopup();
        Object selected = this.getSelectedElement();
        // Without null allowed, a selection absent from the given array is cleared through
        // setSelection, which also fires a change.
        if (this.getContentProvider() != null && !this.isAllowNull() && !Arrays.asList(added).contains(selected) && selected != null) {
            this.setSelection(StructuredSelection.EMPTY);
        }

        this.redraw();
    }

    public void redraw() {
        if (this.composite != null) {
            this.composite.redraw();
        }

    }

    @Override
    public ISelection getSelection() {
        // A null selected element is reported as the empty selection.
        return this.selectedElement == null ? StructuredSelection.EMPTY : new StructuredSelection(this.selectedElement);
    }

    public Object getSelectedElement() {
        return this.selectedElement;
    }

    /**
     * Only a structured selection changes the element and fires the change; any other selection
     * still clears the size cache, updates the tooltip, closes the popup and repaints.
     */
    public void setSelection(ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            this.selectedElement = ((IStructuredSelection)selection).getFirstElement();
            this.fireSelectionChanged();
        }

        this.clearSizeCache();
        this.updateToolTip();
        this.closePopup();
        this.redraw();
    }

    protected void updateToolTip() {
        if (this.composite != null) {
            String text = null;
            // The format receives the element's label as its single argument, with "%s" as the
            // default.
            String format = this.toolTipFormat == null ? "%s" : this.toolTipFormat;
            Object current = this.getSelectedElement();
            if (current != null && this.getLabelProvider() != null) {
                text = String.format(format, this.getLabelProvider().getText(current));
            }

            // With no label text the previous tooltip is left unchanged.
            if (text != null) {
                this.composite.setToolTipText(text);
            }
        }

    }

    /**
     * Needs input and content provider; an element that is not among the current elements is
     * accepted only when null is allowed, and null gives the empty selection.
     */
    public void selectElement(Object element) {
        if (this.getInput() != null && this.getContentProvider() != null) {
            List<?> elements = Arrays.asList(this.getContentProvider().getElements(this.getInput()));
            if (!elements.contains(element) && !this.isAllowNull()) {
            } else {
                this.setSelection(element == null ? StructuredSelection.EMPTY : new StructuredSelection(element));
            }
        }
    }

    public int getPopupStyle() {
        return this.popupStyle;
    }

    public void setPopupStyle(int style) {
        this.popupStyle = this.computeStyle(style);
    }

    public boolean isAllowNull() {
        return this.allowNull;
    }

    public void setAllowNull(boolean allow) {
        this.allowNull = allow;
    }

    public void setToolTipFormat(String format) {
        this.toolTipFormat = format;
    }

    public String getToolTipFormat() {
        return this.toolTipFormat;
    }

    /**
     * Matches labels equal to SEPARATOR_TEXT; without a label provider nothing counts as a
     * separator.
     */
    protected boolean isSeparator(Object element) {
        if (this.getLabelProvider() != null) {
            return "----".equals(this.getLabelProvider().getText(element));
        }
        return false;
    }

    @Override
    public void dispose() {
        // Any open menu or search popup is closed before the superclass disposes the rest.
        this.closePopup();
        super.dispose();
    }

    private final class SeparatorFilter extends ViewerFilter {
        private SeparatorFilter() {
        }

        /**
         * Keeps every element except separators, both in selectNeighbour and in the search popup.
         */
        public boolean select(Viewer viewer, Object parentElement, Object element) {
            return !DropDownViewer.this.isSeparator(element);
        }
    }
}
