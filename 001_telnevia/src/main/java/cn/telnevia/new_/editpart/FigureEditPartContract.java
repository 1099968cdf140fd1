/*
 * An edit part host backed by a figure, adding point-based hit testing, cursor and tooltip
 * queries, and access to the figure part returned by getSelf.
 */
package cn.telnevia.new_.editpart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;

public interface FigureEditPartContract extends EditPartHost {
	IFigure getFigure();

	Cursor getCursor(Point p);

	TreeNode findTargetAt(Point p);

	IFigure getToolTip2(Point p);

	FigureEditPartContract getSelf();
}
