package cn.telnevia.new_.outline;

import cn.telnevia.new_.context.EditorView;

import org.eclipse.swt.widgets.Tree;

/**
 * For top-level CompoPart of {@link org.eclipse.swt.widgets.Tree}.
 *
 */
public interface TreeViewHost extends EditorView {
	
	/**
	 * Returns the top-level {@link org.eclipse.swt.widgets.Tree} in the tree view.
	 *
	 * @return The top-level {@link org.eclipse.swt.widgets.Tree} in the tree view.
	 */
	Tree getTree();
	
	/**
	 * @return Instance of {@link TreeController}.
	 */
	TreeController getController();
}
