/*
 * The root part of an editor page. It registers itself with the page when constructed and keeps
 * the selection state. It tracks the selected part, the part selected before it, and a copy
 * anchor. Changing the selection moves the paste flag from the old part to the new one, and
 * changing the anchor moves the copy flag in the same way. A hit test that misses every child
 * returns this part itself.
 */
package cn.telnevia.new_.editpart;

import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.context.EditorPartBase;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class PageEditPart extends FigureEditPart implements SelectionHolder {
	private EditPartHost sourceEditPart = null;
	private EditPartHost previousEditPart = null;
	private EditPartHost anchor = null;
	private EditorPartBase page = null;

	public PageEditPart(EditorPartBase model) {
		page = model;
		page.setRootPart(this);
	}

	public EditorPartBase getPage() {
		return page;
	}

	@Override
	public TreeNode findTargetAt(Point p) {
		TreeNode result = super.findTargetAt(p);
		return (result == null) ? this : result;
	}

	@Override
	protected IFigure createFigure(Object data) {
		return getContextModel().getClassInfo().createViewport(this.page, 6);
	}

	@Override
	protected void hideChildren() {
		// Clearing the selection and the anchor first switches off their paste and copy flags,
		// before the figure is dropped.
		this.setRoot(null);
		this.setAnchor((EditPartHost) null);
		super.hideChildren();
	}

	public EditPartHost getRoot() {
		// A selected part whose paste flag was turned off elsewhere is dropped here, so the
		// selection follows that flag.
		if ((sourceEditPart != null) && (!sourceEditPart.getActionState().canPaste())) {
			sourceEditPart = null;
		}
		return sourceEditPart;
	}

	public void setRoot(EditPartHost newModel) {
		if (sourceEditPart != null) {
			sourceEditPart.getActionState().disablePaste();
		}

		// The outgoing selection is kept as the previous one, which refresh restores. Calling
		// refresh twice therefore swaps back and forth between the two parts.
		previousEditPart = sourceEditPart;
		sourceEditPart = newModel;
		if (sourceEditPart != null) {
			sourceEditPart.getActionState().enablePaste();
		}
	}

	public void clearSelection() {
		setRoot(null);
	}

	public void refresh() {
		setRoot(previousEditPart);
	}

	/**
	 * getFocus and setFocus share the previous-selection field with setRoot and refresh, so
	 * setting the focus changes what refresh restores.
	 */
	public EditPartHost getFocus() {
		return previousEditPart;
	}

	public void setFocus(EditPartHost newvalue) {
		previousEditPart = newvalue;
	}

	public EditPartHost getAnchor() {
		return anchor;
	}

	public void setAnchor(EditPartHost newAnchor) {
		if (anchor != null) {
			anchor.getActionState().disableCopy();
		}
		anchor = newAnchor;
		if (anchor != null) {
			anchor.getActionState().enableCopy();
		}
	}

	@Override
	public EditorModel getEditorModel() {
		return this.getPage();
	}
}
