/*
 * Filter chain that accepts an object as soon as any filter in it accepts the object.
 */
package cn.telnevia.new_.context.filter;

import java.util.List;

import org.eclipse.jface.viewers.IFilter;

public class OrFilter extends FilterChain {
  public OrFilter(IFilter head, FilterChain others) {
    super(head, others);
  }

  public OrFilter(IFilter... _filters) {
    super(_filters);
  }

  public OrFilter(List<IFilter> filters) {
    super(filters);
  }

  @Override
  public boolean select(Object toTest) {
    for (IFilter filter : getFilters()) {
      // Null entries are skipped, so an empty or all-null chain rejects everything.
      if (filter != null && filter.select(toTest)) {
        return true;
      }
    }
    return false;
  }
}
