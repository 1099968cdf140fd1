/*
 * Drives a tool-bar button in a tab folder's top-right corner that shows and edits the current
 * marker filter. The item's text and icon are recomputed from the attached MarkerFilterState
 * whenever that state reports a filter change or a marker being added, renamed or removed. A click
 * opens a drop-down menu, built on first use, that holds the constructor's fixed actions plus one
 * entry per marker. Choosing a marker entry sends a selection event to the map edit part's
 * context-model policy instead of changing the state directly. Call setOwner before showing the
 * menu or attaching a state with exactly one enabled marker, since both read display names through
 * the owner.
 */
package cn.telnevia.Object.filter;

import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.app.AppConstants;
import cn.telnevia.app.ActionCatalog.ActionRegistry;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.editor.EditorResources;
import cn.telnevia.new_.context.filter.ListenableFilter;

import java.util.Map;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

public class FilterToolItemController {
	private static final String PADDING = "   "; //$NON-NLS-1$
	
	private ToolBar toolBar;
	private ToolItem toolItem;
	private MarkerFilterState filterState = null;
	private EditorHost owner = null;

	private Menu menu = null;
	private IMenuManager menuManager = null;
	/**
	 * The one enabled marker found by the last updateToolItem; it is kept only when exactly one
	 * marker is enabled, so populateMenu can make it the default item.
	 */
	private ImageProvider selectedMarker = null;

	/**
	 * Width and height passed to getScaledImage for the tool item's icon.
	 */
	private int iconSize = 12;

	/**
	 * Registered only on the current filter state; each callback just recomputes the item.
	 */
	private FilterObserver markerListener = new FilterObserver.Adapter() {
		@Override
		public void onChanged(ListenableFilter filter, boolean structural) {
			updateToolItem();
		}
		
		@Override
		public void onAdded(ImageProvider marker) {
			updateToolItem();
		}

		@Override
		public void onRenamed(ImageProvider element, String oldName,
				String rename) {
			updateToolItem();
		}

		@Override
		public void onOpened(ImageProvider marker) {
			updateToolItem();
		}
	};

	private SelectionListener menuItemListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			if (getOwner() != null) {
				// The marker was stored as this item's data in populateMenu.
				ImageProvider marker = (ImageProvider) ((MenuItem) e.widget).getData();
				// The marker is wrapped with event code 76 and registered with the policy of the
				// map edit part's context model; this listener itself never touches filterState.
				cn.telnevia.new_.model.SelectionEvent setMarkerFilterCommand = new cn.telnevia.new_.model.SelectionEvent(76, marker);
				((MapEditPart) getOwner().getRootPart().getAdapter(MapEditPart.class)).getContextModel().getPolicy().register(setMarkerFilterCommand);
			}
		}
	};
	
	/**
	 * With no filter state yet, the first updateToolItem leaves the item disabled with the
	 * no-filter label. The manager's actions are built once here, while the marker entries are
	 * added per menu in populateMenu.
	 */
	public FilterToolItemController(ToolBar toolBar, IEditorPart editor) {
		this.toolItem = new ToolItem(toolBar, SWT.NONE);
		this.toolBar = toolBar;
		updateToolItem();
		this.toolItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showMenu();
			}
		});

		IWorkbenchWindow window = editor.getEditorSite().getWorkbenchWindow();
		menuManager = new MenuManager();
		menuManager.add(ActionRegistry.filterAction.create(window));
		menuManager.add(ActionRegistry.refreshAction.create(window));
		menuManager.add(ActionRegistry.settingsAction.create(window));
		menuManager.add(new Separator());
		menuManager.add(ActionRegistry.helpAction.create(window));
	}
	
	public MarkerFilterState getFilterState() {
		return filterState;
	}
	
	/**
	 * Moves markerListener from the old state to the new one, so only the current state refreshes
	 * the item; passing null disables the item.
	 */
	public void setFilterState(MarkerFilterState filterState) {
		if (this.filterState != null) {
			this.filterState.removeListener(markerListener);
		}
		this.filterState = filterState;
		if (this.filterState != null) {
			this.filterState.addListener(markerListener);
		}
		updateToolItem();
	}
	
	public EditorHost getOwner() {
		return this.owner;
	}
	
	public void setOwner(EditorHost owner) {
		this.owner = owner;
	}
	
	public ToolItem getToolItem() {
		return toolItem;
	}
	
	public int getIconSize() {
		return iconSize;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public void updateToolItem() {
		// Dropping the cached menu makes the next click rebuild it with the current markers and
		// default item.
		if (this.menu != null) {
			this.menu.dispose();
			this.menu = null;
		}
		if (this.filterState == null) {
			this.toolItem.setText(Messages.FilterToolItem_NoFilter + PADDING);
			if (!EditorResources.isCarbon) {
				this.toolItem.setImage(null);
			}
			this.toolItem.setEnabled(false);
			attachToTabFolder();
			return;
		}
		this.toolItem.setEnabled(true);
		// Counts enabled markers; selectedMarker ends as the last enabled key in map iteration
		// order, which is unique only when the count is 1.
		int selectedCount = 0;
		for (Map.Entry<ImageProvider, Boolean> entry : filterState.getMarkerStates().entrySet()) {
			if (entry.getValue().booleanValue() == true) {
				selectedCount++;
				selectedMarker = entry.getKey();
			}
		}
		// Label cases are checked in order. All markers enabled plus unmarked topics gives
		// no-filter, which also covers an empty map with unmarked included. None enabled but
		// unmarked included gives the no-marker label. Exactly one enabled gives its name and
		// icon, and anything else is advanced. Example: {A=true, B=false} with unmarked excluded
		// picks A.
		if (selectedCount == filterState.getMarkerStates().size() && filterState.isIncludeUnmarked()) {
			this.toolItem.setText(Messages.FilterToolItem_NoFilter + PADDING);
		} else if (selectedCount == 0 && filterState.isIncludeUnmarked()) {
			this.toolItem.setText(Messages.FilterToolItem_FilterNoMarker + PADDING);
		} else if (selectedCount == 1 && selectedMarker != null) {
			String markerName = this.getOwner().getStyleHolder().getChangeNotifier().getDisplayName(selectedMarker);
			this.toolItem.setText(Messages.FilterToolItem_Filter + markerName + PADDING);
			if (!EditorResources.isCarbon) {
				this.toolItem.setImage(selectedMarker.getScaledImage(getIconSize(), getIconSize()));
			}
			// Returns early so selectedMarker survives for populateMenu's default item and the
			// marker icon is not cleared.
			attachToTabFolder();
			return;
		} else {
			this.toolItem.setText(Messages.FilterToolItem_AdvancedFilter + PADDING);
		}
		this.toolItem.setImage(null);
		attachToTabFolder();
		// In every other case the marker is forgotten, so no menu entry becomes the default.
		selectedMarker = null;
	}
	
	public void attachToTabFolder() {
		// The tool bar's parent must be a CTabFolder or this cast fails; setting it again as the
		// top-right control makes the folder lay out that corner after label changes.
		CTabFolder folder = (CTabFolder) this.toolBar.getParent();
		folder.setTopRight(this.toolBar);
	}
	
	private void showMenu() {
		// Built at most once between updateToolItem calls; the menuHidden hook re-attaches the
		// tool bar after the menu closes.
		if (menu == null) {
			menu = new Menu(this.toolBar);
			populateMenu();
			this.toolBar.setMenu(menu);
			menu.addMenuListener(new MenuAdapter() {
				public void menuHidden(MenuEvent e) {
					attachToTabFolder();
				}
			});
		}
		Rectangle ir = this.toolItem.getBounds();
		// Places the menu under the item by converting the item's bottom-left corner from tool-bar
		// to display coordinates.
		Point point = this.toolItem.getParent().toDisplay(ir.x, ir.y + ir.height);
		menu.setLocation(point);
		menu.setVisible(true);
	}

	private void populateMenu() {
		AppConstants.addManagerToMenu(this.menuManager, menu);
		// Marker entries start after the first three menu entries, matching the three actions the
		// constructor adds before its own separator, so the markers sit between those actions and
		// help.
		int index = 3;
		new MenuItem(menu, SWT.SEPARATOR, index++);
		// Requires a non-null filterState and owner; without a state the item is disabled, so a
		// click cannot reach this point.
		for (ImageProvider marker : this.filterState.getMarkerStates().keySet()) {
			MenuItem menuItem = new MenuItem(this.menu, SWT.NONE, index++);
			menuItem.setImage(marker.getImage());
			menuItem.setText(getOwner().getStyleHolder().getChangeNotifier().getDisplayName(marker));
			menuItem.setData(marker);
			menuItem.addSelectionListener(menuItemListener);
			// Reference comparison against the marker kept by updateToolItem.
			if (marker == selectedMarker) {
				this.menu.setDefaultItem(menuItem);
			}
		}
	}
}
