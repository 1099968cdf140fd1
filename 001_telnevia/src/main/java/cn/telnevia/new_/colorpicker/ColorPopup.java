package cn.telnevia.new_.colorpicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import cn.telnevia.new_.graphics.ColorUtil;

/**
 * A popup that lets the user pick a color from a palette grid, optionally
 * with an automatic item, a none item and a custom item.
 * <p>
 * Option bits: 1 shows the automatic item, 2 the none item, 4 the custom item.
 */
public class ColorPopup implements ISelectionProvider {
	
	/**
	 * Display.getCurrent() gives a display only on a thread that owns one, so this class must
	 * first be loaded on the UI thread. A system color belongs to the display and is not disposed
	 * here.
	 */
	public static final Color borderColor = 
		Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
	
	private static final String colorTypeKey = "COLOR_TYPE";

	private ColorPalette model = null;
	private int options;
	private Shell popupShell = null;
	private ToolBarItem automaticItem = null;
	private ToolBarItem noneItem = null;
	private ToolBarItem customItem = null;
	private ToolBarItem selectedItem = null;
	private List<ToolBarItem> items = new ArrayList<>();
	private List<ISelectionChangedListener> selectionListeners = new ArrayList<>();
	private List<ColorChangeListener> changeListeners = new ArrayList<>();
	private List<TabEventListener> popupListeners = new ArrayList<>();

	/**
	 * Creates a new {@code ColorPopup} with the given options and color model.
	 * @param options the combined bit values for the popup
	 * @param model the palette shown in the color grid
	 */
	public ColorPopup(int options, ColorPalette model) {
		this.model = model;
		this.options = options;
	}

	public void setModel(ColorPalette model) {
		this.model = model;
	}

	/**
	 * Returns the palette used to fill the color grid of the popup.
	 * @return the palette object
	 */
	public ColorPalette getModel() {
		return model;
	}

	/**
	 * Indicates whether the popup dialog will show the automatic item at the top 
	 * of the dialog area.
	 * @return true when the automatic item is displayed; false otherwise
	 */
	public boolean hasAutomatic() {
		return (options & 1) != 0;
	}
	
	/**
	 * Indicates whether the popup dialog will show the none item in the bottom area 
	 * of the dialog area.
	 * @return true when the none item is displayed; false otherwise
	 */
	public boolean hasNone() {
		return (options & 2) != 0;
	}

	/**
	 * Indicates whether the popup dialog will show a custom item in the bottom area 
	 * of the dialog area. 
	 * @return true when the custom item is displayed; false otherwise
	 */
	public boolean hasCustom() {
		return (options & 4) != 0;
	}

	/**
	 * Sets the color of the automatic item, if the popup has one.
	 * @param color the {@code Color} of the automatic item
	 */
	public void setAutomaticColor(Color color) {
		// automaticItem exists only after createShell, so call this after it.
		if(hasAutomatic())
			automaticItem.setColor(color);
	}

	/**
	 * Selects the item that matches the given color selection.
	 * @param selection
	 */
	public void setSelection(ISelection selection) {
		if(selection != null) {
			if(selection instanceof ColorSelection) {
				ColorSelection colorSelection = (ColorSelection) selection;
				int type = colorSelection.getType();
				
				// Selection types match the option bits: 1 automatic, 2 none, 4 a palette or
				// custom color. A type 1 or 2 whose item is not shown changes nothing.
				if(type == 1 && hasAutomatic())
					selectItem(automaticItem);
				else if(type == 2 && hasNone())
					selectItem(noneItem);
				else if(type == 4) {
					// A palette swatch with an equal color takes priority. The custom item still
					// takes the color, so it always shows the last color set.
					boolean colorExists = false;
					for (ToolBarItem item : items) {
						Color color = item.getColor();
						if(color.equals(colorSelection.getColor())) {
							colorExists = true;
							selectItem(item);
							break;
						}
					}
					
					if(hasCustom()) {
						customItem.setColor(colorSelection.getColor());
						if(!colorExists)
							selectItem(customItem);
					} else {
						// Without a custom item, an unmatched color leaves selectedItem null, so
						// getSelection returns null.
						if(!colorExists)
							selectedItem = null;
					}
				}
			}
		}
	}
	
	/**
	 * Creates the contents of the popup {@code Shell} object, disposing any 
	 * existing shells first.
	 * @param parent the parent {@code Shell} onto which the popup shell should 
	 * be attached
	 */
	public void createShell(Shell parent) {
		// Items from an earlier createShell are disposed and dropped so repeated calls do not pile
		// up swatches in the list.
		if(!items.isEmpty()) {
			for (ToolBarItem item : items) {
				item.dispose();
			}
			items.clear();
		}
		if(popupShell != null && !popupShell.isDisposed())
			popupShell.dispose();
		// The shell starts hidden. show() positions it and makes it visible.
		popupShell = new Shell(parent, SWT.ON_TOP | SWT.NO_TRIM);
		popupShell.setVisible(false);
		popupShell.addListener(SWT.Deactivate, createDismissListener());
		popupShell.addListener(SWT.Close, createDismissListener());
		popupShell.addListener(SWT.KeyDown, createDismissListener());
		popupShell.addListener(SWT.FocusOut, createDismissListener());
		
		GridLayoutFactory factory = GridLayoutFactory.fillDefaults().spacing(0, 0);
		GridDataFactory factory2 = GridDataFactory.fillDefaults().grab(true, false);
		factory.applyTo(popupShell);

		// this is a bit of filigree that sits around the outside of the popup. 
		Composite popupContainer = new Composite(popupShell, SWT.NONE);
		popupContainer.setBackground(popupShell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		// The 1 px margin lets the shadow background show as a thin border around colorContainer.
		factory.copy().margins(1, 1).applyTo(popupContainer);
		factory2.applyTo(popupContainer);

		// this is where our automatic, grid, none and custom rows go
		Composite colorContainer = new Composite(popupContainer, SWT.NONE);
		colorContainer.setBackground(borderColor);
		factory.copy().margins(3, 3).applyTo(colorContainer);
		factory2.applyTo(colorContainer);

		// optional automatic row
		if(hasAutomatic()) {
			Composite automaticContainer = new Composite(colorContainer, SWT.NONE);
			automaticContainer.setBackground(borderColor);
			factory.applyTo(automaticContainer);
			factory2.applyTo(automaticContainer);
			ToolBar automaticBar = new ToolBar(automaticContainer, SWT.FLAT | SWT.RIGHT);
			automaticBar.setBackground(borderColor);
			factory2.copy().align(SWT.CENTER, SWT.FILL).applyTo(automaticBar);
			automaticItem = new ToolBarItem(borderColor);
			automaticItem.attach(automaticBar, SWT.CHECK);
			automaticItem.setText(ColorPopupStrings.PopupColorChooser_Automatic);
			automaticItem.addListener(createSwatchListener());
			automaticItem.setDataByKey(colorTypeKey, 1);
			addSeparator(colorContainer, factory, factory2);
		}

		// the main color grid
		ColorPalette model = getModel();
		// The local rows takes getColumns() and columns takes getRows(). The index runs row by row
		// as x * columns + y, so with columns 8, x 2 and y 3 give index 19. Indices cover 0 to
		// rows * columns - 1 with no gaps.
		int rows = model.getColumns();
		int columns = model.getRows();
		ToolBar colorsBar = new ToolBar(colorContainer, SWT.FLAT | SWT.RIGHT | SWT.WRAP);

		for(int x = 0; x < rows; x++) {
			colorsBar.setBackground(borderColor);
			for(int y = 0; y < columns; y++) {
				int index = x * columns + y;
				ToolBarItem item = new ToolBarItem();
				item.attach(colorsBar, SWT.CHECK);
				item.setColor(ColorUtil.registerColor(model.getColor(index)));
				item.setToolTip(model.getColorName(index));
				item.addListener(createSwatchListener());
				item.setDataByKey(colorTypeKey, 4);
				items.add(item);
			}
		}

		// limit the toolbar width so that the items wrap into a grid
		int swatchWidth = colorsBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).x / rows;
		factory2.copy().hint(swatchWidth, SWT.DEFAULT).applyTo(colorsBar);

		// optional none row
		if(hasNone()) {
			addSeparator(colorContainer, factory, factory2);
			Composite noneContainer = new Composite(colorContainer, SWT.NONE);
			noneContainer.setBackground(borderColor);
			factory.applyTo(noneContainer);
			factory2.applyTo(noneContainer);
			ToolBar noneBar = new ToolBar(noneContainer, SWT.FLAT | SWT.RIGHT);
			noneBar.setBackground(borderColor);
			factory2.copy().align(SWT.CENTER, SWT.FILL).applyTo(noneBar);
			// The none item has a null color, so its selection reports type 2 with a null color.
			noneItem = new ToolBarItem(null);
			noneItem.attach(noneBar, SWT.CHECK);
			noneItem.setText(ColorPopupStrings.PopupColorChooser_None);
			noneItem.addListener(createSwatchListener());
			noneItem.setDataByKey(colorTypeKey, 2);
		}

		// optional custom row
		if(hasCustom()) {
			addSeparator(colorContainer, factory, factory2);
			Composite customContainer = new Composite(colorContainer, SWT.NONE);
			customContainer.setBackground(borderColor);
			factory.applyTo(customContainer);
			factory2.applyTo(customContainer);
			ToolBar customBar = new ToolBar(customContainer, SWT.FLAT | SWT.RIGHT);
			customBar.setBackground(borderColor);
			factory2.copy().align(SWT.CENTER, SWT.FILL).applyTo(customBar);
			customItem = new ToolBarItem(borderColor);
			customItem.attach(customBar, SWT.CHECK);
			customItem.setText(ColorPopupStrings.PopupColorChooser_Custom);
			customItem.addListener(createSwatchListener());
			// The custom item is tagged 4, like the palette swatches, so either reports type 4
			// with its own color.
			customItem.setDataByKey(colorTypeKey, 4);
		}

		// Packing fixes the shell size that computeLocation reads.
		popupContainer.pack();
		popupShell.pack();
	}

	// insert the item separator
	private void addSeparator(Composite colorContainer, GridLayoutFactory factory, GridDataFactory factory2) {

		Composite separatorContainer = new Composite(colorContainer, SWT.NONE);
		separatorContainer.setBackground(borderColor);
		factory.copy().margins(0, 2).applyTo(separatorContainer);
		factory2.applyTo(separatorContainer);

		Label separator = new Label(separatorContainer, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setBackground(borderColor);
		factory2.applyTo(separator);
	}
	
	protected Listener createDismissListener() {
		return new Listener() {

			@Override
			public void handleEvent(Event event) {
				if(event.widget == popupShell) {
					switch(event.type) {
					case SWT.FocusOut:
					case SWT.Deactivate:
						hide();
						break;
					case SWT.Close:
						// Cancelling the close keeps the shell alive, so it is only hidden and can
						// be shown again.
						event.doit = false;
						hide();
						break;
					case SWT.KeyDown:
						if(event.keyCode == SWT.ESC) {
							event.doit = false;
							hide();
						}
						break;
					}
				}
			}
		};
	}

	private SelectionCallback createSwatchListener() {
		return new SelectionCallback() {
			@Override
			public void onItemSelected(SelectionData data) {
				ToolBarItem item = (ToolBarItem) data.getOwner();
				// The previous selection is kept so a cancelled color dialog can restore it.
				ToolBarItem oldItem = selectedItem;
				
				selectItem(item);
				// Hiding runs before the dialog opens, so the hide listeners fire before any
				// selection event.
				hide();//select relative item, then close popup
				
				if(hasCustom() && item == customItem) {
					Color old = oldItem == null ? null : oldItem.getColor();
					ColorDialog dlg = new ColorDialog(popupShell.getShell(), SWT.APPLICATION_MODAL);
					// The dialog starts from the previous item's color. With no previous item, or
					// the none item, it opens with its own default.
					if(old != null)
						dlg.setRGB(old.getRGB());
					RGB rgb = dlg.open();
					if(rgb != null) {//for current custom color
						Color color = ColorUtil.registerColor(rgb);
						
						boolean colorExists = false;
						for (ToolBarItem baseItem : items) {
							Color baseColor = baseItem.getColor();
							if(color.equals(baseColor)) {
								colorExists = true;
								// When the chosen color equals a swatch, the swatch is selected
								// and the custom item only mirrors the color.
								item = baseItem;
								selectItem(baseItem);
								break;
							}
						}
						
						customItem.setColor(color);
						if(!colorExists)
							selectItem(customItem);
						fireSelectionChanged(item);
					} else
						selectItem(oldItem);
				} else {
					// The custom item mirrors any palette color picked, but not the automatic or
					// none item.
					if(hasCustom() && item != automaticItem && item != noneItem)
						customItem.setColor(item.getColor());
					selectItem(item);
					fireSelectionChanged(item);
				}
			}
		};
	}
	
	/**
	 * Afterwards at most one item is checked. Passing null clears every check.
	 */
	private void selectItem(ToolBarItem colorItem) {
		//refresh all color items' status
		if(hasAutomatic() && colorItem != automaticItem)
			automaticItem.setSelected(false);
		for (ToolBarItem baseItem : items) {
			if(baseItem != colorItem)
				baseItem.setSelected(false);
		}
		if(hasNone() && colorItem != noneItem)
			noneItem.setSelected(false);
		if(hasCustom() && colorItem != customItem)
			customItem.setSelected(false);
		//deselect all and select only once
		if(colorItem != null)
			colorItem.setSelected(true);
		selectedItem = colorItem;
	}
	
	public Control getControl() {
		return popupShell;
	}

	public void addChangeListener(ColorChangeListener listener) {
		if(listener != null)
			changeListeners.add(listener);
	}
	
	public void removeChangeListener(ColorChangeListener listener) {
		changeListeners.remove(listener);
	}
	
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	@Override
	public ISelection getSelection() {
		// The type comes from the tag set in createShell and is unboxed here.
		return selectedItem == null ? null : new ColorSelection(
				(int)selectedItem.getDataByKey(colorTypeKey), selectedItem.getColor());
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}
	
	/**
	 * Notifies all selection and change listeners that the selection has changed.
	 */
	protected void fireSelectionChanged(ToolBarItem item) {
		// Listeners get the current selection from selectedItem, not from the item argument.
		ColorSelection colorSelection = (ColorSelection) getSelection();
		SelectionChangedEvent iEvent = new SelectionChangedEvent(this, colorSelection);
		// Selection listeners are notified before change listeners.
		for (ISelectionChangedListener l : selectionListeners)
			l.selectionChanged(iEvent);
		for (ColorChangeListener l : changeListeners)
			l.colorChanged(this, colorSelection);
	}
	
	public void addPopupListener(TabEventListener l) {
		popupListeners.add(l);
	}
	
	public void removePopupListener(TabEventListener l) {
		popupListeners.remove(l);
	}
	
	public void show(Rectangle rect) {
		// This only acts on a created, hidden shell, so repeated calls do nothing.
		if(popupShell != null && !popupShell.isDisposed() && !popupShell.isVisible()) {
			popupShell.setLocation(computeLocation(rect));
			fireBeforeShow();
			popupShell.setVisible(true);
			// The popup needs focus so that a later FocusOut or Deactivate dismisses it.
			popupShell.forceFocus();
			fireAfterShow();
		}
	}
	
	/**
	 * The popup goes below the anchor by default and flips above it if it would pass the screen
	 * bottom. If it passes the right edge, it is right-aligned with the anchor. For example, with
	 * screen width 1920, anchor x 1800 and width 40, and popup width 200, 2000 exceeds 1920, so x
	 * becomes 1800 + 40 - 200 = 1640.
	 */
	private Point computeLocation(Rectangle rect) {
		Point loc = new Point(rect.x, rect.y);
		Point size = popupShell.getSize();
		Rectangle screen = popupShell.getDisplay().getClientArea();
		//left point adjust
		if(rect.x + size.x > screen.x + screen.width)
			loc.x = rect.x + rect.width - size.x;
		//top point adjust
		if(rect.y + rect.height + size.y > screen.y + screen.height)
			loc.y = rect.y - size.y;
		else
			loc.y = rect.y + rect.height;
		return loc;
	}
	
	public void hide() {
		if(popupShell != null && !popupShell.isDisposed() && popupShell.isVisible()) {
			fireBeforeHide();
			popupShell.setVisible(false);
			fireAfterHide();
		}
	}
	
	/** Notifies the popup listeners before the popup is shown. */
	protected void fireBeforeShow() {
		// onInsert runs while the shell is still hidden, and onShow runs after it is visible.
		for (TabEventListener l : popupListeners)
			l.onInsert(this);
	}
	
	protected void fireBeforeHide() {
		for (TabEventListener l : popupListeners)
			l.onHide(this);
	}
	
	protected void fireAfterShow() {
		for (TabEventListener l : popupListeners)
			l.onShow(this);
	}
	
	protected void fireAfterHide() {
		// onSelect runs after the shell is hidden, and onHide runs just before.
		for (TabEventListener l : popupListeners)
			l.onSelect(this);
	}
	
	public void dispose() {
		if(popupShell != null && !popupShell.isDisposed()) {
			popupShell.dispose();
			// With the shell cleared, show and hide do nothing until createShell runs again.
			popupShell = null;
		}
		if(automaticItem != null) {
			automaticItem.dispose();
			automaticItem = null;
		}
	}
}
