/*
 * Rebuilds the menu each time it is shown, because isDynamic returns true. It adds one item per
 * child of the selected topic's branch, skipping the selected topic itself, and then a separator.
 * Nothing is added when the branch is collapsed. Choosing an item passes its stored marker to
 * applyMarker of the context registered as command 1 in the active editor.
 */
package cn.telnevia.Object.action;

import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editor.tool.MindMapNormalContext;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.context.EditorView;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;

public class MapTargetMenu extends ContributionItem {
	private SelectionListener selectionListener = null;

	public MapTargetMenu() {
		super();
	}


	public boolean isDynamic(){
		return true;
	}

	public void fill(Menu parent, int index) {
		ImageProvider topic= getSelectedNode();
		if(!topic.getBranch().isExpanded()){
			return ;
		}
		for(ImageProvider marker:topic.getBranch().getChildren().values()){
			if(marker==topic){
				continue;
			}
			// index is incremented per item so the entries keep their order and the separator
			// lands after them.
			MenuItem item = new MenuItem(parent, 0, index++);
			TopicStyleHolder owner = getActiveMap();
			// Without a style holder the marker's own label text is shown; otherwise the display
			// name comes from the map's change notifier.
			if (owner == null)
				item.setText(marker.getLabelText());
			else
				item.setText(owner.getChangeNotifier().getDisplayName(marker));
			item.setImage(marker.getImage());
			item.addSelectionListener(getSelectionListener());
			// The shared listener reads the marker back from this key, so one listener instance
			// serves every item.
			item.setData("keyMarker", marker);
		}
		new MenuItem(parent, SWT.SEPARATOR, index++);

	}


	private SelectionListener getSelectionListener() {
		// Created lazily on first use and reused across later fills.
		if(selectionListener==null){
			selectionListener= new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					((MindMapNormalContext)getActiveEditor3().getEditorModel().getCommand(1)).applyMarker(
							(ImageProvider)((MenuItem)e.getSource()).getData("keyMarker"));
				}};
		}
		return selectionListener;
	}
	
	private ImageProvider getSelectedNode() {
		return ((DiagramItem)((IStructuredSelection)getActiveEditor3().getSelection()).getFirstElement()).getTopic();
	}
	private EditorView getActiveEditor3() {
		return ((MindMapEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getCurrentPage().getViewer();
	}
	private TopicStyleHolder getActiveMap() {
		return ((EditorHost)getActiveEditor3()).getStyleHolder();
	}
}
