/*
 * Ordered list of IFilter members shared by the AND and OR filters; subclasses supply select.
 */
package cn.telnevia.new_.context.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;

public abstract class FilterChain implements IFilter {
  private List<IFilter> filters;

  public FilterChain(IFilter... _filters) {
    this(Arrays.asList(_filters));
  }

  public FilterChain(IFilter head, FilterChain others) {
    filters = new ArrayList<IFilter>();
    // The head comes first, followed by the other chain's filters as they are at this moment.
    filters.add(head);
    filters.addAll(others.getFilters());
  }

  public FilterChain(List<IFilter> filters) {
    // The list is copied into a new ArrayList, so the chain can grow and later changes to the
    // caller's list do not reach it.
    this.filters = new ArrayList<IFilter>(filters);
  }

  public List<IFilter> getFilters() {
    return filters;
  }

  public void addFilter(IFilter filter) {
    filters.add(filter);
  }

  public void removeFilter(IFilter filter) {
    filters.remove(filter);
  }

  public void addFilters(List<IFilter> toAdd) {
    filters.addAll(toAdd);
  }

  public void addAllFrom(FilterChain others) {
    filters.addAll(others.getFilters());
  }
}
