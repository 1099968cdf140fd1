package cn.telnevia.Object.arrow;

import cn.telnevia.base.draw.shape.path.Path;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class CircleHandle extends Decoration {

	Rectangle bounds = null;

	public CircleHandle(IFigure owner) {
		super(owner);
	}
	
	@Override
	protected void buildOutline(Path figure){
	}
		
	@Override
	protected boolean isFilled() {
		return true;
	}
	
	@Override
	protected boolean isOutlined() {
		return true;
	}

	@Override
	protected void recalculate() {
		int size = getSize();
		bounds = new Rectangle(getLocation().getTranslated(-size, -size),
								getLocation().getTranslated(size, size));
	}

	public int getHandleType() {
		return 4;
	}

	@Override
	public void paintDecoration(Graphics g) {
		if (bounds == null)
			recalculate();

		if (isFilled()) {
			g.setBackgroundColor(g.getForegroundColor());
			g.fillOval(bounds);
		}
		if (isOutlined()) {
			g.setLineStyle(Graphics.LINE_SOLID);
			g.drawOval(bounds.getResized(-1,-1));
		}
	}

	@Override
	public Rectangle getArea() {
		if (bounds == null)
			recalculate();
		return bounds;
	}
}
