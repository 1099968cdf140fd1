package cn.telnevia.ui.editor.editpart;

import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.connection.TopicStyle;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.new_.editpart.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * EditPart for a topic of a preview: its figure is the branch, its children
 * are the parts of the sub topics and of the spans.
 */
public class TopicEditPart extends FigureEditPart {

    public TopicNodeBase getModel() {
        return (TopicNodeBase) super.getData();
    }

    public BranchFigure getBranchFigure() {
        return (BranchFigure) super.getFigure();
    }

    @Override
    protected void showChildren() {
        super.showChildren();
        for (TreeNode subPart : getChildren()) {
            if (!(subPart instanceof TopicEditPart))
                continue;

            TopicEditPart subTopicPart = (TopicEditPart) subPart;
            getBranchFigure().getDecorator().addDecoration(((TopicStyle) getModel().getStyleSource()).getLine(),
                    subTopicPart.getBranchFigure().getMainFigure(), -1);
        }
        getBranchFigure().getDecorator().setStyle(getModel().getStyleSource());
        getBranchFigure().getEffectHelper().refresh();
    }

    @Override
    protected Object[] getExtraData() {
        List<Object> allChildren = new ArrayList<>();
        allChildren.addAll(getModel().getMarkers());
        allChildren.addAll(getModel().getChildTopics());
        allChildren.addAll(getModel().getRelations());
        return allChildren.toArray();
    }

}
