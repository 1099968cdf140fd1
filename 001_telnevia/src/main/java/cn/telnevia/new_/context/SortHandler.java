/*
 * Callback given a label context and its freshly computed item array; AbstractSelector calls it on
 * every refresh.
 */
package cn.telnevia.new_.context;

import cn.telnevia.new_.colorpicker.LabelContext;

public interface SortHandler {

	void handle(LabelContext context, Object[] items);
}
