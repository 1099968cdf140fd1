/*
 * Shows layout properties for the topic behind the first element of a structured selection.
 * Binding a selection subscribes this section to that topic's model listener, so every property
 * change of the model calls refresh, and unbindSelection drops the subscription and clears the
 * cached topic.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.model.Request;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class LayoutPropertySection extends TopicLayoutPropertySection implements PropertyChangeListener {

    private TopicNodeBase topic;

    @Override
    public String getTitle() {
        return Messages.MapLayoutPropertySection_LayoutTitle;
    }

    @Override
    protected void setSelection(ISelection selection) {
        // toModel returns null for a non-structured or empty selection, and then no listener is
        // added.
        topic = toModel(selection);
        if (topic != null)
            topic.getShape().getModel().getListener().addListener(this);
    }

    @Override
    protected void unbindSelection() {
        if (topic != null) {
            // Detaches from the same listener registry that setSelection used; clearing the field
            // afterwards makes a second call do nothing.
            topic.getShape().getModel().getListener().removeListener(this);
            topic = null;
        }
    }

    private TopicNodeBase toModel(ISelection selection) {
        if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
            // Only the first element counts, and it is cast to TopicStyleHolder, so any other
            // element type throws ClassCastException.
            return ((TopicStyleHolder) ((IStructuredSelection) selection).getFirstElement()).getOwnerTopic();
        }
        return null;
    }

    @Override
    public TopicNodeBase getSelectedNode() {
        // Recomputed from the section's current selection instead of the cached topic field.
        return toModel(getSelection());
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Any change to the bound model redraws the whole section.
        refresh();
    }

    @Override
    protected void fillProperties(Request properties) {
        EditorContext editorContext = getEditorContext();
        // Without an editor context nothing is added, not even the superclass properties;
        // otherwise the selected node's registered edit part goes in before them.
        if (editorContext != null) {
            properties.addChild((EditPartHost) editorContext.getEditPartRegistry().lookup(getSelectedNode()));
            super.fillProperties(properties);
        }
    }
}
