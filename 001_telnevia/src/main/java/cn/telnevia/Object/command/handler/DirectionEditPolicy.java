/*
 * Maps view events onto the editor's marker filter state. Type 72 sets multi-select, 74 includes
 * unmarked items, 75 clears the selection and 73 selects all. Types 70/71 and 76 carry selections
 * and go to helper methods. The filter state is fetched fresh on each use by casting the context's
 * editor view to EditorHost.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.filter.MarkerFilterState;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.SelectionEvent;
import cn.telnevia.new_.view.ViewBase;

/**
 * 标记筛选视图：根据事件类型更新标记筛选状态。
 */
public class DirectionEditPolicy extends ViewBase {
    public DirectionEditPolicy(EditorContext l) { super(l); }

    @Override
    public void handleEvent(Event a) {
        int t = a.getType();
        if (t == 72) getFilterState().setMultiSelect(true);
        else if (t == 74) getFilterState().setIncludeUnmarked(true);
        else if (t == 75) getFilterState().clearSelection();
        else if (t == 73) getFilterState().selectAll();
        else if (t == 70 || t == 71) {
            // Types 70, 71 and 76 must arrive as SelectionEvent instances, or the cast throws
            // ClassCastException.
            handleAlignment((SelectionEvent) a);
        } else if (t == 76) {
            handleDirection((SelectionEvent) a);
        }
    }

    /**
     * An empty selection selects everything; otherwise only the first element is used, and only if
     * it is an ImageProvider.
     */
    private void handleDirection(SelectionEvent o) {
        if (o.getSelection().isEmpty()) getFilterState().selectAll();
        else {
            Object f = o.getSelection().get(0);
            if (f instanceof ImageProvider) getFilterState().select2((ImageProvider) f);
        }
    }

    private void handleAlignment(SelectionEvent o) {
        // 事件类型 70 为允许，71 为禁止
        boolean allow = o.getType() == 70;
        // With nothing selected the flag applies globally through setSelectable; otherwise it is
        // set per ImageProvider, and other objects are skipped.
        if (o.getSelection().isEmpty()) getFilterState().setSelectable(allow);
        else for (Object obj : o.getSelection()) {
            if (obj instanceof ImageProvider) {
                ImageProvider info = (ImageProvider) obj;
                getFilterState().setSelected(info, allow);
            }
        }
    }

    public MarkerFilterState getFilterState() {
        return ((EditorHost) getContext().getEditorView()).getMarkerFilter();
    }
}
