package cn.telnevia.Object.arrow;

import cn.telnevia.Object.figure.decoration.Decoration;
import cn.telnevia.new_.figure.path.AbstractTextFigure;
import cn.telnevia.new_.figure.path.FigurePath;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Base for decorations that are drawn as a path built around a location and a direction.
 */
public abstract class AbstractArrow extends AbstractTextFigure implements
		Decoration {
	/**
	 * Holds the scale value of the decoration
	 */
	private double scale = 0.0d;

	/**
	 * Holds the value of the location of the decoration
	 */
	private Point location;

	/**
	 * The size of the arrow.
	 */
	private int size = 0;

	/**
	 * Scale and size start at zero and no path is computed here, so a subclass first sees
	 * updatePath when a setter runs.
	 */
	public AbstractArrow(IFigure owner) {
		super(owner);
		location = new Point();
	}

	/**
	 * Returns the scale of the decoration. Scale is the direction (angle) of the decoration's.
	 * 
	 * @return scale the scale of the decoration
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * Returns the location of the decoration.
	 * 
	 * @return the location of the decoration
	 */
	public Point getLocation() {
		return location;
	}

	/**
	 * Returns the size of the arrow.
	 * 
	 * @return The size.
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Sets the scale (direction) for this decoration.
	 * 
	 * @param scale
	 *            the scale
	 */
	public void setScale(double scale) {
		this.scale = scale;
		updatePath();
	}

	/**
	 * Sets the location of the decoration.
	 * 
	 * @param location
	 *            The new location
	 */
	public void setLocation(Point location) {
		// The point is stored as given, not copied; moving it later does not rebuild the path
		// until a setter runs again.
		this.location = location;
		updatePath();
	}

	/**
	 * Sets the size of this <i>arrow</i>.
	 * 
	 * @param size
	 *            The new size
	 */
	public void setSize(int size) {
		this.size = size;
		updatePath();
	}

	/**
	 * Updates the path and other values for this arrow.
	 */
	protected abstract void updatePath();

	/**
	 * Paints and fills this decoration. The <i>path</i> is built by the decoration and then filled
	 * and stroked based on the values which {@link #isFilled()} and {@link #isOutlined()} return.
	 * 
	 * @param graphics
	 *            The graphics used to paint
	 */
	public void paintDecoration(Graphics graphics) {
		// Display.getCurrent() is null off the UI thread, so paint only from it. A fresh path is
		// built per paint and disposed at the end.
		FigurePath path = new FigurePath(Display.getCurrent());
		buildPath(path);
		if (isFilled()) {
			// Filling uses the background colour, so it is set to the line colour; the change
			// stays on graphics afterwards.
			graphics.setBackgroundColor(graphics.getForegroundColor());
			graphics.fillPath(path);
		}
		if (isOutlined()) {
			graphics.setLineStyle(Graphics.LINE_SOLID);
			graphics.drawPath(path);
		}
		path.dispose();
	}

	/**
	 * The bounds of this arrow.
	 * 
	 * @return The bounds
	 */
	public Rectangle getArea() {
		FigurePath path = new FigurePath(Display.getCurrent());
		buildPath(path);
		// Get the bounds of this path
		float[] res = new float[4];
		path.getBounds(res);
		// The array holds x, y, width and height; the casts truncate, so 3.7 becomes 3.
		Rectangle rec = new Rectangle((int) res[0], (int) res[1], (int) res[2], (int) res[3]);
		path.dispose();
		return rec;
	}

	/**
	 * Builds an editable path for this figure.
	 * 
	 * @param path The editable path
	 */
	protected abstract void buildPath(FigurePath path);

	/**
	 * Returns <code>true</code> if the path is filled.
	 * 
	 * @return <code>true</code> if filled
	 */
	public abstract boolean isFilled();

	/**
	 * Returns <code>true</code> if the path is stroked.
	 * 
	 * @return <code>true</code> if stroked
	 */
	protected abstract boolean isOutlined();
}
