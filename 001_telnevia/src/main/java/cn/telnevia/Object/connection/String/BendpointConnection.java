/*
 * Abstract connection figure that draws a subclass-built path between a start and an end point and
 * keeps optional source and target decorations in step with it. Setters for width, alpha and the
 * end points pass the new value on to each non-null decoration, so the decorations follow the
 * line. Painting, bounds and hit testing each rebuild the path through buildPath into a new
 * FigurePath for the current display, then dispose it. The line style index is applied when
 * drawing and copied to RoutedDecoration models.
 */
package cn.telnevia.Object.connection.String;

import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.Object.figure.decoration.Decoration;
import cn.telnevia.Object.figure.decoration.RoutedDecoration;
import cn.telnevia.new_.figure.path.BaseConnection;
import cn.telnevia.new_.figure.path.ConnectionElement;
import cn.telnevia.new_.figure.path.FigurePath;
import cn.telnevia.new_.geometry.GeometryUtil;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public abstract class BendpointConnection extends BaseConnection implements
		RoutedDecoration {
	
	public BendpointConnection(IFigure create) {
		super(create);
	}

	// 连线样式索引
	private int lineStyle = 3;
	
	public int getIndex() {
		return lineStyle;
	}

	public void setIndex(int index) {
		this.lineStyle = index;
	}
	
	// 线条两端的装饰
	private Decoration sourceDecoration = null;
	private Decoration targetDecoration = null;
	
	/*
	 * 拱点
	 */
	private List<Point> bendpoints = null;

	public void setSourceDecoration(Decoration sourceDecoration) {
		this.sourceDecoration = sourceDecoration;
	}

	/**
	 * @param targetDecoration the targetDecoration to set
	 */
	public void setTargetDecoration(Decoration targetDecoration) {
		this.targetDecoration = targetDecoration;
	}

	/**
	 * @return the sourceDecoration
	 */
	public Decoration getSourceDecoration() {
		return sourceDecoration;
	}

	/**
	 * @return the targetDecoration
	 */
	public Decoration getTargetDecoration() {
		return targetDecoration;
	}
	
	public List<Point> getBendpoints() {
		return bendpoints;
	}
	
	public void setBendpoints(List<Point> bendpoints) {
		this.bendpoints = bendpoints;
	}
	
	@Override
	public void setWidth(int width) {
		super.setWidth(width);
		if (sourceDecoration != null)
			sourceDecoration.setSize(width);
		if (targetDecoration != null)
			targetDecoration.setSize(width);
	}
	
	@Override
	public void setStartPoint(Point p) {
		super.setStartPoint(p);
		if (sourceDecoration != null)
			sourceDecoration.setLocation(getStartPoint());
	}

	@Override
	public void setEndPoint(Point p) {
		super.setEndPoint(p);
		if (targetDecoration != null)
			targetDecoration.setLocation(getEndPoint());
	}

	public void setSourceTerminal(TopicFigure source, Point ref){
		// A null topic leaves the start point and decoration unchanged.
		if (source == null) return;
		// The topic's relationship anchor computes the start point from ref and the topic bounds;
		// going through setStartPoint also moves the source decoration.
		setStartPoint(source.getAnchor("anchor.relationship").getAnchorLocation(ref, source.getBounds()));
		if (sourceDecoration != null) {
			// The decoration gets the angle between ref and the new start point, so it turns with
			// the line's direction at that end.
			sourceDecoration.setScale(GeometryUtil.angleBetween(ref, getStartPoint()));
		}
	}
	
	public void setTargetTerminal(TopicFigure target, Point ref){
		if (target == null) return;
		setEndPoint(target.getAnchor("anchor.relationship").getAnchorLocation(ref, target.getBounds()));
		if (targetDecoration != null) {
			targetDecoration.setScale(GeometryUtil.angleBetween(ref, getEndPoint()));
		}
	}
	
	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		if (sourceDecoration != null)
			sourceDecoration.setAlpha(getAlpha());
		if (targetDecoration != null)
			targetDecoration.setAlpha(getAlpha());
	}

	/**
	 * Union of the path box and both decoration areas, grown by the line width on every side. For
	 * example, a path box (10,10,100,50) with width 2 and no decorations gives (8,8,104,54).
	 */
	public Rectangle getBounds() {
		Rectangle rect = getPathBounds().getCopy();
		if (sourceDecoration != null)
			rect.union(sourceDecoration.getArea());
		if (targetDecoration != null)
			rect.union(targetDecoration.getArea());
		return rect.getExpanded(getWidth(), getWidth());
	}
	
	protected abstract void buildPath(FigurePath path, Point startPoint, Point endPoint);

	@Override
	protected void applyLineStyle(Graphics graphics) {
		super.applyLineStyle(graphics);
		graphics.setLineStyle(getIndex());
	}
	
	@Override
	protected void drawArrow(Graphics graphics, Point startPoint, Point endPoint) {
		// The path is drawn before the decorations, so the decorations paint over the line ends.
		paintPath(graphics, startPoint, endPoint);
		paintDecorations(graphics);
	}
	
	protected void paintPath(Graphics graphics, Point startPoint, Point endPoint) {
		// The native path resource lives only for this paint call and is disposed right after
		// drawing.
		FigurePath path = new FigurePath(Display.getCurrent());
		buildPath(path, startPoint, endPoint);
		graphics.drawPath(path);
		path.dispose();
	}
	protected Rectangle getPathBounds() {
		FigurePath path = new FigurePath(Display.getCurrent());
		buildPath(path, getStartPoint(), getEndPoint());
		float[] float_bounds = new float[4];
		path.getBounds(float_bounds);
		
		// 前4个元素返回的是包围盒轴点和包围盒宽度
		path.dispose();
		// Path.getBounds fills x, y, width and height in that order; the floats are truncated to
		// ints.
		return new Rectangle((int)float_bounds[0], (int)float_bounds[1], (int)float_bounds[2], (int)float_bounds[3]);
	}
	
	public boolean containsPoint(int x, int y) {
		FigurePath path = new FigurePath(Display.getCurrent());
		buildPath(path, getStartPoint(), getEndPoint());
		GC gc = new GC(Display.getCurrent());
		// A widened stroke makes the hit area larger than the visible line: width 2 tests against
		// a 16-pixel outline.
		gc.setLineWidth(getWidth() * 3 + 10);
		boolean result = path.contains(x, y, gc, true);
		gc.dispose();
		path.dispose();
		return result;
	}
	
	protected void paintDecorations(Graphics graphics) {
		if (sourceDecoration != null)
			sourceDecoration.paintDecoration(graphics);
		if (targetDecoration != null)
			targetDecoration.paintDecoration(graphics);
	}
	
	@Override
	public void copyTo(ConnectionElement model) {
		super.copyTo(model);
		// Only RoutedDecoration models receive the line style index.
		if (model instanceof RoutedDecoration)
			((RoutedDecoration)model).setIndex(getIndex());
	}
	
	@Override
	public void dispose(){
		// The decorations are disposed and nulled before super.dispose, so later setters skip
		// them.
		if (sourceDecoration != null) {
			sourceDecoration.dispose();
			sourceDecoration = null;
		}
		if (targetDecoration != null) {
			targetDecoration.dispose();
			targetDecoration = null;
		}
		super.dispose();
	}
}
