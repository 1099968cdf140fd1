/*
 * Contract for figures whose outline and fill are painted with separately adjustable alpha values.
 */
package cn.telnevia.new_.M.figures;

public interface AlphaPaintable {
	
	public abstract int getForegroundAlpha();
	public abstract void setForegroundAlpha(int alpha);
	public abstract int getBackgroundAlpha();
	public abstract void setBackgroundAlpha(int alpha);
}
