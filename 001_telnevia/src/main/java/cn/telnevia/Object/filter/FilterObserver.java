/*
 * Combines filter-change and model observer callbacks in one interface; Adapter adds an empty
 * onChanged on top of Observer.NullObserver, so subclasses override only the callbacks they use.
 */
package cn.telnevia.Object.filter;

import cn.telnevia.model.class_.Observer;
import cn.telnevia.new_.context.filter.FilterListener;
import cn.telnevia.new_.context.filter.ListenableFilter;

public interface FilterObserver extends FilterListener, Observer {
	public static class Adapter extends Observer.NullObserver implements FilterObserver {
		@Override
		public void onChanged(ListenableFilter element, boolean structural) {
		}
	}
}
