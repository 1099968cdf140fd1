/*
 * Shows a drop-down button on a flat toolbar whose image-and-text entries open either as a native
 * pop-up menu or as a borderless shell holding a vertical toolbar. Entries live in a model list.
 * The popup widgets are built lazily by the first show() and rebuilt from the model after each
 * change, one widget per entry, so widget and model indexes match. Picking an entry checks it,
 * copies its image and text (or tooltip) onto the button, notifies selection callbacks and hides
 * the popup. create() must run first so the popup has a toolbar shell to parent on.
 */
package cn.telnevia.new_.colorpicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class DropDownMenu {
    /**
     * Entries with this text become separator widgets, and select() ignores them.
     */
    public static final String SEPARATOR = "----";
    /**
     * Style flags for create(): SHELL and MENU pick the popup kind, and TOOLTIP puts the chosen
     * entry's text in the button tooltip instead of its label.
     */
    public static final int STYLE_SHELL = 1 << 0;
    public static final int STYLE_MENU = 1 << 1;
    public static final int STYLE_TOOLTIP = 1 << 2;

    private int style = STYLE_MENU;
    /**
     * -1 means nothing is selected; otherwise it is an index into items, kept pointing at the same
     * entry by removeItem and moveItem.
     */
    private int selectedIndex = -1;
    /**
     * Applied only in menu style, on every rebuild and by setDefaultItem.
     */
    private int defaultIndex = -1;
    private List<Item2> items = null;
    private List<SelectionCallback> selectionListeners = null;
    private List<TabEventListener> visibilityListeners = null;

    private ToolBar toolBar = null;
    private ToolItem dropButton = null;

    /*
     * STYLE_SHELL
     */
    private Shell popupShell = null;
    private ToolBar popupToolBar = null;

    private Color background = null;

    /*
     * STYLE_MENU
     */
    private Menu dropMenu = null;

    private class Item2 {

        Image image;
        String text;

        Item2(Image image, String text) {
            this.image = image;
            this.text = text;
        }
    }

    /**
     * Splits bits into popup style and alignment: STYLE_SHELL | STYLE_TOOLTIP | SWT.LEFT gives
     * style SHELL|TOOLTIP and a toolbar aligned with SWT.LEFT. No popup bit means menu style, no
     * alignment bit means SWT.RIGHT, and other bits are dropped. If both popup bits are set, every
     * later check tests SHELL first, so shell style wins.
     */
    public void create(Composite parent, int bits) {
        int mask = STYLE_SHELL | STYLE_MENU;
        style = bits & mask;
        if (style == 0) {
            style = STYLE_MENU;
        }
        style |= (bits & STYLE_TOOLTIP);
        bits &= ~mask;
        bits &= ~(STYLE_TOOLTIP);
        bits &= (SWT.LEFT | SWT.RIGHT | SWT.TOP | SWT.BOTTOM);
        if (bits == 0) {
            bits = SWT.RIGHT;
        }
        toolBar = new ToolBar(parent, bits | SWT.FLAT | SWT.HORIZONTAL);
        toolBar.setBackground(parent.getBackground());

        // Selection on the button reaches the shared listener, which calls show().
        dropButton = new ToolItem(toolBar, SWT.DROP_DOWN);
        dropButton.addListener(SWT.Selection, createListener());
    }

    public Composite getToolBar() {
        return toolBar;
    }

    public void show() {
        // No items to show
        if (items == null || items.isEmpty()) {
            return;
        }

        // The first show builds the popup and fills it from the model. Later shows reuse it, and a
        // popup that is already visible is left alone.
        if ((style & STYLE_SHELL) != 0) {
            if (popupShell == null) {
                createPopup();
                rebuildItems();
            }

            if (popupShell != null && !popupShell.isVisible()) {
                // Packing must come first, because computePopupLocation reads the shell size to
                // decide where it fits.
                popupShell.pack();
                popupShell.setLocation(computePopupLocation());
                // Listeners hear aboutToShow before the popup appears and shown after it appears.
                fireAboutToShow();
                popupShell.setVisible(true);
                popupShell.forceFocus();
                fireShown();
            }
        } else if ((style & STYLE_MENU) != 0) {
            if (dropMenu == null) {
                createPopup();
                rebuildItems();
            }

            if (dropMenu != null && !dropMenu.isVisible()) {
                dropMenu.setLocation(computePopupLocation());
                fireAboutToShow();
                dropMenu.setVisible(true);
                fireShown();
            }
        }
    }

    /**
     * Only a visible popup is hidden, so several close events in a row still fire one pair of hide
     * notifications.
     */
    public void hide() {
        if ((style & STYLE_SHELL) != 0 && popupShell != null && popupShell.isVisible()) {
            fireAboutToHide();
            popupShell.setVisible(false);
            fireHidden();
        } else if ((style & STYLE_MENU) != 0 && dropMenu != null && dropMenu.isVisible()) {
            fireAboutToHide();
            dropMenu.setVisible(false);
            fireHidden();
        }
    }

    /**
     * Starts at the button's top-left in display coordinates. For the shell it adjusts to the
     * screen client area: a 150-wide shell under a 20-wide button at x 900 on a 1000-wide screen
     * moves to x 770, ending at the button's right edge. A shell that would run past the bottom
     * opens above the button instead of below it. Menus get the raw point.
     */
    private Point computePopupLocation() {
        Rectangle bounds = dropButton.getBounds();
        Point location = dropButton.getParent().toDisplay(bounds.x, bounds.y);
        if ((style & STYLE_SHELL) != 0) {
            Rectangle screen = Display.getCurrent().getClientArea();
            Point size = popupShell.getSize();

            if (location.x + size.x > screen.x + screen.width) {
                location.x += bounds.width - size.x;
            }
            if (location.y + bounds.height + size.y > screen.y + screen.height) {
                location.y -= size.y;
            } else {
                location.y += bounds.height;
            }
        }

        return location;
    }

    /**
     * Disposes every popup widget and recreates one per model entry in order, separators included,
     * so the index the listener reads from a widget equals the model index. Returns early while
     * the popup doesn't exist yet; show() builds it later.
     */
    protected void rebuildItems() {
        if ((style & STYLE_SHELL) != 0) {
            if (popupToolBar == null) {
                return;
            }

            ToolItem[] items = popupToolBar.getItems();
            for (ToolItem item : items) {
                item.dispose();
            }

            if (this.items != null) {
                int size = this.items.size();
                for (int i = 0; i < size; i++) {
                    Item2 data = this.items.get(i);
                    if (SEPARATOR.equals(data.text)) {
                        new ToolItem(popupToolBar, SWT.SEPARATOR);
                    } else {
                        final ToolItem item = new ToolItem(popupToolBar, SWT.CHECK);
                        if (data.image != null) {
                            item.setImage(data.image);
                        }
                        if (data.text != null && !"".equals(data.text)) {
                            item.setText(data.text);
                        }
                        // Each entry is a check item, so the mark follows selectedIndex.
                        item.setSelection(selectedIndex == i);
                        item.addListener(SWT.Selection, createListener());
                    }
                }
            }
            popupToolBar.getParent().layout();
        } else if ((style & STYLE_MENU) != 0) {
            if (dropMenu == null) {
                return;
            }
            MenuItem[] menuItems = this.dropMenu.getItems();
            for (MenuItem item : menuItems) {
                item.dispose();
            }
            if (this.items == null) {
                return;
            }
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                Item2 data = this.items.get(i);
                if (SEPARATOR.equals(data.text)) {
                    new MenuItem(dropMenu, SWT.SEPARATOR);
                } else {
                    final MenuItem item = new MenuItem(dropMenu, SWT.CHECK);
                    if (data.image != null) {
                        item.setImage(data.image);
                    }
                    if (data.text != null && !"".equals(data.text)) {
                        item.setText(data.text);
                    }
                    if (i == defaultIndex) {
                        dropMenu.setDefaultItem(item);
                    }
                    item.setSelection(selectedIndex == i);
                    item.addListener(SWT.Selection, createListener());
                }
            }
        }
    }

    /**
     * Does nothing until create() has made the toolbar, whose shell parents both popup kinds.
     */
    protected void createPopup() {
        if (toolBar == null || toolBar.isDisposed()) {
            return;
        }
        if ((style & STYLE_SHELL) != 0) {
            popupShell = new Shell(toolBar.getShell(), SWT.NO_TRIM);
            popupShell.setVisible(false);
            // Focus loss, deactivation, key presses and close requests all go to the listener,
            // which hides the shell.
            popupShell.addListener(SWT.FocusOut, createListener());
            popupShell.addListener(SWT.KeyDown, createListener());
            popupShell.addListener(SWT.Deactivate, createListener());
            popupShell.addListener(SWT.Close, createListener());
            // The outer composite shows the shadow color through its 1-pixel margin as a border,
            // and the inner one pads the toolbar by 3 pixels in the popup background.
            Composite composite1 = new Composite(popupShell, SWT.NO_FOCUS);
            composite1.setBackground(popupShell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            Composite composite3 = new Composite(composite1, SWT.NO_FOCUS);
            // getBackground() is read only while building the shell, so setBackground must come
            // before the first show to take effect.
            composite3.setBackground(getBackground());
            popupToolBar = new ToolBar(composite3, SWT.FLAT | SWT.VERTICAL | SWT.RIGHT);
            popupToolBar.setBackground(getBackground());

            GridLayoutFactory layout = GridLayoutFactory.fillDefaults().spacing(0, 0);
            layout.applyTo(popupShell);
            layout.margins(1, 1).applyTo(composite1);
            layout.margins(3, 3).applyTo(composite3);

            GridDataFactory grid = GridDataFactory.fillDefaults().grab(true, false);
            grid.applyTo(composite1);
            grid.applyTo(composite3);
            grid.applyTo(popupToolBar);
        } else if ((style & STYLE_MENU) != 0) {
            dropMenu = new Menu(toolBar.getShell(), SWT.POP_UP);
            dropMenu.setVisible(false);
            dropMenu.addListener(SWT.Hide, createListener());
        }
    }

    /**
     * Each call makes a new listener, but all of them run the same handler, which tells events
     * apart by widget. The drop button opens the popup, a popup item picks an entry, and events
     * from the shell or menu close it.
     */
    private Listener createListener() {
        return new Listener() {
            @Override
            public void handleEvent(Event e) {
                if (e.type == SWT.Selection) {
                    if (e.widget == dropButton) {
                        show();
                    } else if (e.widget instanceof ToolItem) {
                        ToolItem source = (ToolItem) e.widget;
                        // This matches the model index because rebuildItems creates one widget per
                        // entry.
                        int index = popupToolBar.indexOf(source);
                        // Clicking a check item toggles it. A newly checked item becomes the
                        // selection and is reported, while unchecking the current item is undone
                        // so it stays checked.
                        if (source.getSelection()) {
                            select(index);
                            DropDownMenu.this.fireSelection(
                                    new SelectionData(DropDownMenu.this, Integer.valueOf(getSelectedIndex()), e));
                        } else if (!source.getSelection() && index == getSelectedIndex()) {
                            source.setSelection(true); // Keep the current item checked
                        }
                        hide();
                    } else if (e.widget instanceof MenuItem) {
                        MenuItem source = (MenuItem) e.widget;
                        int index = dropMenu.indexOf(source);
                        if (source.getSelection()) {
                            select(index);
                            DropDownMenu.this.fireSelection(
                                    new SelectionData(DropDownMenu.this, Integer.valueOf(getSelectedIndex()), e));
                        } else if (!source.getSelection() && index == getSelectedIndex()) {
                            source.setSelection(true); // Keep the current item checked
                        }
                        hide();
                    }
                } else {
                    if (e.widget == popupShell) {
                        if (e.type == SWT.KeyDown && e.keyCode == SWT.ESC) {
                            hide();
                            // doit=false cancels the default handling; for Close it keeps the
                            // shell from being disposed, so it can be shown again.
                            e.doit = false;
                        } else if (e.type == SWT.Close) {
                            hide();
                            e.doit = false;
                        } else {
                            hide();
                        }
                    } else if (e.widget == dropMenu) {
                        hide();
                    }
                }
            }
        };
    }

    /**
     * Ignored when there are no items or the index names a separator. Otherwise it stores the
     * index, moves the check mark, and copies the entry's image onto the button and its text onto
     * the label, or into the tooltip in tooltip style.
     */
    public void select(int index) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (index < 0 || index > items.size()) {
            throw new IndexOutOfBoundsException();
        }
        if (SEPARATOR.equals(getItemText(index))) {
            return;
        }

        this.selectedIndex = index;
        updateSelection(index);

        if (dropButton == null) {
            return;
        }
        dropButton.setImage(getItemImage(index));
        if ((style & STYLE_TOOLTIP) != 0) {
            dropButton.setToolTipText(getItemText(index));
        } else {
            dropButton.setText(getItemText(index));
        }
        // The button's size can change with its new text or image, so the parent is laid out
        // again.
        toolBar.getParent().layout();
    }

    /**
     * Checks the widget at index and unchecks every other one. It is skipped until the popup
     * exists, since rebuildItems then sets the checks from selectedIndex.
     */
    private void updateSelection(int index) {
        if (((style & STYLE_SHELL) != 0) && popupToolBar != null) {
            ToolItem item = popupToolBar.getItem(index);
            ToolItem[] items = popupToolBar.getItems();
            for (ToolItem i : items) {
                i.setSelection(i == item);
            }
        } else if (((style & STYLE_MENU) != 0) && dropMenu != null) {
            MenuItem item = dropMenu.getItem(index);
            MenuItem[] items = dropMenu.getItems();
            for (MenuItem i : items) {
                i.setSelection(i == item);
            }
        }
    }

    public Color getBackground() {
        if (background == null) {
            return Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        }
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public boolean isEnabled() {
        return toolBar.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        setEnabledRecursive(toolBar, enabled);
    }

    /**
     * Sets the state on the control and on every descendant, recursing into nested composites.
     */
    private void setEnabledRecursive(Composite control, boolean enabled) {
        control.setEnabled(enabled);
        Control[] children = control.getChildren();
        for (Control child : children) {
            child.setEnabled(enabled);
            if (child instanceof Composite) {
                setEnabledRecursive((Composite) child, enabled);
            }
        }
    }

    public String getToolTip() {
        if (dropButton == null) {
            return null;
        }
        return dropButton.getToolTipText();
    }

    /**
     * In tooltip style the tooltip carries the selected entry's text, so calls here leave it
     * alone.
     */
    public void setToolTip(String toolTip) {
        if (dropButton == null) {
            return;
        }
        if ((style & STYLE_TOOLTIP) != 0) {
            return;
        }
        dropButton.setToolTipText(toolTip);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void addItem(Image image, String text) {
        addItem(image, text, -1);
    }

    /**
     * A negative index appends; otherwise the entry is inserted there and later ones shift. The
     * popup is rebuilt only if it already exists.
     */
    public void addItem(Image image, String text, int index) {
        if (items == null) {
            items = new ArrayList<>();
        }
        Item2 item = new Item2(image, text);
        if (index < 0) {
            items.add(item);
        } else {
            items.add(index, item);
        }

        rebuildItems();
    }

    public void addSeparator() {
        addItem(null, SEPARATOR, -1);
    }

    public void addSeparator(int index) {
        addItem(null, SEPARATOR, index);
    }

    /**
     * Removing an entry before the selection moves selectedIndex down one, so it still names the
     * same entry: with selection 3, removing index 1 leaves it at 2.
     */
    public void removeItem(int index) {
        if (items == null) {
            return;
        }
        items.remove(index);
        if (index < selectedIndex) {
            selectedIndex--;
        }
        rebuildItems();
    }

    public void clearItems() {
        if (items == null) {
            return;
        }
        items.clear();
        rebuildItems();
    }

    /**
     * Keeps selectedIndex on the same entry. In [a,b,c,d] with c selected at 2, moving 1 to 3
     * gives [a,c,d,b]; src < 2 lowers it to 1, and dst 3 > 1 leaves it there, so c at 1 stays
     * selected. Moving the selected entry itself sets the selection to dst.
     */
    public void moveItem(int src, int dst) {
        if (items == null) {
            return;
        }
        items.add(dst, items.remove(src));
        if (selectedIndex == src) {
            selectedIndex = dst;
        } else {
            if (src < selectedIndex) {
                selectedIndex--;
            }
            if (dst <= selectedIndex) {
                selectedIndex++;
            }
        }
        rebuildItems();
    }

    public Image getItemImage(int index) {
        if (items == null) {
            return null;
        }
        return items.get(index).image;
    }

    public String getItemText(int index) {
        if (items == null) {
            return null;
        }
        return items.get(index).text;
    }

    public void setItemImage(Image image, int index) {
        if (items == null) {
            return;
        }
        items.get(index).image = image;
        rebuildItems();
        if (index == selectedIndex) {
            dropButton.setImage(image);
        }
    }

    /**
     * In tooltip style the button shows no text, so only the model and the popup change.
     */
    public void setItemText(String text, int index) {
        if (items == null) {
            return;
        }
        items.get(index).text = text;
        rebuildItems();
        if (index == selectedIndex) {
            if ((style & STYLE_TOOLTIP) != 0) {
                return;
            }
            dropButton.setText(text);
        }
    }

    /**
     * The index is stored so later rebuilds apply it; if the menu already exists it is applied at
     * once.
     */
    public void setDefaultItem(int index) {
        this.defaultIndex = index;

        if (dropMenu == null || ((style & STYLE_MENU) == 0)) {
            return;
        }
        dropMenu.setDefaultItem(dropMenu.getItem(index));
    }

    public void addSelectionListener(SelectionCallback listener) {
        if (selectionListeners == null) {
            selectionListeners = new ArrayList<>();
        }
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionCallback listener) {
        if (selectionListeners == null) {
            return;
        }
        selectionListeners.remove(listener);
    }

    public void addVisibilityListener(TabEventListener listener) {
        if (visibilityListeners == null) {
            visibilityListeners = new ArrayList<>();
        }
        visibilityListeners.add(listener);
    }

    public void removeVisibilityListener(TabEventListener listener) {
        if (visibilityListeners == null) {
            return;
        }
        visibilityListeners.remove(listener);
    }

    protected void fireSelection(SelectionData data) {
        if (selectionListeners == null) {
            return;
        }
        for (SelectionCallback listener : selectionListeners) {
            listener.onItemSelected(data);
        }
    }

    /**
     * Visibility events map onto TabEventListener methods: aboutToShow calls onInsert, shown calls
     * onShow, aboutToHide calls onHide and hidden calls onSelect.
     */
    protected void fireAboutToShow() {
        if (visibilityListeners == null) {
            return;
        }
        for (TabEventListener listener : visibilityListeners) {
            listener.onInsert(this);
        }
    }

    protected void fireAboutToHide() {
        if (visibilityListeners == null) {
            return;
        }
        for (TabEventListener listener : visibilityListeners) {
            listener.onHide(this);
        }
    }

    protected void fireShown() {
        if (visibilityListeners == null) {
            return;
        }
        for (TabEventListener listener : visibilityListeners) {
            listener.onShow(this);
        }
    }

    protected void fireHidden() {
        if (visibilityListeners == null) {
            return;
        }
        for (TabEventListener listener : visibilityListeners) {
            listener.onSelect(this);
        }
    }

    /**
     * Drops the listeners and the model, and disposes the menu and popup shell before the toolbar.
     * The popup toolbar is a child of the shell and is disposed with it.
     */
    public void dispose() {
        if (selectionListeners != null) {
            selectionListeners.clear();
            selectionListeners = null;
        }
        if (visibilityListeners != null) {
            visibilityListeners.clear();
            visibilityListeners = null;
        }
        if (dropMenu != null) {
            dropMenu.dispose();
            dropMenu = null;
        }
        if (popupShell != null) {
            popupShell.dispose();
            popupShell = null;
        }
        popupToolBar = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        background = null;
        if (toolBar != null) {
            toolBar.dispose();
            toolBar = null;
        }
        dropButton = null;
    }
}
