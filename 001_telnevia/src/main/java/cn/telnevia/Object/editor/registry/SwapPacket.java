/*
 * A Request with code 134 that holds two public TreeNode fields. Its getters cast each node's
 * getData result to TopicNodeBase, so a node holding other non-null data raises a
 * ClassCastException.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.model.Request;
import cn.telnevia.mindmap.topic.TopicNodeBase;

public class SwapPacket extends Request{
	public TreeNode first, second;
	
	public SwapPacket(TreeNode a, TreeNode b) {
		super(134);
		first = a;
		second = b;
	}
	
	public TopicNodeBase getFirst(){
		return (TopicNodeBase) first.getData();
	}
	
	public TopicNodeBase getSecond(){
		return (TopicNodeBase) second.getData();
	}
}
