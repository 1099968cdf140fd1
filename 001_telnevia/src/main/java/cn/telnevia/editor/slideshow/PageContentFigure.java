package cn.telnevia.editor.slideshow;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * A page whose preferred size keeps the width/height ratio of the page. A
 * negative ratio derives the width from the height hint, a positive one the
 * height from the width hint.
 */
public class PageContentFigure extends Figure {

	private double aspectRatio = 0;

	public void setAspectRatio(double ratio) {
		this.aspectRatio = ratio;
		revalidate();
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		if (aspectRatio > 0 && wHint <= 0 && getParent() != null)
			wHint = getParent().getClientArea().width;
		if (aspectRatio < 0 && hHint <= 0 && getParent() != null)
			hHint = getParent().getClientArea().height;
		if (aspectRatio < 0 && hHint > 0)
			return new Dimension((int) (hHint * -aspectRatio), hHint);
		if (aspectRatio > 0 && wHint > 0)
			return new Dimension(wHint, (int) (wHint / aspectRatio));
		return super.getPreferredSize(wHint, hHint);
	}

}
