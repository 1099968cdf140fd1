/*
 * Indexes nodes by their data object so that a part can be found from its model object. Nodes with
 * null data are skipped, and a later node with equal data replaces the earlier one.
 */
package cn.telnevia.new_.editpart;

import java.util.HashMap;
import java.util.Map;

public class EditPartRegistry {
	private Map<Object, TreeNode> registry = new HashMap<Object, TreeNode>();

	public void register(TreeNode node) {
		if (node.getData() != null) {
			registry.put(node.getData(), node);
		}
	}

	/**
	 * Removes whatever node is mapped to this node's data, even when that is a different node.
	 */
	public void unregister(TreeNode node) {
		if (node.getData() != null) {
			registry.remove(node.getData());
		}
	}

	public TreeNode lookup(Object key) {
		if (key == null) {
			return null;
		}
		return registry.get(key);
	}
}
