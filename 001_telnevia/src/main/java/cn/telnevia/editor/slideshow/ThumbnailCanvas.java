/*
 * Wraps a double-buffered FigureCanvas and lazily creates one ContentsFigure that holds all added
 * figures. The style bits given to the constructor choose the contents' flow and stretch flags on
 * the first addFigure. clearContents drops the figure, so the next addFigure builds a fresh one.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.connection.Notifier;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ThumbnailCanvas extends Notifier {

	private FigureCanvas canvas;
	private int style;
	private ContentsFigure contents = null;
	
	public ThumbnailCanvas(Composite parent, int style) {
		canvas = new FigureCanvas(parent, SWT.DOUBLE_BUFFERED);
		this.style = style;
	}
	
	public FigureCanvas getCanvas() {
		return canvas;
	}
	
	public ContentsFigure getContents() {
		return contents;
	}
	
	/**
	 * Reports 1.0 while no contents exist, and setScale is ignored in that state.
	 */
	public double getScale() {
		if (contents != null) {
			return contents.getScale();
		} else
			return 1.0;
	}
	
	public void setScale(double scale) {
		if (contents != null)
			contents.setScale(scale);
	}
	
	public void clearContents() {
		contents = null;
		canvas.setContents(null);
	}
	
	public void addFigure(IFigure figure) {
		if (contents == null) {
			// Any bit of 0xc turns on horizontal flow, and the 0x10000 and 0x20000 bits set the
			// match-height and match-width flags.
			boolean horizontalFlow = ((style & 0xc) != 0) ? true : false;
			boolean matchHeight = ((style & 0x10000) != 0) ? true : false;
			boolean matchWidth = ((style & 0x20000) != 0) ? true : false;
			contents = new ContentsFigure(horizontalFlow, matchHeight, matchWidth);
			canvas.setContents(contents);
			// In vertical flow the viewport's tracking is swapped: the width flag drives height
			// tracking and the height flag drives width tracking.
			if (horizontalFlow) {
				canvas.getViewport().setContentsTracksWidth(matchWidth);
				canvas.getViewport().setContentsTracksHeight(matchHeight);
			} else {
				canvas.getViewport().setContentsTracksHeight(matchWidth);
				canvas.getViewport().setContentsTracksWidth(matchHeight);
			}
		}
		contents.add(figure);
	}

	public void scrollToCenter() {
		if (canvas == null)
			return;
		RangeModel range = canvas.getViewport().getHorizontalRangeModel();
		// Example: a minimum of 0, a maximum of 1000 and an extent of 200 give (1000 - 200 + 0) /
		// 2 = 400, which centers the visible range.
		int center = (range.getMaximum() - range.getExtent() + range.getMinimum()) / 2;
		canvas.scrollToX(center);
	}
	
	@Override
	public void dispose() {
		// Nulling the fields means a second call does nothing to the canvas.
		if (canvas != null) {
			if (!canvas.isDisposed()) {
				canvas.dispose();
			}
			canvas = null;
		}
		contents = null;
	}

}
