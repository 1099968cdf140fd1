/*
 * Pairs an animated figure with a valid flag, which starts true and visitors may clear.
 */
package cn.telnevia.new_.layout.animation;

public class AnimationContext {
	public AnimatedFigure figure;
	public boolean valid;
	
	public AnimationContext(AnimatedFigure figure) {
		this.figure = figure;
		this.valid = true;
	}
	
}
