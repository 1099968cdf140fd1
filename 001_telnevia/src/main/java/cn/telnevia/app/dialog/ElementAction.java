/*
 * Callback invoked with one Thumbnailable element at a time.
 */
package cn.telnevia.app.dialog;

import cn.telnevia.mindmap.Thumbnailable;

public interface ElementAction {

	void accept(Thumbnailable t);

}
