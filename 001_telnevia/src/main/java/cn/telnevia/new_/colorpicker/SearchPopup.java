/*
 * A borderless popup shell with a filter text field above a single-selection table, exposed as an
 * IInputProvider. Typing stores the raw text in the filter field and refreshes the table.
 * TextFilter then keeps only rows whose label contains that text, ignoring case, and the first
 * remaining row is selected. Enter, default selection, or a left click on the already selected row
 * closes the popup and passes the selected element to the registered SelectionCallbacks. Escape or
 * deactivation of the shell also closes it, and close nulls every widget field. Callers set a
 * content provider and an ILabelProvider before setInput, because the filter and the match search
 * cast the label provider to ILabelProvider.
 */
package cn.telnevia.new_.colorpicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class SearchPopup implements IInputProvider {
	/**
	 * Height of the filter field in character rows, converted to pixels in createFilterText.
	 */
	private final static int INITIAL_STATE = 1;
	
	private final static int DEFAULT_ROWS = 3;
	
	private Shell shell;
	
	protected Composite container;
	
	private Text filterText;
	
	private TableViewer viewer;
	
	/**
	 * Raw filter text with no appended '*'; null or empty lets every element through and selects
	 * the first row.
	 */
	private String filter = null;
	
	/**
	 * Created on the first addListener and reset to null when the last callback is removed, so
	 * null means there are no callbacks.
	 */
	private List<SelectionCallback> listeners = null;
	
	/**
	 * Resizable, always-on-top, trimless shell with a table that scrolls both ways.
	 */
	public SearchPopup(Shell parent) {
		this(parent, SWT.RESIZE | SWT.ON_TOP | SWT.NO_TRIM, SWT.V_SCROLL | SWT.H_SCROLL);
	}

	/**
	 * Widgets are built in order: filter field and separator, then table, listeners, layout and
	 * colors; the filter modify listener is attached last.
	 */
	public SearchPopup(Shell parent, int shellStyle, int tableStyle) {
		shell = new Shell(parent, shellStyle);
		
		Display display = shell.getDisplay();
		// With NO_TRIM the layout insets the container by one pixel, so this black background
		// shows as a thin frame around it.
		shell.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
		
		container = new Composite(shell, 0x10);
		GridLayout layout = new GridLayout(1, false);
		container.setLayout(layout);
		
		createFilterText(container);
		viewer = createViewer(container, tableStyle);
		
		final Table table = viewer.getTable();
		table.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent arg0) {}
			
			@Override
			public void keyPressed(KeyEvent event) {
				// Escape pressed while the table has focus closes the popup just as it does in the
				// filter field.
				if (event.character == SWT.ESC) {
					close();
				}
			}
		});
		
		table.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				// Default selection (Enter or double-click on a row) confirms, like Enter in the
				// filter field.
				confirmSelection();
			}
		});
		
		// On GTK inside a running platform only every fourth mouse-move event is processed;
		// elsewhere each one is.
		int freq = ((Platform.isRunning() && Platform.getWS().equals("gtk")) ? 4 : 1);
		
		table.addMouseMoveListener(new MouseMoveListener() {

			TableItem lastItem = null;

			int lastY = 0;

			// Hover zone in pixels at the top and bottom edges that triggers scrolling, e.g. item
			// height 20 gives 5.
			int edge = table.getItemHeight() / 4;
			
			// Initial values only; height and origin are re-read on each handled event because the
			// table can be resized or moved.
			int height = table.getBounds().height;

			Point origin = table.toDisplay(0, 0);
			
			int moveCount = 0;
			
			@Override
			public void mouseMove(MouseEvent event) {
				// only every freq-th move event is handled
				if (moveCount == freq)
					moveCount = 0;
				// The non-short-circuit '&' increments the counter even for events from other
				// sources, so the cycle keeps its count.
				if (!(table.equals(event.getSource()) & ++moveCount == freq))
					return;
				height = table.getBounds().height;
				origin = table.toDisplay(0, 0);
				Item item = table.getItem(new Point(event.x, event.y));
				// Skips events where y did not change, so purely horizontal motion neither
				// reselects nor scrolls.
				if ((item instanceof TableItem) && (lastY != event.y)) {
					lastY = event.y;
					// A new row under the pointer is simply selected; hovering on the same row
					// inside an edge zone scrolls by one item instead.
					if (!item.equals(lastItem)) {
						lastItem = (TableItem) item;
						table.setSelection(new TableItem[] { lastItem });
					} else if (event.y < edge) {
						// scrollUp and scrollDown take display coordinates, hence origin is added,
						// and return the item now at that point, or nothing to select.
						item = viewer.scrollUp(event.x + origin.x, event.y + origin.y);
						if (!(item instanceof TableItem))
							return;
						lastItem = (TableItem) item;
						table.setSelection(new TableItem[] { lastItem });
					} else if (event.y > height - edge) {
						item = viewer.scrollDown(event.x + origin.x, event.y + origin.y);
						if (!(item instanceof TableItem))
							return;
						lastItem = (TableItem) item;
						table.setSelection(new TableItem[] { lastItem });
					}
				}
			}
		});
		
		table.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent event) {
				// Because hovering already selects the row under the pointer, a left click on a
				// row usually matches the selection and confirms it.
				if (table.getSelectionCount() < 1) {
					return;
				}
				if (event.button != 1 || !table.equals(event.getSource())) {
					return;
				}

				Item item = table.getItem(new Point(event.x, event.y));
				if (table.getSelection()[0].equals(item)) {
					confirmSelection();
				}
			}
		});
		
		// A one-pixel margin only when NO_TRIM is in the shell style, which the default
		// constructor sets.
		int margin = (shellStyle & SWT.NO_TRIM) == 0 ? 0 : 1;
		shell.setLayout(new PaddingLayout(margin));
		
		initColors();
		initFilterText();
	}
	
	public TableViewer getViewer() {
		return viewer;
	}
	
	protected Text createFilterText(Composite parent) {
		filterText = new Text(parent, SWT.NONE);
		GridData gd = new GridData();
		// The GC exists only to read font metrics and is disposed right away, since GCs hold
		// native resources.
		GC gc = new GC(parent);
	    gc.setFont(parent.getFont());
	    FontMetrics fontMetrics = gc.getFontMetrics();
	    gc.dispose();
	    gd.heightHint = Dialog.convertHeightInCharsToPixels(fontMetrics, INITIAL_STATE);
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.BEGINNING;
		filterText.setLayoutData(gd);
		
		filterText.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent event) {}
			
			@Override
			public void keyPressed(KeyEvent event) {
				// Key handling for Enter, arrows and Escape lives in handleKeyEvent.
				handleKeyEvent(event);
			}
		});
		
		Label sep = new Label(parent, 259);
		sep.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		return filterText;
	}
	
	private void initColors() {
		Display display = shell.getDisplay();
		setForegroundColor(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		setBackgroundColor(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
	}

	private void initFilterText() {
		// Clearing the text before the modify listener is attached keeps construction from
		// triggering a refresh.
		filterText.setText("");
		filterText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent event) {
				onTextModified(event);
			}
		});
	}
	
	/**
	 * Redraw stays off across refresh and reselection so rows do not flicker; selectMatch must run
	 * after refresh because the visible rows change.
	 */
	protected void refreshViewer() {
		viewer.getControl().setRedraw(false);
		viewer.refresh();
		selectMatch();
		viewer.getControl().setRedraw(true);
	}
	
	protected void onFilterChanged(String filterText) {
		// Refreshing reapplies TextFilter, which reads the filter field rather than this argument.
		refreshViewer();
	}
	
	protected Object getSelectedElement() {
		return ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}
	
	protected IStructuredSelection getSelection() {
		return (IStructuredSelection) viewer.getSelection();
	}
	
	protected void confirmSelection() {
		// With nothing selected getFirstElement yields null, so callbacks are notified with null.
		selectElement(getSelectedElement());
	}
	
	protected void selectElement(Object elem) {
		// The popup is closed before notifying, so callbacks run after its widget fields are null.
		close();
		notifyListeners(elem);
	}
	
	protected void selectMatch() {
		Object item = findFirstMatch(viewer.getTable().getItems());
		if (item != null) {
			// The true flag also scrolls the matched row into view.
			viewer.setSelection(new StructuredSelection(item), true);
		} else {
			viewer.setSelection(StructuredSelection.EMPTY);
		}
	}
	
	/**
	 * Returns the data of the first row if the filter is empty, otherwise the first row whose
	 * label matches; a null label ends the search with null. E.g. filter "RE" over Blue, Green,
	 * Red picks Green, since "green" contains "re".
	 */
	private Object findFirstMatch(TableItem[] items) {
		ILabelProvider lp = (ILabelProvider) viewer.getLabelProvider();
		
		for (int i = 0; i < items.length; i++) {
			Object item = items[i].getData();
			if ((filter == null) || "".equals(filter)) {
				return item;
			}
			if (item != null) {
				String label = lp.getText(item);
				if (label == null) {
					return null;
				}
				if (matches(filter, label)) {
					return item;
				}
			}
		}
		return null;
	}
	
	public void showDefault() {
		// Fixed display coordinates, independent of any anchor.
		showAt(200, 200);
	}
	
	public void showAt(int at_x, int at_y) {
		open(new Point(at_x, at_y));
	}
	
	/**
	 * Opens one pixel below rect. If it would overflow on the right, it is right-aligned with
	 * rect; if it would overflow the bottom, it moves above rect. E.g. screen width 1920, rect x
	 * 1800 width 100, popup width 300 gives x 1600. Screen height 1080, rect y 1000 height 20,
	 * popup height 200 gives y 801.
	 */
	public void showRelativeTo(Rectangle rect) {
		Point size = getPreferredSize();
		Rectangle screenRect = Display.getCurrent().getClientArea();
		Point point = new Point(rect.x, rect.y + rect.height + 1);
		
		if (((point.x + rect.width > screenRect.x + size.x) && 
				(point.x + size.x > screenRect.x + screenRect.width))) {
			point.x += rect.width - size.x;
		}
		
		if (point.y + size.y > screenRect.y + screenRect.height) {
			point.y = Math.max(rect.y - size.y, screenRect.y) + 1;
		}
		
		open(point);
	}
	
	public void open(Point location) {
		setLocation(location);
		setShellVisible(true);
		focus();
		// Losing activation, e.g. clicking another window, closes the popup.
		getViewer().getTable().getShell().addListener(SWT.Deactivate, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				close();
			}
		});
	}
	
	protected TableViewer createViewer(Composite parent, int style) {
		// The MULTI bit is cleared and SINGLE forced, so at most one row is ever selected.
		Table table = new Table(parent, SWT.SINGLE | (style & ~SWT.MULTI));
	    table.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
	    TableViewer v = new TableViewer(table) {
	    	protected void internalRefresh(Object element) {
	    		// Only on Motif is redraw suspended around the refresh.
	    		boolean flag = ("motif".equals(SWT.getPlatform()));
	    	    try {
	    	      if (flag) {
	    	        getTable().setRedraw(false);
	    	      }
	    	      super.internalRefresh(element);
	    	    } finally {
	    	      if (flag) {
	    	        getTable().setRedraw(true);
	    	      }
	    	    }
	    	}
	    };
	    // Every viewer gets the TextFilter, so the filter field always constrains the visible
	    // rows.
	    v.addFilter(new TextFilter());
	    return v;
	}
	
	public void setInput(Object input) {
		setInputWithSelection(input, null);
	}
	
	public void setInputWithSelection(Object input, Object preselect) {
		applyInput(input, preselect);
	}
	
	public Object getInput() {
		return viewer.getInput();
	}
	
	protected void applyInput(Object input, Object preselect) {
		// Clearing the text first fires onTextModified only if it was non-empty, refreshing
		// against the old input before the new one is set.
		filterText.setText("");
		viewer.setInput(input);
		Table table = viewer.getTable();
		Point size = table.computeSize(-1, -1);
		final int max = (container.getDisplay().getBounds().height / 2);
		// Table height is capped at half the display height; otherwise it is the preferred height
		// minus 1.5 rows. E.g. rows of 20 and preferred 200 give 170; preferred 800 on a 1080
		// display gives 540.
		int height = (size.y > max) ? max : (size.y - (table.getItemHeight() + table.getItemHeight() / 2));
		((GridData) table.getLayoutData()).heightHint = height;
		
		Point size2 = container.computeSize(-1, -1);
		// Container and shell both take the container's preferred size, so the popup shrinks or
		// grows with the new content.
		container.setSize(size2);
		container.getShell().setSize(size2);
	}
	
	public void setShellVisible(boolean visible) {
		shell.setVisible(visible);
	}
	
	public void close() {
		// A second call finds shell null and does nothing; afterwards the widget-accessing methods
		// have no widgets to use.
		if (shell != null) {
			if (!shell.isDisposed()) {
				shell.dispose();
			}
			shell = null;
			viewer = null;
			container = null;
			filterText = null;
		}
	}
	
	public String getFilterText() {
		return filter;
	}
	
	public boolean hasInput() {
		// Returns false after close because viewer is then null.
		return viewer != null && viewer.getInput() != null;
	}
	
	public void onResized(int at_x, int at_y) {}
	
	public Point getPreferredSize() {
		// The size comes from PaddingLayout.computeSize: the largest child plus the margins.
		return shell.computeSize(-1, -1);
	}
	
	public void setLocation(Point at) {
		shell.setLocation(at);
	}
	
	public void setSize(int w, int h) {
		shell.setSize(w, h);
	}
	
	public void addDisposeListener(DisposeListener listener) {
		shell.addDisposeListener(listener);
	}
	
	public void removeDisposeListener(DisposeListener listener) {
		shell.removeDisposeListener(listener);
	}
	
	public void setForegroundColor(Color foreground) {
		// Applied to the table, filter field and container; the constructor uses the system info
		// colors.
		viewer.getTable().setForeground(foreground);
		filterText.setForeground(foreground);
		container.setForeground(foreground);
	}
	
	public void setBackgroundColor(Color background) {
		viewer.getTable().setBackground(background);
		filterText.setBackground(background);
		container.setBackground(background);
	}
	
	public boolean hasFocus() {
		return viewer.getControl().isFocusControl() || 
			   filterText.isFocusControl();
	}
	
	public void focus() {
		// The filter field takes keyboard focus so typing filters straight away.
		shell.forceFocus();
		filterText.setFocus();
	}
	
	public void addFocusListener(FocusListener listener) {
		shell.addFocusListener(listener);
	}
	
	public void removeFocusListener(FocusListener listener) {
		shell.removeFocusListener(listener);
	}
	
	public void setContentProvider(IContentProvider content) {
		viewer.setContentProvider(content);
	}
	
	public void setLabelProvider(IBaseLabelProvider label) {
		viewer.setLabelProvider(label);
	}
	
	public void setSorter(ViewerSorter sorter) {
		viewer.setSorter(sorter);
	}
	
	public void addFilter(ViewerFilter filter) {
		viewer.addFilter(filter);
	}
	
	public void addListener(SelectionCallback callback) {
		// Null is ignored; the same callback added twice is stored and notified twice.
		if (callback == null) {
			return;
		}
		if (listeners == null) {
			listeners = new ArrayList<SelectionCallback>();
		}
		listeners.add(callback);
	}
	
	public void removeListener(SelectionCallback callback) {
		if ((listeners != null) && (callback != null)) {
			// ArrayList.remove drops only the first occurrence of a duplicate.
			listeners.remove(callback);
			if (listeners.isEmpty()) {
				listeners = null;
			}
		}
	}
	
	protected void notifyListeners(Object selection) {
		if (listeners == null) {
			return;
		}
		// One SelectionData instance is shared by every callback.
		SelectionData data = new SelectionData(this, selection);
		for (SelectionCallback callback : listeners) {
			callback.onItemSelected(data);
		}
	}
	
	protected void handleKeyEvent(KeyEvent event) {
		// Separate ifs rather than else-if; Escape is tested on the character, the others on the
		// key code.
		if (event.keyCode == SWT.CR) {
			confirmSelection();
		}
		if (event.keyCode == SWT.ARROW_DOWN) {
			viewer.getTable().setFocus();
			// Arrow down jumps into the table at its first row, arrow up at its last row.
			viewer.getTable().setSelection(0);
		}
		if (event.keyCode == SWT.ARROW_UP) {
			viewer.getTable().setFocus();
			viewer.getTable().setSelection(viewer.getTable().getItemCount() - 1);
		}
		if (event.character == SWT.ESC) {
			close();
		}
	}
	
	protected void onTextModified(ModifyEvent event) {
		String text = ((Text) event.widget).getText();
		// The field keeps the raw text, while the argument gets a '*' appended: "re" stays "re" in
		// the field and is passed on as "re*". A typed '*' is matched literally by matches.
		filter = text;
		int length = text.length();
		if ((length > 0) && (text.charAt(length - 1) != '*')) {
			text = text + '*';
		}
		onFilterChanged(text);
	}
	
	private final static boolean matches(String filter, String content) {
		// Case-insensitive substring test; an empty filter matches any label, though callers
		// handle empty separately.
		return content.toLowerCase().indexOf(filter.toLowerCase()) >= 0;
	}
	
	/**
	 * Gives every child the whole client area minus the margin on each side, all at the same
	 * origin.
	 */
	private static class PaddingLayout extends Layout {
		
		final int margin;

		public PaddingLayout(int padding) {
			// A negative padding is rejected before any layout can use it.
			if (padding < 0) {
				throw new IllegalArgumentException();
			}
			
			margin = padding;
		}
		
		public int getMargin() {
			return margin;
		}

		@Override
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			Control[] children = composite.getChildren();
			Point size = new Point(0, 0);
			if ((children != null)) {
				for (int i = 0; i < children.length; i++) {
					Point pt = children[i].computeSize(wHint, hHint, flushCache);
					size.x = Math.max(size.x, pt.x);
					size.y = Math.max(size.y, pt.y);
				}
			}
			// Width also gets three extra pixels: with margin 1 a 200x150 child yields 205x152.
			size.x += margin * 2 + 3;
			size.y += margin * 2;
			return size;
		}

		@Override
		protected void layout(Composite composite, boolean flushCache) {
			Control[] children = composite.getChildren();
			Point size = new Point(composite.getClientArea().width, composite.getClientArea().height);
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					Control child = children[i];
					child.setSize(size.x - margin * 2, size.y - margin * 2);
					child.setLocation(margin, margin);
				}
			}
		}
	}
	
	/**
	 * Reads the enclosing popup's filter field, so it changes whenever the text changes; rows with
	 * a null label are hidden, and non-table viewers pass everything.
	 */
	protected class TextFilter extends ViewerFilter {

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (filter == null || "".equals(filter)) {
				return true;
			} else if (viewer instanceof TableViewer) {
				TableViewer tv = (TableViewer) viewer;
				String label = ((ILabelProvider) tv.getLabelProvider()).getText(element);
				if (label == null) {
					return false;
				}
				return matches(filter, label);
			}
			return true;
		}
		
	}
}
