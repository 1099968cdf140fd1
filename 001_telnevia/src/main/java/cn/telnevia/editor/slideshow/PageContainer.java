package cn.telnevia.editor.slideshow;

import org.eclipse.draw2d.ScalableLayeredPane;

/**
 * A page of a document preview, drawn at the given scale. A scale that is
 * not positive leaves the page unscaled.
 */
public class PageContainer extends ScalableLayeredPane {

	@Override
	public void setScale(double scale) {
		super.setScale(scale > 0 ? scale : 1);
	}

}
