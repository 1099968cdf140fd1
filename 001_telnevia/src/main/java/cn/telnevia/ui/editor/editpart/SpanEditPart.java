/*
 * Shows a span figure for a topic tree. Once children are shown, it anchors the span to the branch
 * figures of the first and last topics that have registered edit parts, then refreshes the figure
 * from the tree's model. The figure itself is created by the context's class info inside the
 * parent part's figure.
 */
package cn.telnevia.ui.editor.editpart;

import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.SpanFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.FigureEditPart;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart for the Span.
 */
public class SpanEditPart extends FigureEditPart {

    @Override
    protected void showChildren() {
        super.showChildren();
        // If the first or last child has no registered part, the search moves inward through its
        // siblings; null is passed when none is found.
        getSpanFigure().setStart(findFigureForward(getTopicTree().getFirstChild()));
        getSpanFigure().setEnd(findFigureBackward(getTopicTree().getLastChild()));
        updateSpanFigure();
    }

    public TopicTree getTopicTree() {
        return (TopicTree) super.getData();
    }

    /**
     * Walks later siblings until the registry has a part, stopping at the last one; e.g. starting
     * at index 1 of 4 siblings with no parts, it tries indices 2 and 3, then returns null.
     */
    private BranchFigure findFigureForward(TopicNodeBase topic) {
        TopicNodeBase parent = topic.getParent();
        TreeNode part = getRegistry().lookup(topic);
        int index = topic.getIndex();
        while (part == null) {
            if (index >= parent.getChildTopics().size() - 1)
                break;

            topic = parent.getChildTopics().get(++index);
            part = getRegistry().lookup(topic);
        }
        if (part == null)
            return null;

        TopicEditPart topicPart = (TopicEditPart) part;
        return topicPart.getBranchFigure();
    }

    /**
     * Mirror of findFigureForward, walking earlier siblings down to index 0.
     */
    private BranchFigure findFigureBackward(TopicNodeBase topic) {
        TopicNodeBase parent = topic.getParent();
        TreeNode part = getRegistry().lookup(topic);
        int index = topic.getIndex();
        while (part == null) {
            if (index <= 0)
                break;

            topic = parent.getChildTopics().get(--index);
            part = getRegistry().lookup(topic);
        }
        if (part == null)
            return null;

        TopicEditPart topicPart = (TopicEditPart) part;
        return topicPart.getBranchFigure();
    }


    @Override
    protected IFigure createFigure(Object modelPart) {
        // The new figure is created with the parent part's figure as its container.
        return getContextModel().getClassInfo().createFigure(
                ((FigureEditPart) getParent()).getFigure(), modelPart);
    }

    public SpanFigure getSpanFigure() {
        return (SpanFigure) super.getFigure();
    }

    public void updateSpanFigure() {
        // The span figure is refreshed from the tree's model after its start and end branches are
        // set.
        getSpanFigure().updateFrom(getTopicTree().getModel());
    }

    @Override
    public IFigure getFigure() {
        return getSpanFigure();
    }

    @Override
    public Object getData() {
        return getTopicTree();
    }
}
