/*
 * Builds figures from a target and data, and viewports for an editor model in a given orientation.
 */
package cn.telnevia.new_.M.figures;

import cn.telnevia.new_.context.EditorModel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;

public interface FigureFactory {

	IFigure createFigure(IFigure target, Object data);
	
	Viewport createViewport(EditorModel model, int orientation);
	
}
