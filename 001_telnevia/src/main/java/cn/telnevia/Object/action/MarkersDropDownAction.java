/*
 * Provides a drop-down menu of marker groups. Each group is a cascade of check items, one per
 * marker, that shows which markers the selected topic carries and applies a marker when clicked.
 * The menus fill lazily: group items on first show, a group's marker items on its first arm, with
 * check states refreshed on later arms. One shared selection listener passes the clicked item's
 * marker, stored under the "keyMarker" data key, to the edit context.
 */
package cn.telnevia.Object.action;

import java.util.Iterator;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.Branch;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.Object.editor.tool.MindMapNormalContext;
import cn.telnevia.new_.workbench.EditorCommand;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Custom drop down menu action
 * 
 */
public class MarkersDropDownAction extends EditorCommand {

	/**
	 * Created on first use by getSelectionListener and then shared by every marker item.
	 */
	private SelectionListener selectionListener = null;

	public MarkersDropDownAction() {
		super();
		setText(Messages.MarkersDropDown_MapMarkers);
		setToolTipText(Messages.MarkersDropDown_MapMarkers);
		setMenuCreator(new IMenuCreator() {

			// Holds only the latest menu built; each getMenu call replaces it, so dispose releases
			// just that one.
			private Menu menu;

			public void dispose() {
				if (menu != null)
					menu.dispose();
			}

			public Menu getMenu(Control parent) {
				menu = new Menu(parent);
				populateMenu(menu);
				return menu;
			}

			public Menu getMenu(Menu parent) {
				menu = new Menu(parent);
				populateMenu(menu);
				return menu;
			}
		});
	}

	/**
	 * Populates a given menu with marker groups that in turn contain the markers.
	 */
	private void populateMenu(final Menu menu) {
		menu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				// Group items are built only once, and later showings of the same menu reuse them.
				if (menu.getItemCount() > 0)
					return;
				Iterator<Branch> groupsIter = MapConstants.getSettingsMap().values()
						.iterator();
				while (groupsIter.hasNext()) {
					final Branch group = groupsIter.next();
					final Menu subMenu = new Menu(menu);
					MenuItem subMenuItem = new MenuItem(menu, SWT.CASCADE);
					subMenuItem.setText(group.getName());
					subMenuItem.setMenu(subMenu);
					subMenuItem.addArmListener(new ArmListener() {
						public void widgetArmed(ArmEvent e) {
							// Refreshes the check marks on each arm because the selection may have
							// changed; on the first arm the submenu is still empty, so this loop
							// does nothing.
							for (MenuItem item : subMenu.getItems())
								item.setSelection(hasMarker((ImageProvider) item.getData("keyMarker"))); //$NON-NLS-1$
							if (subMenu.getItemCount() > 0)
								return;
							Iterator<ImageProvider> markersIter = group.getChildren().values()
									.iterator();
							while (markersIter.hasNext()) {
								ImageProvider key = markersIter.next();
								MenuItem item = new MenuItem(subMenu, SWT.CHECK);
								TopicStyleHolder model = ((TopicStyleHolder) getCurrentModel()
										.getInput());
								// Falls back to the marker's own label when the editor has no map
								// input.
								if (model == null) {
									item.setText(key.getLabelText());
								} else {
									item.setText(model.getChangeNotifier().getDisplayName(key));
								}
								item.setSelection(hasMarker(key));
								item.setImage(key.getImage());
								item.addSelectionListener(getSelectionListener());
								item.setData("keyMarker", key); //$NON-NLS-1$
							}
						}
					});
				}
			}
		});
	}

	/** Whether the selected topic carries the given marker. */
	private boolean hasMarker(ImageProvider marker) {
		// Matches by marker key, so different marker objects with equal keys count as carried. An
		// empty selection, or a first element that is not a topic, gives false.
		Object topic = ((IStructuredSelection) getCurrentModel().getSelection()).getFirstElement();
		if (topic instanceof TopicNodeBase)
			for (DiagramItem item : ((TopicNodeBase) topic).getMarkers())
				if (item.getTopic().getKey().equals(marker.getKey()))
					return true;
		return false;
	}

	private SelectionListener getSelectionListener() {
		if (selectionListener == null) {
			selectionListener = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Gets the edit context through getCommand(1) on the editor model and applies
					// the marker stored on the clicked item.
					MindMapNormalContext orCreateEditDomain = ((MindMapNormalContext) getCurrentModel().getEditorModel().getCommand(1));
					orCreateEditDomain.applyMarker((ImageProvider) ((MenuItem) e.getSource())
							.getData("keyMarker")); //$NON-NLS-1$
				}
			};
		}
		return selectionListener;
	}
}
