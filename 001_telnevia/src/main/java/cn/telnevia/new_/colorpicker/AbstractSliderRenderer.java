/*
 * Turns a slider's selection into a pixel offset along its track and paints in three fixed steps,
 * background then grid then labels, each supplied by a subclass. The left and top margins double
 * as the preferred width and height.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public abstract class AbstractSliderRenderer implements ItemRenderer {


	private int leftMargin = 0;
	private int topMargin = 0;

	public AbstractSliderRenderer() {
		this(5, 5);
	}

	public AbstractSliderRenderer(int leftMargin, int topMargin) {
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
	}

	/**
	 * Places the offset between the two margins. With min 0, max 100, selection 50, track 110 and
	 * margins 5, the result is 50*100/100+5 = 55. Equal bounds return the left margin instead of
	 * dividing by zero.
	 */
	public int scaleValue(SliderControl slider) {
		if (slider.getMaximum() == slider.getMinimum()) {
			return getPreferredWidth();
		} else {
			return ((slider.getSelection() - slider.getMinimum())
					* (slider.getTrackLength() - getPreferredWidth() - getPreferredHeight())
					/ (slider.getMaximum() - slider.getMinimum()))
					+ getPreferredWidth();
		}
	}

	@Override
	public int getPreferredWidth() {
		return leftMargin;
	}

	@Override
	public int getPreferredHeight() {
		return topMargin;
	}

	@Override
	public void paint(GC gc, SliderControl control, Rectangle rect) {
		paintBackground(gc, control, rect);
		paintGrid(gc, control, rect);
		paintLabels(gc, control, rect);
	}

	public abstract void paintBackground(GC gc, SliderControl control, Rectangle rect);

	public abstract void paintGrid(GC gc, SliderControl control, Rectangle rect);

	public abstract void paintLabels(GC gc, SliderControl control, Rectangle rect);
}
