/*
 * Scales each child uniformly to fit the parent's client area, keeping its preferred aspect ratio,
 * and centers it there.
 */
package cn.telnevia.Object.page;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * 自动适应的栈式布局
 */
public class FitStackLayout extends StackLayout {

	/* (non-Javadoc)
	 * 布局
	 * @see org.eclipse.draw2d.StackLayout#layout(org.eclipse.draw2d.IFigure)
	 */
	@Override
	public void layout(IFigure figure) {
		Rectangle r = figure.getClientArea();
		for (IFigure child :  (List<IFigure>) figure.getChildren()) {
			Dimension usePreferredSize = child.getPreferredSize(r.width, r.height);
			
			// compute a scale factor
			Dimension scaledsize = usePreferredSize.getCopy();
			// An empty preferred size is left unscaled, which avoids dividing by zero. Example: an
			// area of 200x100 and a preferred size of 100x100 give sx 2 and sy 1, so the scale is
			// 1 and the child is 100x100 at x+50, y+0.
			if (!usePreferredSize.isEmpty()) {
				double sx = r.width * 1.0 / usePreferredSize.width;
				double sy = r.height * 1.0 / usePreferredSize.height;
				scaledsize.scale(Math.min(sx, sy));
			}
			
			// center the scaled size in the client area
			Rectangle childRect = r.getCopy();
			childRect.setSize(scaledsize);
			childRect.x += (r.width - childRect.width) / 2;
			childRect.y += (r.height - childRect.height) / 2;
			child.setBounds(childRect);
		}
	}

}
