/*
 * Drop-down action for creating maps. Its menu lists a plain create entry, then up to six entries
 * that each open one registered thumbnail's document, then a template entry, with separators
 * between the groups. getItems builds and caches the entries, and the constructor calls it once so
 * that createAction exists before any click. fillMenu discards the cache after each fill, so the
 * next menu is rebuilt from the current thumbnail map. A plain click runs createAction.
 */
package cn.telnevia.app.action;

import cn.telnevia.app.action.ActionBase;
import cn.telnevia.app.ActionCatalog.ActionRegistry;
import cn.telnevia.app.action.ToolBarActionItem;
import cn.telnevia.connection.TemplateThumbnail;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.Thumbnailable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 创建Map
 */
public class CreateMapMenuAction extends ActionBase {

	/**
	 * Cached entries; null means getItems must rebuild them, which also replaces createAction.
	 */
	private IContributionItem[] items = null;

	private IAction createAction;
	
	public CreateMapMenuAction(String id, IWorkbenchWindow window) {
		super(id, window);
		createAction = null;

		getItems();
		
		setMenuCreator(new IMenuCreator() {
			private Menu menu;
			
			public void dispose() {
				if (menu != null)
					menu.dispose();
			}

			public Menu getMenu(Control parent) {
				menu = new Menu(parent);
				fillMenu(menu);
				return menu;
			}
			
			public Menu getMenu(Menu parentMenu) {
				menu = new Menu(parentMenu);
				fillMenu(menu);
				return menu;
			}
			
		});
	}
	
	public void fillMenu(Menu menu) {
		int start = 0;
		IContributionItem[] items = getItems();
		for (IContributionItem item : items) {
			item.fill(menu, start ++);
		}
		// Clearing the cache forces a rebuild, with fresh action objects, the next time the menu
		// is shown.
		this.items = null;
	}
	
	public IContributionItem[] getItems() {
		if (items ==null) {
			List<IContributionItem> list = new ArrayList<IContributionItem>();
			createAction = ActionRegistry.createMapAction.create(getWindow());
			list.add(new ToolBarActionItem(createAction, true));
			list.add(new Separator());
			int count = 0;
			Collection<Thumbnailable> values = MapConstants.getThumbnailMap().values();
			for (Thumbnailable th : values) {
				// The template thumbnail is skipped and not counted; templates get their own entry
				// at the end.
				if (th == TemplateThumbnail.getInstance())
					continue;
				count ++;
				OpenFileAction createSeperateAction = new OpenFileAction("create-"+Integer.toString(count), getWindow()); //$NON-NLS-1$
				createSeperateAction.setDocument(th.getIconData());
				createSeperateAction.setText(th.getIconData().getTitle());
				list.add(new ToolBarActionItem(createSeperateAction, true));
				// Example: with nine non-template thumbnails, only the first six in the map's
				// iteration order are added.
				if (count == 6)
					break;
			}
			// With no thumbnail entries the second separator is left out, so two separators never
			// sit next to each other.
			if (count != 0)
				list.add(new Separator());
			list.add(new ToolBarActionItem(ActionRegistry.createTemplateAction.create(getWindow()), true));
			items = list.toArray(new IContributionItem[0]);
		}
		return items;
	}

	@Override
	public void run() {
		if (createAction != null)
			createAction.run();
	}

	@Override
	public void runWithEvent(Event event) {
		run();
	}

	public void resetItems() {
		items = null;
	}
	
}
