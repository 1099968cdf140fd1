/*
 * Draws an arrow as a quadratic curve between the start and end points set by setTerminals. The
 * control point lies on the end point's cross-axis line, one third of the way along the main axis,
 * and the horizontal flag picks that axis. The open form strokes the bare curve. The closed form
 * curves both wings from computeWings around one control point and paints them as a single path
 * with a short straight tip.
 */
package cn.telnevia.Object.arrow2;

import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.new_.figure.path.FigurePath;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Display;

public class CurvedConnectionRouter extends ArrowDecoration {

	// 是否水平
	private boolean horizontal = false;
	public CurvedConnectionRouter(IFigure animatedConnection) {
		super(animatedConnection);
	}
	public int getKind(){
		return 1;
	}
	
	/**
	 * Example with horizontal false, start (0,0) and end (30,60): the control point is (30,20);
	 * integer division truncates, so end (31,61) gives (31,20).
	 */
	private Point computeControlPoint(Point start, Point end) {
		if(horizontal){
			return new Point(end.x / 3 + start.x * 2 / 3, end.y);
		}else{
			return new Point(end.x, end.y / 3 + start.y * 2 / 3);			
		}
	}
	
	private PrecisePoint computePreciseControlPoint(PrecisePoint start, PrecisePoint end) {
		if(horizontal){
			return new PrecisePoint(end.preciseX / 3 + start.preciseX * 2 / 3, end.preciseY);			
		}else{
			return new PrecisePoint(end.preciseX , end.preciseY / 3 + start.preciseY * 2 / 3);			
		}
	}
	
	@Override
	protected void drawOpenArrow(Graphics paramGraphics, Point start, Point end) {
		Point control = computeControlPoint(start, end);
		// Display.getCurrent() returns null off the SWT UI thread, so drawing must happen there;
		// each call builds its own path and disposes it.
		FigurePath path = new FigurePath(Display.getCurrent());
		path.moveTo(start.x, start.y);
		path.quadTo(control.x, control.y, end.x, end.y);
		paramGraphics.drawPath(path);
		path.dispose();
	}

	@Override
	protected void drawClosedArrow(Graphics paramGraphics, Point paramPoint1, Point paramPoint2) {
		PrecisePoint start = new PrecisePoint(paramPoint1);
		PrecisePoint end = new PrecisePoint(paramPoint2);
		PrecisePoint p3 = null;
		// point on the way to the end, 19/20 along the main axis
		if (horizontal) {
			// p3 stops 19/20 of the way along the main axis, which leaves a straight stub for the
			// tip.
			p3 = new PrecisePoint(start.preciseX / 20 + end.preciseX * 19 / 20, end.preciseY);		
		}else{
			p3 = new PrecisePoint(end.preciseX , start.preciseY / 20 + end.preciseY * 19 / 20);			
		}
		PrecisePoint control = computePreciseControlPoint(start, p3);
		ArrowDecoration.WingPair pair = computeWings(paramPoint1, control);
		FigurePath path = new FigurePath(Display.getCurrent());
		path.moveTo(pair.left);
		path.quadTo(control, p3);
		// The path runs out to the end and back to p3, then curves back through the same control
		// point to the right wing.
		path.lineTo(end);
		path.lineTo(p3);
		path.quadTo(control, pair.right);
		paintPath(paramGraphics, path);
		path.dispose();
	}
	
	public void setTerminals(cn.telnevia.Object.figure.TopicFigure figure, cn.telnevia.Object.figure.TopicFigure targetFigure) {
		// The start comes from the target's anchor and the end from the figure's source anchor
		// aimed at that point, so the arrow runs from the target to the figure.
		setStartPoint(targetFigure.getTargetAnchor().getLocation(figure.getReferencePoint()));
		Point end = targetFigure.getTargetAnchor().getLocation(figure.getReferencePoint());
		setEndPoint(figure.getSourceAnchor().getLocation(end));
		horizontal = isVertical(targetFigure);
	}
	
	private boolean isVertical(TopicFigure target) {
		// True when the target anchor's side shares a bit with 0xc; setTerminals stores the result
		// in horizontal unchanged.
		return (target.getTargetAnchor().getSide() & 0xc ) != 0;
	}
}
