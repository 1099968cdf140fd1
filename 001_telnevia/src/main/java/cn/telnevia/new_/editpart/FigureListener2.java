/*
 * Callbacks for a figure's lifecycle: a layer being added, its preselected, selected and focused
 * state being set, its removal and its hiding.
 */
package cn.telnevia.new_.editpart;

import org.eclipse.draw2d.IFigure;

public interface FigureListener2 {
	void layerAdded(IFigure fig);

	void setFigureState(IFigure targetFigure, boolean preselected, boolean selected, boolean focused);

	void figureRemoved(IFigure targetFigure);

	void figureHidden(IFigure targetFigure);
}
