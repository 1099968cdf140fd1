package cn.telnevia.new_.context.filter;

import cn.telnevia.editor.ViewerContext;

import org.eclipse.jface.viewers.IFilter;

public interface ListenableFilter extends IFilter {
  Object[] filter(ViewerContext viewer, Object toTest, Object[] elements);

  void addListener(FilterListener listener);
  void removeListener(FilterListener listener);
}
