/*
 * Base for filters that keep a lazily created list of change listeners and filter an array by
 * calling select on each element.
 */
package cn.telnevia.new_.context.filter;

import cn.telnevia.new_.context.EditorView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListenableFilter implements ListenableFilter {
  protected List<FilterListener> listeners;

  @Override
  public void addListener(FilterListener listener) {
    if (listeners == null) {
      listeners = new ArrayList<FilterListener>();
    }
    listeners.add(listener);
  }

  @Override
  public void removeListener(FilterListener listener) {
    listeners.remove(listener);
  }

  protected void notifyListeners(boolean isAdding) {
    if (listeners == null) {
      return;
    }
    // A listener that adds or removes listeners inside onChanged makes this loop throw
    // ConcurrentModificationException.
    for (FilterListener listener : listeners) {
      listener.onChanged(this, isAdding);
    }
  }

  @Override
  public Object[] filter(EditorView viewer, Object toTest, Object[] elements) {
    if (elements == null || elements.length == 0) {
      // Null or empty input comes back as the same array; otherwise a new array holds the selected
      // elements in their original order.
      return elements;
    }
    List<Object> list = new ArrayList<Object>();
    for (Object element : elements) {
      if (select(element)) {
        list.add(element);
      }
    }
    return list.toArray();
  }

}
