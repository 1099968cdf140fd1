/*
 * Supplies a root NodeView and a template ViewNode.
 */
package cn.telnevia.model2;

public interface ElementSource {
    /**
     * 获取根视图元素
     */
    NodeView getRoot();

    /**
     * 获取模板元素
     */
    ViewNode getTemplate();
}
