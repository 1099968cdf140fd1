/*
 * Event record pairing an owner and a target with position, size, modifier state and the doit
 * flag, copied from an SWT selection event, a generic SWT event or another SelectionData. Every
 * constructor except the copy constructor funnels into the full eight-argument one.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;

public class SelectionData {
	/**
	 * Unlike the other fields, the owner has no setter and is fixed at construction.
	 */
	private Object owner;
	public Object target;
	public int x;
	public int y;
	public int width;
	public int height;
	public int stateMask;
	public boolean doit;

	/**
	 * Zero position, size and modifiers, with doit set to true.
	 */
	public SelectionData(Object owner, Object target) {
		this(owner, target, 0,0,0,0,0, true);
	}
	
	public SelectionData(Object owner, Object target, int x, int y, int width, int height, int stateMask, boolean doit) {
		this.owner = owner;		
		this.target = target;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.stateMask = stateMask;
		this.doit = doit;
	}
	
	public SelectionData(Object source, Object target, SelectionEvent event) {
		this(source, target, event.x, event.y, event.width, event.height, event.stateMask, event.doit);
	}
	
	public SelectionData(Object source, Object target, Event event) {
		this(source, target, event.x, event.y, event.width, event.height, event.stateMask, event.doit);
	}

	public SelectionData(SelectionData event) {
		this.owner = event.getOwner();		
		this.target = event.target;
		this.x = event.x;
		this.y = event.y;
		this.width = event.width;
		this.height = event.height;
		this.stateMask = event.stateMask;
		this.doit = event.doit;
	}
	
	public Object getOwner() {
		return owner;
	}
}
