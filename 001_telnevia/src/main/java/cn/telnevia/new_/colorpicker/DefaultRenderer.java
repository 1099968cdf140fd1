/*
 * Paints a slider in three layers: the background in the control's own background color, a track
 * line along the middle, and a 4-pixel bar at the scaled value. Track and bar use the dark shadow
 * color while the control is enabled and the normal shadow color when it is disabled.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class DefaultRenderer extends AbstractSliderRenderer {

	public DefaultRenderer() {
		super();
	}

	public DefaultRenderer(int margin) {
		super(margin, margin);
	}

	@Override
	public void paintBackground(GC gc, SliderControl control, Rectangle rect) {
		gc.setBackground(control.getControl().getBackground());
		gc.fillRectangle(rect);
	}

	@Override
	public void paintGrid(GC gc, SliderControl control, Rectangle rect) {
		gc.setForeground(control.getControl().getDisplay().getSystemColor(
				control.getControl().isEnabled() ? SWT.COLOR_WIDGET_DARK_SHADOW : SWT.COLOR_WIDGET_NORMAL_SHADOW));
		// The line starts after the preferred width and stops the preferred height short of the
		// track length; with both at 5 and a 100-pixel track it runs from offset 5 to offset 95.
		int start = getPreferredWidth();
		int end = control.getTrackLength() - getPreferredHeight();
		if (control.isHorizontal()) {
			int y = rect.y + rect.height / 2;
			gc.drawLine(rect.x + start, y, rect.x + end, y);
		} else {
			int x = rect.x + rect.width / 2;
			gc.drawLine(x, rect.y + start, x, rect.y + end);
		}
	}

	@Override
	public void paintLabels(GC gc, SliderControl control, Rectangle rect) {
		int pos = scaleValue(control);
		gc.setBackground(control.getControl().getDisplay().getSystemColor(
				control.getControl().isEnabled() ? SWT.COLOR_WIDGET_DARK_SHADOW : SWT.COLOR_WIDGET_NORMAL_SHADOW));
		if (control.isHorizontal()) {
			// The bar is centred on pos and inset 2 pixels at both ends; with pos 50 and a rect at
			// y 0 that is 20 high, it fills from x+48, y 2, 4 wide and 16 high.
			gc.fillRectangle(rect.x + pos - 2, rect.y + 2, 4, rect.height - 4);
		} else {
			gc.fillRectangle(rect.x + 2, rect.y + pos - 2, rect.width - 4, 4);
		}
	}
}
