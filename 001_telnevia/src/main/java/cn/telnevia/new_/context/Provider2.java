/*
 * Supplies the ControlPoints object that acts as host.
 */
package cn.telnevia.new_.context;

public interface Provider2 {

  ControlPoints getHost();

}
