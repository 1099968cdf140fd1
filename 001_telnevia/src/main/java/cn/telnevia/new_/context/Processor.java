/*
 * Maps an array of elements to a new array of elements.
 */
package cn.telnevia.new_.context;

public interface Processor {

  Object[] process(Object[] elements);

}
