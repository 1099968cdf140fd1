/*
 * Filter that can filter an element array for a view and report its changes to registered
 * listeners.
 */
package cn.telnevia.new_.context.filter;

import cn.telnevia.new_.context.EditorView;

import org.eclipse.jface.viewers.IFilter;

public interface ListenableFilter extends IFilter {
  Object[] filter(EditorView viewer, Object toTest, Object[] elements);

  void addListener(FilterListener listener);
  void removeListener(FilterListener listener);
}
