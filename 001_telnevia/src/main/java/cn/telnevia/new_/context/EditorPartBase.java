/*
 * Narrows the inherited editor view and root part to Scrollable and SelectionHolder by casting, so
 * other types raise ClassCastException.
 */
package cn.telnevia.new_.context;

import cn.telnevia.new_.editpart.SelectionHolder;

public class EditorPartBase extends EditorContext {
    @Override
    public Scrollable getEditorView() {
        return (Scrollable) super.getEditorView();
    }

    @Override
    public SelectionHolder getRootPart() {
        return (SelectionHolder) super.getRootPart();
    }
}
