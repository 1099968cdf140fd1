/*
 * Event whose only content is the object that raised it.
 */
package cn.telnevia.new_.M.figures;

import java.util.EventObject;

public class FigureEvent extends EventObject {
	private static final long serialVersionUID = -1413047877738112093L;

	public FigureEvent(Object source) {
		super(source);
	}

}
