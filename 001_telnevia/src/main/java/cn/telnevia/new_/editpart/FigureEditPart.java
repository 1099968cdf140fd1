/*
 * An edit part that owns a draw2d figure. It creates the figure on demand through the context's
 * figure factory, against the parent's figure, and drops it when the children are hidden. Hit
 * testing searches the children first, depth first in child order, before testing its own figure,
 * so the deepest hit part wins. The parent is always read as a figure part.
 */
package cn.telnevia.new_.editpart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;

public class FigureEditPart extends ModelEditPart implements FigureEditPartContract {
	private IFigure figure = null;

	@Override
	public Object getAdapter(Class c) {
		if (c == IFigure.class) {
			return getFigure();
		}
		return super.getAdapter(c);
	}

	public IFigure getFigure() {
		// No figure is created while isModified reports true, and callers then get null.
		if (figure == null && !isModified()) {
			ensureFigure();
		}
		return figure;
	}

	protected IFigure createFigure(Object data) {
		// The parent must be a figure part with a figure, because the new figure is created
		// against the parent's figure.
		return getContextModel().getClassInfo().createFigure(getSelf().getFigure(), data);
	}

	protected void ensureFigure() {
		figure = createFigure(getData());
		addFigure(figure);
	}

	protected void addFigure(IFigure figure) {
	}

	protected void removeFigure(IFigure figure) {
	}

	@Override
	protected void showChildren() {
		getFigure();
		super.showChildren();
	}

	@Override
	protected void hideChildren() {
		// Only the reference is cleared here, and removeFigure is not called, so the next
		// getFigure builds a new figure.
		super.hideChildren();
		this.figure = null;
	}

	// The parent part, as seen through the figure contract.
	public FigureEditPartContract getSelf() {
		return (FigureEditPartContract) super.getParent();
	}

	/**
	 * For example, if nothing in child A's subtree is hit but child B's subtree is, B's result is
	 * returned without testing this figure. This part is tested only when no child reports a hit.
	 */
	public TreeNode findTargetAt(Point p) {
		for (TreeNode child : getChildren()) {
			if (!(child instanceof FigureEditPartContract)) {
				continue;
			}
			TreeNode part = ((FigureEditPartContract) child).findTargetAt(p);
			if (part != null) {
				return part;
			}
		}
		if (isHit(p)) {
			return this;
		}
		return null;
	}

	public IFigure getToolTip2(Point p) {
		return getFigure().getToolTip();
	}

	public boolean isHit(Point p) {
		return getFigure().isVisible() && getFigure().containsPoint(p);
	}

	public Cursor getCursor(Point p) {
		return null;
	}

	/**
	 * Goes through getSelf, so a parent that is not a FigureEditPartContract throws
	 * ClassCastException.
	 */
	@Override
	public TreeNode getParent() {
		return this.getSelf();
	}
}
