/*
 * Observable, styled graphic object with a name, one child ViewNode, a map of named ViewNode
 * children, and a FigureFactory returned by getKind.
 */
package cn.telnevia.model2;

import cn.telnevia.new_.M.figures.FigureFactory;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableMapApi;

/**
 * 图形对象
 */
public interface NodeView extends ObservableElement, Styled {
    String getName();

    ViewNode getChildNode();

    ObservableMapApi<String, ViewNode> getChildren();

    FigureFactory getKind();
}
