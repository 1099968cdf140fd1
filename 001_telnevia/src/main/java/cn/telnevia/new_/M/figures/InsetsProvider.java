/*
 * Supplies insets computed from an owner figure each time it is asked.
 */
package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;

public interface InsetsProvider {

	Insets computeInsets(IFigure owner);

}
