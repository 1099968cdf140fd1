/*
 * Filter chain that accepts an object only when no filter in it rejects the object.
 */
package cn.telnevia.new_.context.filter;

import java.util.List;

import org.eclipse.jface.viewers.IFilter;

public class AndFilter extends FilterChain {
  public AndFilter(IFilter head, FilterChain others) {
    super(head, others);
  }

  public AndFilter(IFilter... _filters) {
    super(_filters);
  }

  public AndFilter(List<IFilter> filters) {
    super(filters);
  }

  @Override
  public boolean select(Object toTest) {
    for (IFilter filter : getFilters()) {
      // Null entries are skipped, so an empty or all-null chain accepts everything.
      if (filter != null && !filter.select(toTest)) {
        return false;
      }
    }
    return true;
  }
}
