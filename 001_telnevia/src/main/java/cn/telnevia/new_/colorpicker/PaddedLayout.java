/*
 * Stacks the children of a composite in a single row when the type is SWT.HORIZONTAL, and in a
 * column for any other type. A margin surrounds the stack and padding separates neighbours.
 * computeSize adds up the children's lengths along the main axis and takes the widest across it.
 * layout then gives each child its preferred length and the full available extent across.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class PaddedLayout extends Layout {

	public int marginWidth = 0;
	public int marginHeight = 0;
	public int padding = 0;

	private int type;

	public PaddedLayout(int type) {
		this.type = type;
	}

	@Override
	public Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		// Any type other than SWT.HORIZONTAL, SWT.VERTICAL included, is laid out vertically.
		boolean horizontal = type == SWT.HORIZONTAL;
		int length = 0, breadth = 0;
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			// Only the cross-axis hint is passed on, with both margins taken off; the main axis
			// stays unconstrained so each child reports its natural length.
			Point size = children[i].computeSize(horizontal ? SWT.DEFAULT : subtract(wHint, marginWidth),
					horizontal ? subtract(hHint, marginHeight) : SWT.DEFAULT, flushCache);
			// Padding goes only between children, so three children with padding 4 add 8.
			if (i > 0)
				length += padding;
			length += horizontal ? size.x : size.y;
			breadth = Math.max(breadth, horizontal ? size.y : size.x);
		}
		Point result = horizontal ? new Point(length, breadth) : new Point(breadth, length);
		result.x += marginWidth * 2;
		result.y += marginHeight * 2;
		// An explicit hint replaces the computed value outright; a computed width of 120 with
		// wHint 80 returns 80.
		if (wHint != SWT.DEFAULT)
			result.x = wHint;
		if (hHint != SWT.DEFAULT)
			result.y = hHint;
		return result;
	}

	private static int subtract(int hint, int margin) {
		// Removes a margin from both sides and clamps at zero: hint 50 with margin 5 gives 40, and
		// hint 8 with margin 5 gives 0.
		return hint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, hint - margin * 2);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		boolean horizontal = type == SWT.HORIZONTAL;
		Rectangle area = composite.getClientArea();
		int x = area.x + marginWidth;
		int y = area.y + marginHeight;
		int width = Math.max(0, area.width - marginWidth * 2);
		int height = Math.max(0, area.height - marginHeight * 2);
		for (Control child : composite.getChildren()) {
			if (horizontal) {
				// Children keep their preferred main-axis length even when the total is longer
				// than the client area, so later children can fall outside it.
				Point size = child.computeSize(SWT.DEFAULT, height, flushCache);
				child.setBounds(x, y, size.x, height);
				x += size.x + padding;
			} else {
				Point size = child.computeSize(width, SWT.DEFAULT, flushCache);
				child.setBounds(x, y, width, size.y);
				y += size.y + padding;
			}
		}
	}
}
