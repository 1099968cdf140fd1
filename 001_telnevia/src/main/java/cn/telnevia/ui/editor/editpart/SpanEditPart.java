package cn.telnevia.ui.editor.editpart;

import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.SpanFigure;
import cn.telnevia.Object.editpart.branch.BranchPart;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.framework.base.DefaultEditPart;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart for the Span.
 */
public class SpanEditPart extends DefaultEditPart {

    @Override
    protected void activate() {
        super.activate();
        getSpanFigure().setStart(findFigureForward(getTopicTree().getFirstChild()));
        getSpanFigure().setEnd(findFigureBackward(getTopicTree().getLastChild()));
        updateSpanFigure();
    }

    public TopicTree getTopicTree() {
        return (TopicTree) super.getModel();
    }

    private BranchFigure findFigureForward(TopicNodeBase topic) {
        TopicNodeBase parent = topic.getParent();
        TreeNode part = getEditPartRegistry().getEditPart(topic);
        int index = topic.getIndex();
        while (part == null) {
            if (index >= parent.getChildTopics().size() - 1)
                break;

            topic = (TopicNodeBase) parent.getChildTopics().get(++index);
            part = getEditPartRegistry().getEditPart(topic);
        }

        BranchPart topicPart = (BranchPart) part;
        return topicPart.getBranchFigure();
    }

    private BranchFigure findFigureBackward(TopicNodeBase topic) {
        TopicNodeBase parent = topic.getParent();
        TreeNode part = getEditPartRegistry().getEditPart(topic);
        int index = topic.getIndex();
        while (part == null) {
            if (index <= 0)
                break;

            topic = (TopicNodeBase) parent.getChildTopics().get(--index);
            part = getEditPartRegistry().getEditPart(topic);
        }

        BranchPart topicPart = (BranchPart) part;
        return topicPart.getBranchFigure();
    }


    @Override
    protected IFigure createFigure(Object modelPart) {
        return getViewer().getFigureFactory().createFigure(
                ((DefaultEditPart) getParent()).getFigure(), modelPart);
    }

    public SpanFigure getSpanFigure() {
        return (SpanFigure) super.getFigure();
    }

    public void updateSpanFigure() {
        getSpanFigure().updateFrom(getTopicTree().getSettings());
    }

    @Override
    public IFigure getFigure() {
        return getSpanFigure();
    }

    @Override
    public Object getModel() {
        return getTopicTree();
    }
}
