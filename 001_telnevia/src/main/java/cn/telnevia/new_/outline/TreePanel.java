package cn.telnevia.new_.outline;

import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.SelectionProviderBase;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * Panel of {@link org.eclipse.swt.widgets.Tree}.
 *
 */
public class TreePanel extends SelectionProviderBase implements TreeViewHost {
	
	private Tree tree = null;
	
	public TreePanel() {
		setEditorModel(new TreeController());
		// The TreeItemModel constructor makes itself the controller's root part, so no reference
		// is kept here.
		new TreeItemModel(getController());
	}
	
	/**
	 * Disposes the tree, then the resources of the superclass.
	 */
	@Override
	public void dispose() {
		// tree is only set by createPage, so dispose must come after it.
		tree.dispose();
		
		super.dispose();
	}
	
	@Override
	public void createPage(Composite superComposo, int style) {
		tree = new Tree(superComposo, style);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);		
		
		// Default selection (double-click or Enter) and plain selection both send the same
		// notification.
		tree.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				fireSelectionChanged(getSelection());
			}
			
			public void widgetSelected(SelectionEvent e) {
				fireSelectionChanged(getSelection());
			}
		});
	}
	
	/**
	 * @return {@link Tree}
	 */
	public Tree getTree() {
		return tree;
	}
	
	/**
	 * Moves the tree's parent above the tree.
	 */
	public void reload() {
		tree.getParent().moveAbove(tree);
	}
	
	/**
	 * @see TreeViewHost#getController()
	 */
	public TreeController getController() {
		return (TreeController)super.getEditorModel();
	}
	
	@Override
	public void refreshView() {
		tree.removeAll();
		// Redraw stays off until the rebuild ends, so the tree is not repainted for each added
		// item.
		tree.setRedraw(false);
		
		TreeModel rootPart = getController().getRootPart();
		
		// The old children are disposed before they are removed from the root part.
		for (TreeNode child : rootPart.getChildren()) {
			child.dispose();
		}
		
		// Undo is off while the tree is cleared and refilled, and turned back on afterwards.
		rootPart.getActionState().disableUndo();
		
		rootPart.removeAllChildren();
				
		/*
		 * Populate after the old contents have been released.
		 */
		populateTree(rootPart);
		
		rootPart.getActionState().enableUndo();
		
		tree.setRedraw(true);
		super.refreshView();
	}
	
	/**
	 * Fills the given root part; does nothing here.
	 * 
	 * @return null
	 */
	public TreeNode populateTree(TreeModel rootPart) {
		return null;
	}
	
	@Override
	public EditorModel getEditorModel() {
		return getController();
	}
	
	public Composite getContainer() {
		return getTree();
	}
}
