/*
 * Extends a click with the event, location and target captured when the drag began. Each update
 * keeps these starting values while it replaces the current event and location.
 */
package cn.telnevia.editor.event;

import cn.telnevia.new_.editpart.TreeNode;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.events.MouseEvent;

public class DragInfo extends ClickInfo {

	public Point startLocation;
	public MouseEvent startEvent;
	public TreeNode startTarget;
	
	/**
	 * Carries startEvent, startLocation and leftButton over from origin, so the button decision
	 * made at the press holds for the whole drag. The target argument is stored as startTarget,
	 * while the result's target stays origin.target.
	 */
	public static DragInfo update(MouseEvent event, DragInfo origin, Point location, TreeNode target) {
		return new DragInfo(origin.startEvent, event, origin.target, target, origin.startLocation,
				location, origin.leftButton);
	}

	/**
	 * First step of a drag: both events, both targets and both locations are the same, so getDelta
	 * returns (0, 0).
	 */
	public static DragInfo start(MouseEvent event, TreeNode part, Point location) {
		return new DragInfo(event, event, part, part, location, location, isLeftButton(event.button));
	}

	public DragInfo(MouseEvent startEvent, MouseEvent event, TreeNode target, TreeNode startTarget, Point startLocation,
									Point location, boolean leftButton) {
		super(event, target, leftButton, location);
		this.startEvent = startEvent;
		this.startLocation = startLocation;
		this.startTarget = startTarget;
	}

	/**
	 * Measured from the raw SWT event coordinates, not the translated locations, so scrolling and
	 * zoom are not applied. For example, a start at (10, 20) and a current event at (25, 5) give
	 * (15, -15). Both events must be non-null.
	 */
	public Dimension getDelta() {
		return new Dimension(this.event.x - this.startEvent.x, this.event.y - this.startEvent.y);
	}
	
	
}
