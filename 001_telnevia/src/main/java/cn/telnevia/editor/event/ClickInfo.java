/*
 * Carries one mouse interaction to a tool: the raw SWT event, the part found under the pointer, a
 * location supplied by the caller, and whether the button counts as left. It also has a consumed
 * flag that a handler sets to report that it took the event.
 */
package cn.telnevia.editor.event;

import cn.telnevia.new_.editpart.TreeNode;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.events.MouseEvent;

public class ClickInfo {
	
	public TreeNode target;
	public Point location;
	public boolean leftButton;
	
	public MouseEvent event;
	/**
	 * Starts false, and only consume() changes it; nothing resets it, so a consumed instance stays
	 * consumed.
	 */
	private boolean consumed = false;
	
	public static ClickInfo create(MouseEvent event, TreeNode part, Point location) {
		return new ClickInfo(event, part, isLeftButton(event.button), location);
	}
	
	/**
	 * Button 0, which SWT reports for events that involve no button, such as moves, counts as left
	 * along with button 1. Any other number, for example 3, counts as right.
	 */
	public static boolean isLeftButton(int button) {
		return button == 1 || button == 0;
	}
	
	public String toString() {
		return location +"," + (leftButton ? "left" : "right") + "," + target;
	}
	
	public ClickInfo(MouseEvent event, TreeNode target, boolean leftButton, Point location) {
		this.target = target;
		this.leftButton = leftButton;
		this.location = location;
		this.event = event;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public void consume() {
		this.consumed = true;
	}
	
}
