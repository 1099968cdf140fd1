/*
 * Observable, styled view model element that exposes a title.
 */
package cn.telnevia.model2;

import cn.telnevia.observable.ObservableElement;

/**
 * View 模型
 */
public interface ViewNode extends ObservableElement, Styled {
    String getTitle();
}
