/*
 * Contributes a drop-down tool bar item whose image, label and tooltip switch between two variants
 * chosen by an int, 1 or 2. fill creates the ToolItem and always shows variant 1. The active
 * editor's current page viewer is looked up from the workbench on each call. getCurrentSetting
 * reads the topic type from the tool registered under command id 101. Listeners built by
 * createTargetListener pass a target id to the current tool's handleAction when a menu item
 * becomes selected.
 */
package cn.telnevia.Object.action;

import cn.telnevia.Object.editor.tool.FloatingCentralTopicTool;
import cn.telnevia.app.ImageRegistry2;
import cn.telnevia.new_.context.EditorPage2;
import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.context.Scrollable;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class FloatingToolItem  extends ContributionItem {
	/**
	 * Null until fill runs, and updateItem dereferences it, so updateItem may only be called after
	 * fill.
	 */
	private ToolItem toolItem = null;

	public FloatingToolItem() {
		super();
	}

	public void fill(ToolBar parent, int index) {
		toolItem = new ToolItem(parent, SWT.DROP_DOWN, index);
		toolItem.setData(this);
		updateItem(1);
	}

	SelectionListener createTargetListener(final int target) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MenuItem item = (MenuItem) e.getSource();
				// Only acts when the item ends up selected, so events that deselect a radio or
				// check item are ignored.
				if (item != null && item.getSelection()) {
					Scrollable owner = findActiveMindMap();
					if (owner != null)
						owner.getEditorModel().getCurrentCommand().handleAction(target);
				}
			}
		};
	}

	/**
	 * Returns null unless the active editor is a MultiPageEditor with a current page.
	 */
	private Scrollable findActiveMindMap() {
		IEditorPart iep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (iep == null) return null;
		if (iep instanceof MultiPageEditor) {
			EditorPage2 pe = ((MultiPageEditor)iep).getCurrentPage();
			if (pe != null) {
				return pe.getViewer();
			}
		}
		return null;
	}
	/**
	 * Returns the setting of the default floating topic 1 or 2. 
	 */
	int getCurrentSetting() {
		Scrollable owner = findActiveMindMap();
		if (owner != null) {
			FloatingCentralTopicTool tool = (FloatingCentralTopicTool)owner.getEditorModel().getCommand(
					101);
			if (tool != null) {
				return tool.getTopicType();
			}
		}
		// Falls back to variant 1 when no map or no tool is found.
		return 1;
	}

	private void updateItem(int method) {
		if(method== 2){
			toolItem.setImage(ImageRegistry2.getDescriptor("insertfloating_central.gif").createImage()); //$NON-NLS-1$
			toolItem.setText(Messages.CreateFloatingContributionItem_FloatingCentral);
			toolItem.setToolTipText(Messages.CreateFloatingContributionItem_CreateFloatingCentral);
		}else if(method== 1){
			toolItem.setImage(ImageRegistry2.getDescriptor("insertfloating_main.gif").createImage()); //$NON-NLS-1$
			toolItem.setText(Messages.CreateFloatingContributionItem_FloatingMain);
			toolItem.setToolTipText(Messages.CreateFloatingContributionItem_CreateFloatingMain);
		}
		
	}
	

}
