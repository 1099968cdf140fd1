package cn.telnevia.Object.action;

import cn.telnevia.Object.ui.EditorHost;
import cn.telnevia.Object.ui.while_.MindMapNormalContext;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.model.class_.NodePart;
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
		if(!topic.getMarkerModel().isEnabled()){
			return ;
		}
		for(ImageProvider marker:topic.getMarkerModel().getMarkers().values()){
			if(marker==topic){
				continue;
			}
			MenuItem item = new MenuItem(parent, 0, index++);
			TopicStyleHolder owner = getActiveMap();
			if (owner == null)
				item.setText(marker.getName());
			else
				item.setText(owner.getMarkerRegistry().getLabelFor(marker));
			item.setImage(marker.getImage());
			item.addSelectionListener(getSelectionListener());
			item.setData("keyMarker", marker);
		}
		new MenuItem(parent, SWT.SEPARATOR, index++);

	}


	private SelectionListener getSelectionListener() {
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
		return ((NodePart)((IStructuredSelection)getActiveEditor3().getSelection()).getFirstElement()).getTopic();
	}
	private EditorView getActiveEditor3() {
		return ((MindMapEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getMapCanvas().getView();
	}
	private TopicStyleHolder getActiveMap() {
		return ((EditorHost)getActiveEditor3()).getStyleHolder();
	}
}
