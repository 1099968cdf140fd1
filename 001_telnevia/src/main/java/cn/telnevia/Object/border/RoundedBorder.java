/*
 * Adds a closed rounded-rectangle outline for the given bounds to an SWT Path, using the corner
 * radius stored in radius; getCapacity reads that value and setCapacity writes it, and buildPath
 * uses whatever value is set when it runs.
 */
package cn.telnevia.Object.border;

import cn.telnevia.Object.figure.decoration.Marker;
import org.eclipse.swt.graphics.Path;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class RoundedBorder extends AbstractBumpBorder implements Marker {

	private int radius = 0;

	public RoundedBorder(IFigure parent) {
		super(parent);
	}

	public int getKind() {
		return 4;
	}

	@SuppressWarnings("restriction")
	@Override
	protected void buildPath(Path path, Rectangle bounds) {
		// If either side is no more than twice the radius, the path stays untouched; with radius 0
		// only empty bounds are skipped.
		if (bounds.width <= radius * 2 || bounds.height <= radius * 2)
			return;
		int inset = 0;
		float width = bounds.width - inset * 2;
		float height = bounds.height - inset * 2;
		float r1 = radius;
		float x1 = bounds.x + inset + r1;
		float y1 = bounds.y + inset;
		// For bounds (0,0,100,50) with radius 10, the path goes from (10,0) to (90,0), curves to
		// (100,10), then runs to (100,40).
		path.moveTo(x1, y1);
		x1 += width - r1 * 2;
		path.lineTo(x1, y1);
		// Each corner is one cubic curve whose control points lie a quarter radius from the corner
		// point along each edge.
		path.cubicTo(x1 + r1 * 3 / 4, y1, x1 + r1, y1 + r1 / 4, x1 + r1, y1 + r1);
		x1 += r1;
		y1 += height - r1;
		path.lineTo(x1, y1);
		path.cubicTo(x1, y1 + r1 * 3 / 4, x1 - r1 / 4, y1 + r1, x1 - r1, y1 + r1);
		x1 -= width - r1;
		y1 += r1;
		path.lineTo(x1, y1);
		path.cubicTo(x1 - r1 * 3 / 4, y1, x1 - r1, y1 - r1 / 4, x1 - r1, y1 - r1);
		x1 -= r1;
		y1 -= height - r1;
		path.lineTo(x1, y1);
		path.cubicTo(x1, y1 - r1 * 3 / 4, x1 + r1 / 4, y1 - r1, x1 + r1, y1 - r1);
		path.close();
	}

	/**
	 * Returns the radius of the rounded corners.
	 * 
	 * @return int
	 */
	public int getCapacity() {
		return radius;
	}

	/**
	 * Sets the radius of the rounded corners.
	 * 
	 * @param i
	 *            The radius for the rounded corners
	 */
	public void setCapacity(int i) {
		radius = i;
	}

}
