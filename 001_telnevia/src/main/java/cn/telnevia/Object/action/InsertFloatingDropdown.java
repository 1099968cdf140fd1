/*
 * Toolbar action with a dropdown for inserting floating topics. Its image and text follow a mode
 * read from the editor's tool 101. run sends request 106 for mode 2 or 105 otherwise to the
 * current command. Each menu item sends its own fixed request, then refreshes the button from the
 * tool's mode.
 */
package cn.telnevia.Object.action;

import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.workbench.EditorCommand;
import cn.telnevia.Object.editor.tool.FloatingCentralTopicTool;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class InsertFloatingDropdown extends EditorCommand {

	private static ImageDescriptor floatingCentralImage = ImageRegistry2
			.getDescriptor("insertfloating_central.gif");

	private static ImageDescriptor floatingMainImage = ImageRegistry2
			.getDescriptor("insertfloating_main.gif");

	public InsertFloatingDropdown() {
		// Starts with the floating-main appearance, since no editor model may exist yet.
		applyMode(1);

		setMenuCreator(new IMenuCreator() {

			private Menu menu;

			public void dispose() {
				if (menu != null)
					menu.dispose();
			}

			public Menu getMenu(Control parent) {
				// Each time the menu is shown, a new Menu is built and stored, so dispose acts
				// only on the latest one.
				menu = new Menu(parent);
				addMenuItems(menu);

				return menu;
			}

			public Menu getMenu(Menu parent) {
				menu = new Menu(parent);
				addMenuItems(menu);

				return menu;
			}

		});
	}

	// mode 2 is floating central topic, mode 1 floating main topic
	private void applyMode(int mode) {
		// Any mode other than 1 or 2 leaves the current image and text unchanged.
		if (mode == 2) {
			setImageDescriptor(floatingCentralImage);
			setDisabledImageDescriptor(ImageRegistry2
					.getDisabledDescriptor("insertfloating_central.gif"));
			setText(Messages.CreateFloatingAction_FloatingCentral);
			setToolTipText(Messages.CreateFloatingAction_CreateFloatingCentral);
		} else if (mode == 1) {
			setImageDescriptor(floatingMainImage);
			setDisabledImageDescriptor(ImageRegistry2
					.getDisabledDescriptor("insertfloating_main.gif"));
			setText(Messages.CreateFloatingAction_FloatingMain);
			setToolTipText(Messages.CreateFloatingAction_CreateFloatingMain);
		}
	}

	private void addMenuItems(Menu menu) {
		MenuItem item = new MenuItem(menu, 0);
		item.setText(Messages.CreateFloatingAction_FloatingCentral);
		item.setImage(floatingCentralImage.createImage());
		// The central item sends 106 and the main item 105, the same ids run sends for modes 2 and
		// 1.
		item.addSelectionListener(createSelectionListener(106));

		item = new MenuItem(menu, 0);
		item.setText(Messages.CreateFloatingAction_FloatingMain);
		item.setImage(floatingMainImage.createImage());
		item.addSelectionListener(createSelectionListener(105));
	}

	private SelectionListener createSelectionListener(final int request) {
		return new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				Scrollable model = getCurrentModel();
				if (model != null)
					model.getEditorModel().getCurrentCommand().handleAction(request);

				// Runs even when no model exists; getCurrentMode then returns 1, so the button
				// falls back to floating main.
				applyMode(getCurrentMode());
			}
		};
	}

	@Override
	public void run() {
		int mode = getCurrentMode();
		Scrollable model = getCurrentModel();
		if (model != null)
			model.getEditorModel().getCurrentCommand().handleAction(
					mode == 2 ? 106 : 105);
	}

	private int getCurrentMode() {
		Scrollable model = getCurrentModel();
		if (model != null) {
			// tool 101 creates floating topics and remembers the last mode
			FloatingCentralTopicTool tool = (FloatingCentralTopicTool) model
					.getEditorModel().getCommand(101);
			if (tool != null)
				return tool.getTopicType();
		}

		// Used when there is no model or tool 101 is absent.
		return 1;
	}

}
