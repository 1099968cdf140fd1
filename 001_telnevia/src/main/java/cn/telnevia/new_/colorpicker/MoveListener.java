/*
 * Callback told when a tab of a MultiPageEditor moves from one index to another.
 */
package cn.telnevia.new_.colorpicker;

import cn.telnevia.new_.context.MultiPageEditor;

public interface MoveListener {

	void onTabMoved(MultiPageEditor editor, int oldIndex, int newIndex);
}
