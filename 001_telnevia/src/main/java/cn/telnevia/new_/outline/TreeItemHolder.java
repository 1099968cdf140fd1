package cn.telnevia.new_.outline;

import cn.telnevia.new_.editpart.EditPartHost;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Holder of a {@link TreeItem}.
 *
 */
public interface TreeItemHolder extends EditPartHost {
	
	/**
	 * Top-level {@link TreeItem}.
	 * 
	 * @return {@link TreeItem}
	 */
	TreeItem getTreeItem();
}
