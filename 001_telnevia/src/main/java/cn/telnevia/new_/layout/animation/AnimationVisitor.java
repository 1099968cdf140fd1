/*
 * Visitor an AnimatedFigure accepts; visit and visitPost each receive an AnimationContext.
 */
package cn.telnevia.new_.layout.animation;

public interface AnimationVisitor {
	void visit(AnimationContext context);
	void visitPost(AnimationContext context);
}
