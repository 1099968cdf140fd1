/*
 * Forwards figure changes to its handler: an added layer's figure is removed through the handler,
 * and a figure's state is shown by at most one handler call.
 */
package cn.telnevia.Object.editpart.branch;

import org.eclipse.draw2d.IFigure;

public class AbstractNodeController extends AbstractFigureController {

	public void layerAdded(IFigure figure) {
		getHandler().removeFigure(figure);
	}

	/**
	 * Focus wins over selection, and selection over preselection; when all three are false, no
	 * handler call is made.
	 */
	public void setFigureState(IFigure figure, boolean preselected, boolean selected, boolean focused) {
		// One and only one will get applied
		if (focused) getHandler().focusFigure(figure);
		else if (selected) getHandler().selectFigure(figure);
		else if (preselected) getHandler().preselectFigure(figure);
	}

}
