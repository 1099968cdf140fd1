/*
 * Told which filter changed and whether the change adds.
 */
package cn.telnevia.new_.context.filter;

public interface FilterListener {

  void onChanged(ListenableFilter filter, boolean isAdding);

}
