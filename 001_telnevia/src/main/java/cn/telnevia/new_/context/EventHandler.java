/*
 * Callback that receives an event plus an array of extra arguments.
 */
package cn.telnevia.new_.context;

import cn.telnevia.new_.model.Event;

public interface EventHandler {

  void handle(Event e, Object[] suppl);

}
