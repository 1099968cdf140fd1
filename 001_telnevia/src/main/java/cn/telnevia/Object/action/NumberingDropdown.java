/*
 * Dropdown action that sets the numbering of the focused topic. Three radio items each store a
 * request id: 121 automatic, 122 new, 120 none. Selecting one sends that id to the current
 * command. Each time the menu opens, the radio marks are set from the focused topic's numbering:
 * -1 for automatic, 1 for new, 0 for none.
 */
package cn.telnevia.Object.action;

import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.Object.editpart.branch.TopicPart;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class NumberingDropdown extends cn.telnevia.new_.workbench.EditorCommand {

	private SelectionListener numberingListener = new SelectionAdapter() {

		public void widgetSelected(SelectionEvent e) {
			MenuItem item = (MenuItem) e.getSource();
			// Changing a radio choice also sends an event to the item being cleared, so only the
			// item that became selected sends its request.
			if (item == null || !item.getSelection())
				return;

			// The data was stored as an Integer in populateMenu.
			int type = ((Integer) item.getData()).intValue();
			Scrollable model = getCurrentModel();
			if (model != null)
				model.getEditorModel().getCurrentCommand().handleAction(type);
		}

	};

	public NumberingDropdown() {
		setText(Messages.NumberingDropdown_Numbering);
		setToolTipText(Messages.NumberingDropdown_NumberingTooltip);

		setMenuCreator(new IMenuCreator() {

			private Menu menu;

			public void dispose() {
				if (menu != null)
					menu.dispose();
			}

			public Menu getMenu(Control parent) {
				menu = new Menu(parent);
				// A new menu is built and filled on every call, so each one gets its own three
				// items and show listener.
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

	private void populateMenu(final Menu parent) {
		// item data holds the numbering request id sent on selection
		final MenuItem automaticItem = new MenuItem(parent, SWT.RADIO);
		automaticItem.setText(Messages.NumberingDropdown_Automatic);
		automaticItem.setData(Integer.valueOf(121));
		automaticItem.addSelectionListener(numberingListener);

		final MenuItem newItem = new MenuItem(parent, SWT.RADIO);
		newItem.setText(Messages.NumberingDropdown_NewNumbering);
		newItem.setData(Integer.valueOf(122));
		newItem.addSelectionListener(numberingListener);
		
		final MenuItem noneItem = new MenuItem(parent, SWT.RADIO);
		noneItem.setText(Messages.NumberingDropdown_NoNumbering);
		noneItem.setData(Integer.valueOf(120));
		noneItem.addSelectionListener(numberingListener);

		parent.addMenuListener(new MenuAdapter() {

			public void menuShown(MenuEvent e) {
				int currentNumbering = getCurrentNumbering();
				// Each branch rewrites all three marks only when its item is not already selected.
				// A numbering value other than -1, 0 or 1 leaves the marks as they are.
				if (currentNumbering == -1
						&& !automaticItem.getSelection()) {
					automaticItem.setSelection(true);
					newItem.setSelection(false);
					noneItem.setSelection(false);
				}
				if (currentNumbering == 1
						&& !newItem.getSelection()) {
					automaticItem.setSelection(false);
					newItem.setSelection(true);
					noneItem.setSelection(false);
				}
				if (currentNumbering == 0
						&& !noneItem.getSelection()) {
					automaticItem.setSelection(false);
					newItem.setSelection(false);
					noneItem.setSelection(true);
				}
			}

		});
	}

	private int getCurrentNumbering() {
		Scrollable model = getCurrentModel();
		if (model != null) {
			// The root part is cast to SelectionHolder to reach the focused part. Any focused part
			// that is not a TopicPart gives -1.
			EditPartHost activePart = ((cn.telnevia.new_.editpart.SelectionHolder) model.getEditorModel()
					.getRootPart()).getFocus();
			if (activePart instanceof TopicPart)
				return ((TopicPart) activePart).getTopicModel().getShape()
						.getNumbering();
		}

		// The -1 fallback makes the automatic item the one shown as selected.
		return -1;
	}

}
