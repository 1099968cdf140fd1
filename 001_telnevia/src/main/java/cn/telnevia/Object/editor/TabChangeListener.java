/*
 * Notified with the page and its old and new tab names when a page changes tabs.
 */
package cn.telnevia.Object.editor;

import cn.telnevia.new_.context.EditorPage;

public interface TabChangeListener {

	void onTabChanged(EditorPage page, String oldTab, String newTab);
}
