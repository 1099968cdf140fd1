package cn.telnevia.new_.editpart;

import cn.telnevia.mindmap.ChangeNotifier;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Implements a tree node, that is both an adaptable and notifiable.
 */
public interface TreeNode extends ChangeNotifier, IAdaptable {

    /**
     * Return content of the node.
     *
     * @return current node data.
     */
    public Object getData();

    /**
     * Set content of this node.
     *
     * @param value the node data object.
     */
    public void setData(Object value);

    /**
     * Set the node data and pass the derived elements to the visitor.
     *
     * @param value the data for this node.
     * @param visitor the visitor receiving the derived elements.
     */
    public void accept(Object value, NodeVisitor visitor);

    /**
     * Get parent of this node.
     *
     * @return the current node's parent node.
     */
    public TreeNode getParent();

    /**
     * Set parent of this node.
     *
     * @param parent the new parent to attach this node to.
     */
    public void setParent(TreeNode parent);

    /**
     * Get children nodes of this node.
     *
     * @return the current node's child nodes list.
     */
    public List<TreeNode> getChildren();

    /**
     * Add the given child at the end of this node children list.
     *
     * @param child the new child to be added.
     */
    public void addChild(TreeNode child);

    /**
     * Remove the given child from the children list.
     *
     * @param child the old child to be detached.
     */
    public void removeChild(TreeNode child);

    /**
     * Remove all children of current node.
     */
    public void removeAllChildren();

    /**
     * Add a listener to node.
     *
     * @param listener the new listener to be attached.
     */
    public void addListener(ModelListener listener);

    /**
     * Remove the given listener from listener list.
     *
     * @param listener the old listener to be detached.
     */
    public void removeListener(ModelListener listener);

    /**
     * Return the node context of this node.
     */
    public NodeContext getContext();

    /**
     * Get the flag holder object of this node.
     */
    public ActionStateHandler getActionState();

}
