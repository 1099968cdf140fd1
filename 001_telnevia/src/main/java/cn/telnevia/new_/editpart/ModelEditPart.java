/*
 * An edit part that installs its own context when constructed and handles child property changes
 * by adding, removing or reordering children. Added children go to the editor's zoom manager.
 * Removed children are found through the registry by their model object. Change requests are
 * wrapped in a Request and sent to the editor's current tool.
 */
package cn.telnevia.new_.editpart;

import cn.telnevia.new_.model.Request;
import cn.telnevia.editor.tool.Tool;
import cn.telnevia.observable.MoveEvent;

public class ModelEditPart extends AbstractTreeNode implements EditPartHost {

	public ModelEditPart() {
		setContext(new DefaultContextEditPart(this));
	}

	public ContextEditPart getContextModel() {
		return (ContextEditPart) super.getContext();
	}

	public void onPropertyChange(String prop, Object evt) {
		// Property names that are not recognised are ignored. A move property must carry a
		// MoveEvent, or the cast fails.
		if ("PROP_ADD_CHILD".equals(prop)) {
			addChild(evt);
		} else if ("PROP_REMOVE_CHILD".equals(prop)) {
			removeChild(evt);
		} else if ("PROP_MOVE_CHILD".equals(prop)) {
			MoveEvent move = (MoveEvent) evt;
			moveChild(move.fromIndex, move.toIndex);
		}
	}

	public void moveChild(int fromIndex, int toIndex) {
		// Removing first shifts the later entries, so toIndex counts in the shortened list. Moving
		// from 0 to 2 in [a, b, c] gives [b, c, a].
		TreeNode child = getChildren().remove(fromIndex);
		getChildren().add(toIndex, child);
	}

	public void addChild(Object child) {
		getContextModel().getModelHolder().getZoomManager().apply(this, child);
	}

	public void removeChild(Object child) {
		// A model object with no registered part is ignored. A part that is found has its data
		// cleared after it is removed.
		TreeNode ep = getRegistry().lookup(child);
		if (ep != null) {
			removeChild(ep);
			ep.setData(null);
		}
	}

	protected void onActivate() {
	}

	protected void onDeactivate() {
	}

	/**
	 * Activation runs before the children are shown, and deactivation after they are hidden, so
	 * the two hooks bracket the children's lifetime.
	 */
	@Override
	protected void showChildren() {
		onActivate();
		super.showChildren();
	}

	@Override
	protected void hideChildren() {
		super.hideChildren();
		onDeactivate();
	}

	public void requestChange(int type) {
		// Nothing is sent when there is no current tool.
		Tool tool = getContextModel().getModelHolder().getCurrentCommand();
		if (tool != null) {
			Request request = new Request(type);
			request.addChild(this);
			tool.handleRequest(request);
		}
	}

	@Override
	public NodeContext getContext() {
		return this.getContextModel();
	}
}
