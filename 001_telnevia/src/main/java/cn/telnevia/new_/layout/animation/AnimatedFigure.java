/*
 * Draw2D figure that an animator can refresh, relayout, flag as animating and visit.
 */
package cn.telnevia.new_.layout.animation;

import org.eclipse.draw2d.IFigure;

public interface AnimatedFigure extends IFigure {
	
	void refresh();
	
	void relayoutChildren();
	
	void setAnimating(boolean animating);
	
	boolean isAnimating();
	
	void acceptVisitor(AnimationVisitor visitor);
}
