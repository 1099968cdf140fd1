/*
 * Thumbnail selector that builds one clickable Thumbnail figure per input object on a
 * ThumbnailCanvas and keeps their selected state in step with an ISelection of those objects. A
 * press on a thumbnail marks it through the per-item mouse listeners and remembers it in
 * selectedItem. The canvas-wide mouse-up listener then commits or drops that pending choice and
 * fires selection changes. Double-clicks send open events to registered SelectionCallback
 * listeners, and the thumbnail size setting is applied to every item's image or placeholder.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.new_.colorpicker.AbstractSelector;
import cn.telnevia.new_.colorpicker.SelectionCallback;
import cn.telnevia.new_.colorpicker.SelectionData;
import cn.telnevia.new_.colorpicker.SelectionControl;
import cn.telnevia.new_.context.SortHandler;
import cn.telnevia.new_.editpart.EditPartSelection;
import cn.telnevia.new_.M.figures.ImageFigure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SlideShowViewer extends AbstractSelector
								implements SelectionControl {

	private ThumbnailCanvas thumbnails;
	/**
	 * Style bits, which are also passed to the canvas. The 0x40000 bit decides whether a press
	 * selects an item or only highlights it.
	 */
	private int style;
	private SortHandler site = null;
	/**
	 * Null until refreshItems first runs, and null again after dispose. Methods that read it
	 * return early on null.
	 */
	private List<Thumbnail> items = null;
	private Dimension thumbnailSize = null;
	/**
	 * Item under the last left-button press, cleared on mouse-up. The motion and mouse-up handlers
	 * act only on this item.
	 */
	private Thumbnail selectedItem = null;
	/**
	 * Selected state of selectedItem before the press, restored when the pointer leaves it with
	 * the button held.
	 */
	private boolean pressedSelected = false;
	/**
	 * Created on the first add and set back to null when the last listener is removed.
	 */
	private List<SelectionCallback> listeners = null;
	
	public SlideShowViewer(Composite parent, int style) {
		thumbnails = new ThumbnailCanvas(parent, style);
		this.style = style;
		addListeners();
	}
	
	protected void addListeners() {
		getControl().addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				// Event coordinates are in the control's space, and adding the view location
				// converts them to figure coordinates. For example, a click at (10, 20) with the
				// view scrolled to (0, 300) tests (10, 320).
				Point viewLocation = thumbnails.getCanvas().getViewport().getViewLocation();
				Point mouse = new Point(event.x, event.y).getTranslated(viewLocation);
				// Selection fires whenever the release is over the pressed item, in either style.
				// A release elsewhere just drops the pending item.
				if (selectedItem != null) {
					if (selectedItem.containsPoint(mouse)) {
						// single selection: keep only the released item selected
						if ((style & 0x40000) != 0) {
							for (Thumbnail item : items) {
								if (item != selectedItem) {
									item.deselect();
								}
							}
							if (!selectedItem.isSelected()) {
								selectedItem.select();
							}
						}
						fireSelectionChanged();
					}
					selectedItem = null;
				}
			}
		});
	}
	
	public Control getControl() {
		return thumbnails.getCanvas();
	}
	
	@Override
	public SortHandler getSite() {
		return site;
	}

	@Override
	public void setSite(SortHandler site) {
		this.site = site;
	}
	
	@Override
	public ISelection getSelection() {
		// The empty selection is returned before the first refresh.
		if (items == null) {
			return EditPartSelection.EMPTY;
		}
		
		// Collects the models of the selected items, not their figures, in list order.
		List list = new ArrayList();
		Iterator it = items.iterator();
		while (it.hasNext()) {
			Thumbnail item = (Thumbnail) it.next();
			if (item.isSelected()) {
				list.add(item.getModel());
			}
		}
		
		return new EditPartSelection(list);
	}
	
	@Override
	public void refresh(Object input) {
		// The selection is read before rebuilding and reapplied afterwards, so items whose model
		// objects are still in the input stay selected.
		ISelection selection = getSelection();
		super.refresh(input);
		setSelection(selection);
	}
	
	@Override
	protected void refreshItems(Object[] input) {
		// Every refresh discards all figures and builds new ones, and the canvas recreates its
		// contents figure on the first addFigure.
		thumbnails.clearContents();

		items = new ArrayList();
		for (Object object : input) {
			Image image = getLabelProvider().getImage(object);
			String label = getLabelProvider().getText(object);
			ThumbnailBuilder document = new ThumbnailBuilder();
			// The builder figure is added to the canvas before its label is set and build is
			// called.
			thumbnails.addFigure(document);
			if (label != null) {
				document.setLabel(label);
			}
			Thumbnail item = document.build();
			item.setModel(object);
			item.setCursor(Cursors.HAND);
			item.addMouseListener(createMouseListener(item));
			item.addMouseMotionListener(createMouseMotionListener(item));
					
			items.add(item);
			
			// The full image is set as the tooltip at its natural size. The in-place copy takes
			// thumbnailSize when one is set.
			if (image != null) {
				ImageFigure imageTip = new ImageFigure(image);
				item.setToolTip(imageTip);
				imageTip.setPreferredSize(imageTip.getImageSize());

				ImageFigure imagePlace = new ImageFigure(image);
				item.add(imagePlace);
				if (thumbnailSize != null) {
					imagePlace.setPreferredSize(thumbnailSize);
				} else {
					imagePlace.setPreferredSize(imagePlace.getImageSize());
				}
				
			} else {
				// Without an image, show a placeholder text
				Figure figurePlace = new Figure();
				item.add(figurePlace);
				if (thumbnailSize != null) {
					figurePlace.setPreferredSize(thumbnailSize);
				}
				// A vertical list layout centers the label inside the placeholder.
				ThumbnailListLayout layoutPlace = new ThumbnailListLayout(false);
				figurePlace.setLayoutManager(layoutPlace);
				addPlaceholderLabel(figurePlace, Messages.StructuredSlideShowViewer_NoPicture);
			}
		}
	}
	
	/**
	 * Fixes the light-gray label's preferred size to the size its text needs now.
	 */
	private void addPlaceholderLabel(IFigure parent, String text) {
		Label label = new Label(text);
		parent.add(label);
		label.setForegroundColor(ColorConstants.lightGray);
		Dimension labelSize = label.getPreferredSize();
		label.setPreferredSize(labelSize);
	}
	
	private MouseListener createMouseListener(final Thumbnail item) {
		return new MouseListener.Stub() {
			@Override
			public void mousePressed(MouseEvent event) {
				super.mousePressed(event);
				// Only button 1 starts a press. pressedSelected records the prior state so that
				// mouseExited can restore it.
				if (event.button == 1) {
					pressedSelected = item.isSelected();
					if ((style & 0x40000) != 0) {
						item.select();
					} else {
						item.highlight();
					}
					selectedItem = item;
				}
			}
			
		@Override
		public void mouseDoubleClicked(MouseEvent event) {
			super.mouseDoubleClicked(event);
			// Opens selectedItem only while a press is still pending; nothing happens when it is
			// null.
			if (event.button == 1) {
				if (selectedItem != null) {
					fireOpen(selectedItem.getModel());
				}
			}
		}
	};
}

	private MouseMotionListener createMouseMotionListener(final Thumbnail item) {
		return new MouseMotionListener.Stub() {

			@Override
			public void mouseEntered(MouseEvent event) {
				super.mouseEntered(event);
				// Marks the pressed item again when the pointer comes back over it with button 1
				// held.
				if ((event.getState() & SWT.BUTTON1) != 0) {
					if (selectedItem == item) {
						if ((style & 0x40000) != 0) {
							selectedItem.select();
						} else {
							selectedItem.highlight();
						}
					}
				}
			}

			@Override
			public void mouseExited(MouseEvent event) {
				super.mouseExited(event);
				if ((event.getState() & SWT.BUTTON1) != 0) {
					if (selectedItem == item) {
						if ((style & 0x40000) != 0) {
							// Leaving with the button held undoes the press in the 0x40000 style,
							// returning the item to its state from before the press. In the other
							// style the item stays highlighted.
							if (pressedSelected) {
								selectedItem.select();
							} else {
								selectedItem.deselect();
							}
						} else {
							selectedItem.highlight();
						}
					}
				}
			}
					
	};
	}

	public void setSelection(ISelection selection) {

		// A null selection, or having no items yet, leaves the current state untouched.
		if (selection == null || items == null) {
			return;
		}
		
		// first de-select all items
		Iterator it = items.iterator();
		while (it.hasNext()) {
			Thumbnail item = (Thumbnail) it.next();
			item.deselect();
		}
		
		// then check selection
		if (selection instanceof IStructuredSelection) {
			// Matching uses List.contains, so a model is found by equals. A selection that is not
			// an IStructuredSelection ends with every item deselected.
			List selList = ((IStructuredSelection) selection).toList();
			it = items.iterator();
			while (it.hasNext()) {
				Thumbnail item = (Thumbnail) it.next();
				if (selList.contains(item.getModel())) {
					item.select();
				}
			}
		}
		
	}
	
	public void addListener3(SelectionCallback listener) {
		if (listeners == null) {
			listeners = new ArrayList<SelectionCallback>();
		}
		listeners.add(listener);
	}
	
	public void removeListener(SelectionCallback listener) {
		if (listeners == null) {
			return;
		}
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			listeners = null;
		}
	}

	/**
	 * Does nothing without listeners. Each listener receives the same SelectionData, built from
	 * this viewer and the model.
	 */
	protected void fireOpen(Object model) {
		if (listeners == null) {
			return;
		}
		SelectionData event = new SelectionData(this, model);
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			SelectionCallback listener = (SelectionCallback) it.next();
			listener.onItemSelected(event);
		}
	}

	public Dimension getThumbnailSize() {
		return thumbnailSize;
	}

	public void setThumbnailSize(Dimension thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
		refreshThumbnailSizes();
	}

	/**
	 * For each child of each item, a set thumbnailSize wins. Otherwise an image falls back to its
	 * natural size, and a placeholder gets null so that its layout computes a size.
	 */
	private void refreshThumbnailSizes() {
		if (items == null) {
			return;
		}
		for (Thumbnail item : items) {
			for (Object child : item.getChildren()) {
				IFigure place = (IFigure) child;
				if (thumbnailSize != null) {
					place.setPreferredSize(thumbnailSize);
				} else if (place instanceof ImageFigure) {
					place.setPreferredSize(((ImageFigure) place).getImageSize());
				} else {
					place.setPreferredSize(null);
				}
			}
		}
	}
	
	@Override
	public void dispose() {
		if (items != null) {
			items.clear();
			items = null;
		}
		super.dispose();
	}

}
