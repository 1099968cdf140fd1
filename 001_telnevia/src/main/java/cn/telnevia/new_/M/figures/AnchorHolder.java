/*
 * Contract for objects that store connection anchors by name and turn a name plus a destination
 * point into an anchor location.
 */
package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface AnchorHolder extends PropertyStore {

	SidedAnchor getAnchor(String name);

	void addAnchor(String name, SidedAnchor anchor);

	SidedAnchor removeAnchor(String name);
	
	Point computeAnchorPoint(String name, Point dest);

	Point computeAnchorPoint(String name, Point dest, Rectangle owner);

}
