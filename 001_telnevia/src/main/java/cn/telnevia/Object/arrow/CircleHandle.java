/*
 * Paints a round arrow end as a disc centred on the location with radius getSize(), filled in the
 * foreground colour and outlined by drawing ovals directly; the box is computed lazily.
 */
package cn.telnevia.Object.arrow;

import cn.telnevia.new_.figure.path.FigurePath;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class CircleHandle extends AbstractArrow {

	Rectangle bounds = null;

	public CircleHandle(IFigure owner) {
		super(owner);
	}
	
	@Override
	protected void buildPath(FigurePath figure) {
	}
		
	@Override
	public boolean isFilled() {
		return true;
	}
	
	@Override
	protected boolean isOutlined() {
		return true;
	}

	@Override
	protected void updatePath() {
		int size = getSize();
		// With location (10,10) and size 3, the box runs from (7,7) to (13,13).
		bounds = new Rectangle(getLocation().getTranslated(-size, -size),
								getLocation().getTranslated(size, size));
	}

	public int getKind() {
		return 4;
	}

	@Override
	public void paintDecoration(Graphics g) {
		if (bounds == null)
			updatePath();

		if (isFilled()) {
			g.setBackgroundColor(g.getForegroundColor());
			g.fillOval(bounds);
		}
		if (isOutlined()) {
			g.setLineStyle(Graphics.LINE_SOLID);
			// Shrinking by one keeps the outline's right and bottom edges inside the filled box.
			g.drawOval(bounds.getResized(-1,-1));
		}
	}

	@Override
	public Rectangle getArea() {
		if (bounds == null)
			updatePath();
		return bounds;
	}
}
