/*
 * A tree node that reacts to property changes, exposes its context, and adds, removes and reorders
 * its children.
 */
package cn.telnevia.new_.editpart;

public interface EditPartHost extends TreeNode {
	void onPropertyChange(String prop, Object data);

	ContextEditPart getContextModel();

	void moveChild(int fromIndex, int toIndex);

	void addChild(Object child);

	void removeChild(Object child);
}
