/*
 * Receives a chosen color selection together with the object that produced it.
 */
package cn.telnevia.new_.colorpicker;

public interface ColorChangeListener {

	void colorChanged(Object source, ColorSelection selection);
}
