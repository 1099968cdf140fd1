/*
 * Draws a connection line between two TopicFigures and listens for movement of both of them.
 * updateFrom builds the line's shape, end decorations, color, padding and margin from a RowStyle,
 * through a RoutedDecoration made by FigureFactory. Geometry, painting and hit testing go to that
 * router only while isActive reports it present and non-empty; otherwise the end points are null,
 * the offset is 0 and nothing is painted. route turns stored control points, kept as offsets from
 * the source and target locations, into absolute bendpoints. When the first point is unset, route
 * first fills in defaults a quarter of the way along the line.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.model2.RowStyle;
import cn.telnevia.Object.figure.decoration.RoutedDecoration;
import cn.telnevia.Object.figure.decoration.Decoration;
import cn.telnevia.Object.figure.decoration.FigureFactory;
import cn.telnevia.new_.context.ControlPoints;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.M.figures.PositionedFigure;
import cn.telnevia.new_.M.figures.FigureEvent;
import cn.telnevia.new_.M.figures.FigureEventListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class ConnectionFigure extends PositionedFigure implements
		FigureListener {

	private TopicFigure source = null;
	private TopicFigure target = null;
	private RoutedDecoration router = null;
	/**
	 * Created on the first addDecoration and set to null by dispose; notifyDecorations sends these
	 * listeners figureAdded when the source moves and figureRemoved for any other moved figure.
	 */
	private List<FigureEventListener> decorations = null;

	public ConnectionFigure() {
		this(null, null);
	}

	public ConnectionFigure(TopicFigure source, TopicFigure target) {
		setSource(source);
		setTarget(target);
	}

	public boolean isActive() {
		return (router != null && !router.isEmpty());
	}

	public TopicFigure getSource() {
		return source;
	}

	/**
	 * Listener registration is swapped only when the topic changes, so figureMoved fires for the
	 * current ends alone; the constructor passes null, which registers nothing.
	 */
	public void setSource(TopicFigure topic) {
		if (source != topic) {
			if (source != null)
				source.removeFigureListener(this);

			source = topic;

			if (source != null)
				source.addFigureListener(this);

			revalidate();
		}

		// Runs even when the topic is unchanged, so every call re-adds the relationship anchor
		// using the topic's current default.
		if (source != null)
			source.addAnchor("anchor.relationship",
					source.getAnchorOrDefault());
	}

	public TopicFigure getTarget() {
		return target;
	}

	public void setTarget(TopicFigure topic) {
		if (target != topic) {
			if (target != null)
				target.removeFigureListener(this);

			target = topic;

			if (target != null)
				target.addFigureListener(this);

			revalidate();
		}

		if (target != null)
			target.addAnchor("anchor.relationship",
					target.getAnchorOrDefault());
	}

	/**
	 * A null style leaves everything as it is; otherwise the result depends on what FigureFactory
	 * returns, and a null or empty router skips all the styling below.
	 */
	public void updateFrom(RowStyle style) {
		if (style == null)
			return;

		int routerKind = style.getShape();

		// Short-circuiting means router.getKind() is read only when a router exists; a kind change
		// disposes the old router before its replacement is made.
		if (!isActive() || router.getKind() != routerKind) {
			if (isActive())
				router.dispose();

			router = FigureFactory.createRoutedDecoration(routerKind, this);
		}

		if (isActive()) {
			int kindSrc = style.getRowBorder();
			Decoration routerDec = router.getSourceDecoration();

			// A kind of 0 with no decoration present creates nothing; any other mismatch,
			// including kind 0 against an existing decoration, asks the factory for a new one of
			// that kind.
			if ((routerDec == null && kindSrc != 0)
					|| (routerDec != null && routerDec.getKind() != kindSrc))
				router.setSourceDecoration(FigureFactory.createDecoration(
						kindSrc, this));

			int kindTgt = style.getRowSpacing();
			routerDec = router.getTargetDecoration();

			if ((routerDec == null && kindTgt != 0)
					|| (routerDec != null && routerDec.getKind() != kindTgt))
				router.setTargetDecoration(FigureFactory.createDecoration(
						kindTgt, this));

			router.setLineColor(style.getRowColor());
			router.setPadding(style.getRowPadding());
			router.setMargin(style.getRowMargin());
			revalidate();
			repaint();
		}
	}

	public Point getStartPoint() {
		return (isActive() ? router.getStartPoint() : null);
	}

	public Point getEndPoint() {
		return (isActive() ? router.getEndPoint() : null);
	}

	public void moveSourceTo(Point ps) {
		if (isActive())
			router.setSourceTerminal(source, ps);
	}

	public void moveTargetTo(Point pt) {
		if (isActive())
			router.setTargetTerminal(target, pt);
	}

	/**
	 * Index 0 holds the source control offset and index 1 the target one; the same ControlPoints
	 * object is changed in place and returned.
	 */
	public ControlPoints route(ControlPoints points) {
		if (isActive() && points != null) {
			Point p1 = points.getPoint(0);// source
			Point p2 = points.getPoint(1);// target

			// A null or (0,0) first point counts as unset. The source terminal is aimed at the
			// target's location, then the target terminal at the resulting start. The defaults
			// found from these terminals are stored back as offsets: for a 100-pixel line the
			// source default is 25 pixels from the start, and a point at (25,0) with the source at
			// (10,0) is stored as (15,0).
			if (p1 == null || p1.equals(new Point())) {
				// move end points
				moveSourceTo(getTarget().getLocation2());
				Point start = getStartPoint();
				moveTargetTo(start);
				Point end = getEndPoint();

				// default control points lie a quarter of the way along the line
				Point wc = GeometryUtil.translatePolar(start, GeometryUtil
						.angleOf(end.getDifference(start)), (end
						.getDistance(start)) / 4);
				points.setPoint(0, new Point().getTranslated(wc
						.getDifference(getSource().getLocation2())));

				wc = GeometryUtil.translatePolar(end, GeometryUtil.angleOf(start
						.getDifference(end)), (start.getDistance(end)) / 4);
				points.setPoint(1, new Point().getTranslated(wc
						.getDifference(getTarget().getLocation2())));
			} else {
				// Stored offsets are made absolute by adding the source and target locations
				// before the terminals are moved.
				moveSourceTo(getSource().getLocation2().getTranslated(p1));
				moveTargetTo(getTarget().getLocation2().getTranslated(p2));
			}
			// Each of the getValue() points is converted to an absolute position and handed to the
			// router as bendpoints.
			applyPoints(points);
		}

		return points;
	}

	private void applyPoints(ControlPoints points) {
		List<Point> list = new ArrayList<Point>();
		for (int i = 0; i < points.getValue(); i++)
			list.add(pointFor(i, points.getPoint(i)));
		router.setBendpoints(list);
	}

	/**
	 * Even indices are offsets from the source location and odd ones from the target location; a
	 * null or (0,0) offset falls back to the quarter-of-the-line point next to that end.
	 */
	public Point pointFor(int i, Point p) {
		// Integer division makes this an evenness test: for i = 3, (3 / 2) * 2 is 2, so the branch
		// for the target is used.
		if ((i / 2) * 2 == i) {
			if (p != null && !p.equals(new Point())) {
				return getSource().getLocation2().getTranslated(p);
			} else {
				Point start = getStartPoint();
				Point end = getEndPoint();
				return GeometryUtil.translatePolar(start, GeometryUtil
						.angleOf(end.getDifference(start)), (end
						.getDistance(start)) / 4);
			}
		} else {
			if (p != null && !p.equals(new Point())) {
				return getTarget().getLocation2().getTranslated(p);
			} else {
				Point start = getStartPoint();
				Point end = getEndPoint();
				return GeometryUtil.translatePolar(end, GeometryUtil
						.angleOf(start.getDifference(end)), (start
						.getDistance(end)) / 4);
			}
		}
	}

	public int getOffset() {
		return (isActive() ? router.getOffset() : 0);
	}

	public void setOffset(int value) {
		if (isActive())
			router.setOffset(value);
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		repaint();
	}

	/**
	 * The cast relies on this listener being registered only on the source and target topics, done
	 * in setSource and setTarget.
	 */
	public void figureMoved(IFigure arg0) {
		if (isActive()) {
			notifyDecorations((TopicFigure) arg0);
			revalidate();
		}
	}

	public void addDecoration(FigureEventListener listener) {
		if (listener == null)
			return;

		if (decorations == null)
			decorations = new ArrayList<FigureEventListener>();

		decorations.add(listener);
	}

	public void removeDecoration(FigureEventListener listener) {
		if (listener == null)
			return;

		if (decorations == null)
			return;

		decorations.remove(listener);
	}

	protected void notifyDecorations(TopicFigure source) {
		if (decorations == null)
			return;
		
		FigureEvent event = new FigureEvent(this);

		if (source == this.source) {
			for (FigureEventListener decoration : decorations)
				decoration.figureAdded(event);
		} else {
			for (FigureEventListener decoration : decorations)
				decoration.figureRemoved(event);
		}
	}

	/**
	 * The inactive branch needs both ends to be non-null; either way the box grows by 1 pixel on
	 * every side.
	 */
	@Override
	public Rectangle getArea() {
		if (isActive())
			return router.getBounds().getExpanded(1, 1);
		else
			return (source.getArea().getUnion(target.getArea())).getExpanded(
					1, 1);
	}

	@Override
	public Dimension getPreferredSize(int w, int h) {
		return getArea().getSize();
	}

	@Override
	public boolean containsPoint(int x, int y) {
		if (isActive())
			return router.containsPoint(x, y);

		return super.containsPoint(x, y);
	}

	@Override
	protected void paintFigure(Graphics g) {
		if (isActive())
			router.paint(g);
	}

	/**
	 * The router is disposed before setTarget and setSource run with null, and those calls remove
	 * this figure as listener from both topics.
	 */
	@Override
	public void dispose() {
		if (decorations != null) {
			decorations.clear();
			decorations = null;
		}

		if (router != null) {
			router.dispose();
			router = null;
		}

		setTarget(null);
		setSource(null);

		super.dispose();
	}
}
