/*
 * Holds a tree root together with the list of IntPair items found under it; both fields are
 * public.
 */
package cn.telnevia.Object.dialogs;

import cn.telnevia.new_.editpart.TreeNode;

import java.util.List;

public class FindResult {
	public TreeNode	root;

	public List<IntPair>	items;

	public FindResult(TreeNode root, List<IntPair> items) {
		this.root = root;
		this.items = items;
	}
}
