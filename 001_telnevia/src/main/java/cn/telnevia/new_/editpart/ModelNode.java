package cn.telnevia.new_.editpart;

import cn.telnevia.new_.context.EditorModel;

/**
 * Define a tree model that is the root node for the tree.
 */
public interface ModelNode extends TreeNode {

    /**
     * Get the editor model for this tree.
     */
    public EditorModel getEditorModel();

}
