/*
 * Event telling how the point registered under one name moved. The old location is null the first
 * time a name is reported, and the constructor's prev and max become oldLocation and newLocation.
 */
package cn.telnevia.new_.M.figures;

import java.util.EventObject;

import org.eclipse.draw2d.geometry.Point;

public class PositionChangeEvent extends EventObject {
	private static final long serialVersionUID = -4088103817954446465L;
	
	public String anchorName;
	public Point oldLocation;
	public Point newLocation;

	public PositionChangeEvent(Object owner, String anchorName, Point prev, Point max) {
		super(owner);
		this.anchorName = anchorName;
		oldLocation = prev;
		newLocation = max;
	}

}
