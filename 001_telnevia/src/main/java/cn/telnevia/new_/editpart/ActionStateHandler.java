/*
 * Declares a node's undo, redo, copy and paste flags, with calls to set and query each one, plus
 * access to the owning tree node.
 */
package cn.telnevia.new_.editpart;

import cn.telnevia.new_.events.FlagSource;

public interface ActionStateHandler extends FlagSource {
	TreeNode getOwner();

	void enableUndo();

	void disableUndo();

	boolean canUndo();

	void markRedo();

	void enableRedo();

	boolean canRedo();

	void enableCopy();

	void disableCopy();

	boolean canCopy();

	void enablePaste();

	void disablePaste();

	boolean canPaste();
}
