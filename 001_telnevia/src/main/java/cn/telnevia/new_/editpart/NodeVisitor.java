package cn.telnevia.new_.editpart;

/**
 * Visitor receiving the elements derived from a node.
 */
public interface NodeVisitor {

    /**
     * Visit one element derived from the parent node.
     *
     * @param parent the node the element was derived from.
     * @param data the derived element.
     *
     * @return the resulting node.
     */
    public TreeNode apply(final TreeNode parent, final Object data);

}
