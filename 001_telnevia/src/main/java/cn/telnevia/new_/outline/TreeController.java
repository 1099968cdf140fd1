/*
 * Configures the editor context behind the outline tree, whose constructor installs its
 * collaborators, and narrows the inherited view and root part to tree types.
 */
package cn.telnevia.new_.outline;

import cn.telnevia.Object.submap.outline.AdapterFactory;
import cn.telnevia.Object.submap.outline.TopicOperations;
import cn.telnevia.new_.context.EditorContext;

/**
 * Controller for {@link org.eclipse.swt.widgets.Tree}.
 *
 */
public class TreeController extends EditorContext {
	
	public TreeController() {
		setZoomManager(new AdapterFactory());
		handleMouseUp(new TopicOperations());
		
		getActionRegistry().putTokenType(141 /* $codepro.audit.disable*/, 101);
	}
	
	/**
	 * @see cn.telnevia.new_.context.EditorContext#getTreeHost()
	 */
	@Override
	public TreeViewHost getEditorView() {
		// Throws ClassCastException unless the registered view is a TreeViewHost.
		return (TreeViewHost)super.getEditorView();
	}

	/**
	 * @see cn.telnevia.new_.context.EditorContext#getRootPart()
	 */
	@Override
	public TreeModel getRootPart() {
		// TreeItemModel's constructor registers itself as root part, so this cast holds after it
		// runs.
		return (TreeModel)super.getRootPart();
	}
}
