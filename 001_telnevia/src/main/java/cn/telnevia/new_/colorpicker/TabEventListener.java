/*
 * Callbacks for a tab item being inserted, shown, hidden or selected; the nested adapter
 * implements all four as no-ops.
 */
package cn.telnevia.new_.colorpicker;

public interface TabEventListener {
	void onInsert(Object item);
	void onShow(Object item);
	void onHide(Object item);

	void onSelect(Object item);

	class TabEventAdapter implements TabEventListener {
		public void onHide(Object item) {}
		public void onSelect(Object item) {}
		public void onInsert(Object item) {}
		public void onShow(Object item) {}
	}
}
