/*
 * Gives property views a chain of accessors that starts at the part from getPart, goes through the
 * editor's current page, the page's viewer and its editor context, and ends at the context's
 * command with id 1. Each step returns null when the step before it is null, so callers only need
 * a single null check.
 */
package cn.telnevia.app.views;

import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.editor.MindMapPageEditor;
import cn.telnevia.Object.editor.tool.MindMapNormalContext;
import cn.telnevia.new_.properties.AbstractPropertyView;
import cn.telnevia.mindmap.topic.TopicNodeBase;

public abstract class MapViewBase extends AbstractPropertyView {

    /**
     * get Map Editor
     *
     * @return map editor
     */
    public MindMapEditor getMapEditor() {
        // The part is cast directly to MindMapEditor.
        return (MindMapEditor) super.getPart();
    }

    /**
     * Get Map Document
     *
     * @return map document
     */
    public MindMapPageEditor getMapDocument() {
        return getMapEditor() == null ? null : (MindMapPageEditor) getMapEditor().getCurrentPage();
    }

    /**
     * Get Map Handle
     *
     * @return Map Handle
     */
    public EditorHost getMapHandle() {
        MindMapPageEditor document = getMapDocument();
        return document == null ? null : (EditorHost) document.getViewer();
    }

    public EditorContext getMapController() {
        EditorHost handle = getMapHandle();
        return handle == null ? null : handle.getEditorContext();
    }

    public MindMapNormalContext getTopicEditor() {
        EditorContext controller = getMapController();
        // Uses the context's command with id 1, cast to the normal editing context.
        return controller == null ? null : (MindMapNormalContext) controller.getCommand(1);
    }

    /**
     * get Operation Target, is topic Object
     *
     * @return TopicNodeBase
     */
    public TopicNodeBase getOperationTarget() {
        // Returns null for any selection that is not a topic, including no selection.
        Object element = getSelectedElement();
        return (element instanceof TopicNodeBase) ? (TopicNodeBase) element : null;
    }

}
