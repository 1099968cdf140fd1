/*
 * Replaces a tool item's image with a 16-pixel square swatch framed in the dark shadow color. The
 * swatch is filled with the given color, or with the widget background color when the color is
 * null.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolItem;

public class ToolItemColorizer {

	private static final int SIZE = 16;

	public static void applyColor(ToolItem item, Color color) {
		Image old = item.getImage();
		Image image = new Image(item.getDisplay(), SIZE, SIZE);
		GC gc = new GC(image);
		if (color != null) {
			gc.setBackground(color);
			gc.fillRectangle(0, 0, SIZE, SIZE);
		} else {
			gc.setBackground(item.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			gc.fillRectangle(0, 0, SIZE, SIZE);
		}
		gc.setForeground(item.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		gc.drawRectangle(0, 0, SIZE - 1, SIZE - 1);
		gc.dispose();
		item.setImage(image);
		// The previous image is disposed only after the new one is set, so the item never shows a
		// disposed image, and no one may go on using the old image.
		if (old != null && !old.isDisposed())
			old.dispose();
	}
}
