/*
 * Creates outline tree nodes for model objects: a TopicStyleHolder gets a TopicItem, any other
 * TopicNodeBase a TopicTreePart, and the new node is parented and visits the object with this
 * factory; any other object yields null.
 */
package cn.telnevia.Object.submap.outline;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.editpart.AbstractTreeNode;
import cn.telnevia.new_.editpart.NodeVisitor;
import cn.telnevia.new_.editpart.TreeNode;

public class AdapterFactory implements NodeVisitor {

  public TreeNode apply(TreeNode parent, Object object) {
    AbstractTreeNode node = null;
    if (object instanceof TopicStyleHolder)
      node = new TopicItem();
    else if (object instanceof TopicNodeBase)
      node = new TopicTreePart();
    if (node != null) {
      node.setParent(parent);
      node.accept(object, this);
    }
    return node;
  }
}
