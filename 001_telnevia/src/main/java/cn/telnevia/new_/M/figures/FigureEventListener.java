/*
 * Callbacks run when a figure is added or removed.
 */
package cn.telnevia.new_.M.figures;

public interface FigureEventListener {

	void figureAdded(FigureEvent event);
	
	void figureRemoved(FigureEvent event);

}
