/*
 * An event that pairs a source object with the tree node that a model change concerns.
 */
package cn.telnevia.new_.editpart;

import java.util.EventObject;

public class ModelChangeEvent extends EventObject {
	public TreeNode model;
	private static final long serialVersionUID = 6229254917943705753L;

	public ModelChangeEvent(Object source, TreeNode model) {
		super(source);
		this.model = model;
	}
}
