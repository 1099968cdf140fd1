/*
 * The context for a host edit part. It builds a node registry over its model on first use, lets
 * callers replace that registry, and disposes it before the base state is released.
 */
package cn.telnevia.new_.editpart;

import cn.telnevia.new_.context.EditorContext;

public class DefaultContextEditPart extends EditPartBase implements ContextEditPart {
	private NodeRegistry policy = null;

	public DefaultContextEditPart(EditPartHost model) {
		super(model);
	}

	@Override
	public EditPartHost getModel() {
		return (EditPartHost) super.getModel();
	}

	/**
	 * The registry is built on the first call. Setting it to null through setPolicy makes the next
	 * call build a fresh one.
	 */
	public NodeRegistry getPolicy() {
		if (policy == null) {
			policy = new DefaultNodeRegistry(getModel());
		}
		return policy;
	}

	@Override
	public EditorContext getModelHolder() {
		return (EditorContext) super.getModelHolder();
	}

	public void setPolicy(NodeRegistry policy) {
		this.policy = policy;
	}

	/**
	 * The registry is disposed while the base model is still set, because super.dispose clears it.
	 */
	@Override
	public void dispose() {
		if (policy != null) {
			this.policy.dispose();
			this.policy = null;
		}
		super.dispose();
	}
}
