/*
 * Base edit part that reacts to flag changes on its action state, sending flags 2, 4 and 8 to add,
 * remove and move handlers. Each handler recomputes the figure state from canCopy, canRedo and
 * canPaste, with the event's value standing in for one of the three. It then calls layerAdded when
 * redo, copy and paste are all unavailable. figureHidden defers layerAdded and then figureRemoved
 * to the SWT UI thread.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.handles.HandleLayer;
import cn.telnevia.Object.handles.SelectionHandles;
import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.new_.editpart.FigureListener2;
import cn.telnevia.new_.events.FlagChangedEvent;
import cn.telnevia.new_.events.FlagListener;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractFigureController extends FigureEditPart implements FigureListener2 {

	public AbstractFigureController() {
		getActionState().addListener(new FlagListener() {
			@Override
			public void flagChanged(FlagChangedEvent e) {
				// Any other flag value is ignored.
				if (e.flag == 2) onAddChild(e.value);
				else if (e.flag == 4) onRemoveChild(e.value);
				else if (e.flag == 8) onMoveChild(e.value);
			}
		});
	}

	protected boolean isUnselected() {
		// True only when redo, copy and paste are all unavailable.
		return !getActionState().canRedo() && !getActionState().canCopy() && !getActionState().canPaste();
	}

	private void onAddChild(boolean value) {
		refreshFigure(getFigure(), value);
	}

	private void onRemoveChild(boolean value) {
		refreshRemovedFigure(getFigure(),value);
	}

	private void onMoveChild(boolean value) {
		refreshMovedFigure(getFigure(), value);
	}

	protected void refreshFigure(IFigure figure, boolean selection) {
		// The event value takes the second slot, where figureRemoved passes canRedo; the remove
		// and move handlers replace the first and third slots instead.
		setFigureState(figure, getActionState().canCopy(), selection, getActionState().canPaste());
		if (isUnselected()) {
			layerAdded(figure);
		}
	}

	protected void refreshRemovedFigure(IFigure figure, boolean preselection) {
		setFigureState(figure, preselection, getActionState().canRedo(), getActionState().canPaste());
		if (isUnselected()) {
			layerAdded(figure);
		}
	}

	protected void refreshMovedFigure(final IFigure figure, boolean focus) {
		setFigureState(figure, getActionState().canCopy(), getActionState().canRedo(), focus);
		if (isUnselected()) {
			layerAdded(figure);
		}
	}

	public void figureHidden(final IFigure figure) {
		// Display.getCurrent() is null off a UI thread, so this must be called on one; the
		// runnable runs later on that thread.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				layerAdded(figure);
				figureRemoved(figure);
			}
		});
	}

	public void figureRemoved(IFigure figure) {
		setFigureState(figure, getActionState().canCopy(), getActionState().canRedo(), getActionState().canPaste());
	}

	public void showFigure() {
		layerAdded(getFigure());
	}

	public void applyFigure() {
		figureRemoved(getFigure());
	}

	public IFigure getFigureView() {
		return super.getFigure();
	}

	protected SelectionHandles getHandler() {
		// Expects the model holder to be an EditorContext and layer 4 to be a HandleLayer;
		// otherwise the casts throw.
		return ((HandleLayer) ((EditorContext) getContextModel().getModelHolder()).
			getLayer(4)).getHandles();
	}

}
