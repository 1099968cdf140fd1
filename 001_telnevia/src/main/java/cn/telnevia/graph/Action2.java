/*
 * Pairs an integer kind code with a change event; TreeSync.applyAction dispatches on the kind and
 * reads the event's element.
 */
package cn.telnevia.graph;

import cn.telnevia.observable.ChangeEvent;
import cn.telnevia.observable.ObservableElement;

public class Action2<E extends ObservableElement> {
  public int kind;
  public ChangeEvent<E> value;

  public Action2(int kind, E element) {
    this(kind, new ChangeEvent<E>(element));
  }

  public Action2(int kind, ChangeEvent<E> value) {
    this.kind = kind;
    this.value = value;
  }

}
