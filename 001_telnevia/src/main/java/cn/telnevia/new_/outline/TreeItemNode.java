package cn.telnevia.new_.outline;

import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.ModelEditPart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

/**
 * {@link org.eclipse.swt.widgets.TreeItem} tree (except top-level TreeItem) part in {@link org.eclipse.swt.widgets.Tree}, so it implements {@link TreeItemHolder}.
 *
 */
public class TreeItemNode extends ModelEditPart implements TreeItemHolder {
	
	private TreeItem item;
	
	public TreeItem getTreeItem() {
		return item;
	}
	
	/**
	 * Create a {@link org.eclipse.swt.widgets.TreeItem}.
	 * 
	 * @param index Index of the new {@link org.eclipse.swt.widgets.TreeItem} in its parent.
	 * @return {@link org.eclipse.swt.widgets.TreeItem}
	 */
	protected TreeItem createItem(int index) {
		// The index must lie between zero and the parent item's current item count, or SWT throws.
		TreeItem item = new TreeItem(getHolder().getTreeItem(), SWT.NONE, index);
		item.setImage(getItemImage());
		item.setText(getItemText());
		
		return item;
	}
	
	/**
	 * Return image for the {@link org.eclipse.swt.widgets.TreeItem}.
	 * 
	 * @return Image
	 */
	protected Image getItemImage() {
		return null;
	}
	
	/**
	 * Return text for the {@link org.eclipse.swt.widgets.TreeItem}.
	 * 
	 * @return Text
	 */
	protected String getItemText() {
		return ""; //$NON-NLS-1$
	}
	
	public TreeItemHolder getHolder() {
		return (TreeItemHolder)super.getParent();
	}
	
	/**
	 * @see cn.telnevia.new_.editpart.ModelEditPart#showChildren()
	 */
	@Override
	protected void showChildren() {
		// This item is created before the children are shown, because each child builds its own
		// item under getHolder().getTreeItem().
		showItem(indexInParent());
		super.showChildren();
	}
	
	/**
	 * Create the {@link org.eclipse.swt.widgets.TreeItem} at the given index and expand its parents.
	 * 
	 * @param index Index of the item in its parent.
	 */
	public void showItem(int index) {
		item = createItem(index);
		if (item != null) {
			// Storing the part on the item lets a selected TreeItem be mapped back to its part.
			item.setData(this);
			expandParents(item);
		}
	}
	
	/**
	 * Expand all parents {@link org.eclipse.swt.widgets.TreeItem}.
	 * 
	 * @param item {@link org.eclipse.swt.widgets.TreeItem}
	 */
	private void expandParents(TreeItem item) {
		TreeItem parent = item.getParentItem();
		if (parent != null) {
			// The recursion stops at a top-level item, whose getParentItem is null.
			if (!parent.getExpanded()) {
				parent.setExpanded(true);
			}
			expandParents(parent);
		}
	}
	
	/**
	 * @see cn.telnevia.new_.editpart.ModelEditPart#hideChildren()
	 */
	@Override
	protected void hideChildren() {
		// Reverse of showChildren: the children go first, then this item, since disposing an SWT
		// item also disposes its child items.
		super.hideChildren();
		disposeItem();
	}
	
	/**
	 * Dispose the {@link org.eclipse.swt.widgets.TreeItem}, if any.
	 */
	public void disposeItem() {
		if (item != null) {
			item.dispose();
		}
		// Cleared even when already null, so repeated calls are harmless.
		item = null;
	}
	
	/**
	 * Refresh text and image of the {@link org.eclipse.swt.widgets.TreeItem}.
	 */
	public void refreshItem() {
		// Text and image are refreshed by rebuilding the item at its current index, not by
		// updating it.
		disposeItem();
		showItem(indexInParent());
	}
	
	/**
	 * Refresh all children {@link org.eclipse.swt.widgets.TreeItem}.
	 */
	public void refreshAll() {
		// This item is rebuilt before its children, because disposing the old item took their
		// items with it.
		refreshItem();
		
		for (TreeNode child : getChildren()) {
			if (child instanceof TreeItemNode) {
				((TreeItemNode)child).refreshAll();
			}
		}
	}
	
	@Override
	public TreeNode getParent() {
		// This is the same object as super.getParent(), so a parent that is not a TreeItemHolder
		// throws ClassCastException.
		return getHolder();
	}
}
