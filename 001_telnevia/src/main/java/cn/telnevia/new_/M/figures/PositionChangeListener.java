/*
 * Callback run when a named point of a positioned figure changes.
 */
package cn.telnevia.new_.M.figures;

public interface PositionChangeListener {
	void onPositionChanged(PositionChangeEvent event);
}
