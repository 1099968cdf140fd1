/*
 * Wraps a mouse wheel event as a ClickInfo that has no MouseEvent and is always marked
 * left-button. It adds doit, which the dispatcher copies back to the SWT event, and doubleClick,
 * which is set when the event count is positive.
 */
package cn.telnevia.editor.event;

import cn.telnevia.new_.editpart.TreeNode;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Event;

public class WheelInfo extends ClickInfo {

	public boolean doit = true;
	public boolean doubleClick = false;
	
	/**
	 * Passes null as the event, so anything that reads the inherited event field gets null.
	 */
	public WheelInfo(TreeNode target, Point location, boolean doubleClick) {
		super(null, target, true, location);
		this.doubleClick = doubleClick;
	}

	/**
	 * The location is the raw widget x and y, not model coordinates. A count of 3 sets doubleClick
	 * true, while 0 or -3 leaves it false.
	 */
	public static WheelInfo create(TreeNode part, Event nativeEvent) {
		return new WheelInfo(part, new Point(nativeEvent.x, nativeEvent.y), nativeEvent.count > 0);
	}
}
