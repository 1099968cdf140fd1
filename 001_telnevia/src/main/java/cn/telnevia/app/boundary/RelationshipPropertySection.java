/*
 * Groups the arrow and text sections for a selected relationship under one title and column width.
 * It also keeps itself registered as a listener on the selected relationship's model for as long
 * as that relationship is selected. setSelection adds the listener after the parent has stored the
 * selection, and unbindSelection removes it before the parent unbinds.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.mindmap.topic.TopicFigure;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class RelationshipPropertySection extends AbstractChildrenSection {
    public static final int COLUMN_WIDTH = 180;

    private TopicFigure connectionSelection;

    public RelationshipPropertySection() {
        addSection(new RelationshipArrowPropertySection());
        addSection(new RelationshipTextPropertySection());
    }

    @Override
    protected int getColumnWidth() {
        return COLUMN_WIDTH;
    }

    public String getTitle() {
        return Messages.RelationshipPropertySection_Relationship;
    }

    @Override
    protected void unbindSelection() {
        if (null != connectionSelection) {
            // Removes the listener from the same model it was added to, then clears the field so
            // the removal is not repeated.
            connectionSelection.getConnection().getModel().getListener().removeListener(this);
            connectionSelection = null;
        }
        super.unbindSelection();
    }

    @Override
    protected void setSelection(ISelection selection) {
        super.setSelection(selection);
        connectionSelection = toConnection(selection);
        if (null != connectionSelection) {
            connectionSelection.getConnection().getModel().getListener().addListener(this);
        }
    }

    private TopicFigure toConnection(ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            // Only the first element is used. A selection that is not an IStructuredSelection
            // yields null, and no listener is added.
            return (TopicFigure) ((IStructuredSelection) selection).getFirstElement();
        }
        return null;
    }

}
