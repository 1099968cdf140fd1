package cn.telnevia.new_.context;

/**
 * Deltas are old minus new position, so scrolling right or down gives negative values.
 */
public interface ScrollListener {
	/**
	 * Notifies the listeners that the primary viewport has been scrolled.
	 * @param hChange Horizontal position change
	 * @param vChange Vertical position change
	 */
	void scrolled(int hChange, int vChange);

}
