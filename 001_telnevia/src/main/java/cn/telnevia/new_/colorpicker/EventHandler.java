/*
 * Single callback receiving an event's source and its selection data.
 */
package cn.telnevia.new_.colorpicker;

public interface EventHandler {
	void handle(Object source, SelectionData event);
}
