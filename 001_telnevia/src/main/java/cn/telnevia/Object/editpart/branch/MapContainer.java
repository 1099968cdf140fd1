/*
 * Contract for a part that holds top-level branches, exposing their children container and hooks
 * for branch figures being added, removed, resized or moved.
 */
package cn.telnevia.Object.editpart.branch;

import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.new_.editpart.FigureEditPartContract;

import org.eclipse.draw2d.geometry.Point;

public interface MapContainer extends FigureEditPartContract{
	
	public ContainerPart getChildrenPart();
	
	public void onChildAdded(BranchPart topic, BranchFigure topicFigure);
	
	public void removeChildFigure(BranchPart topic);
	
	public void onResize(int fromIndex, int toIndex);
	
	public void onChildMoved(BranchPart topic, Point point);
	

}
