/*
 * Parent figure that tells child positioned figures which point to treat as the reference center.
 */
package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public interface ReferenceCenterProvider extends IFigure {

	Point getReferenceCenter();
	
}
