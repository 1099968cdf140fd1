package cn.telnevia.new_.outline;

import cn.telnevia.new_.editpart.EditPartView;

/**
 * Top-level CompoPart of {@link org.eclipse.swt.widgets.Tree}.
 * 
 * 
 */
public interface TreeModel extends EditPartView, TreeItemHolder {
}
