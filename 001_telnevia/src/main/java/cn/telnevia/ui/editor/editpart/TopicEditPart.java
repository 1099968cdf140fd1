/*
 * EditPart that pairs a TopicNodeBase model with a BranchFigure. When its figure is added, it
 * registers a position listener that writes the branch's location, taken relative to the root
 * layer's origin, into the topic's style. When children are shown, it adds one decoration per
 * sub-topic part using the topic line style, then applies the style and refreshes the effects. Its
 * extra child data are the markers, child topics and relations, in that order.
 */
package cn.telnevia.ui.editor.editpart;

import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.layer.FigureLayer;
import cn.telnevia.connection.TopicStyle;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.M.figures.PositionChangeEvent;
import cn.telnevia.new_.M.figures.PositionChangeListener;
import cn.telnevia.new_.editpart.FigureEditPart;
import cn.telnevia.new_.editpart.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart for a topic of a preview: its figure is the branch, its children
 * are the parts of the sub topics and of the spans.
 */
public class TopicEditPart extends FigureEditPart {

    public TopicNodeBase getModel() {
        // The model must be a TopicNodeBase, or this cast throws.
        return (TopicNodeBase) super.getData();
    }

    public BranchFigure getBranchFigure() {
        return (BranchFigure) super.getFigure();
    }

    @Override
    protected void addFigure(IFigure figure) {
        // The superclass call comes first so that the branch figure is in place before listeners
        // are attached to it.
        super.addFigure(figure);
        // the branch's place decides its side of the central topic (TopicStyle.getConnectorType), as BranchPart records it
        getBranchFigure().setValue("reference.center", new PositionChangeListener() {

            public void onPositionChanged(PositionChangeEvent evt) {
                TopicStyle style = (TopicStyle) getModel().getStyleSource();
                // The stored location is relative to the root layer's origin; a new location
                // (150,80) with the origin at (100,50) is stored as (50,30).
                style.setLocation(evt.newLocation.getTranslated(((FigureLayer) getBranchFigure().getRootFigure()).getOrigin().getNegated()));
                getBranchFigure().getToolbarStrategy().setStyle(style);
            }
        });
    }

    @Override
    protected void showChildren() {
        super.showChildren();
        for (TreeNode subPart : getChildren()) {
            // Only sub-topic parts get a connection; parts for markers, relations or anything else
            // are skipped.
            if (!(subPart instanceof TopicEditPart))
                continue;

            TopicEditPart subTopicPart = (TopicEditPart) subPart;
            getBranchFigure().getDecorator().addDecoration(((TopicStyle) getModel().getStyleSource()).getLine(),
                    subTopicPart.getBranchFigure().getMainFigure(), -1);
        }
        // The style is applied after every decoration has been added, so it reaches all of them,
        // and the effects are refreshed last.
        getBranchFigure().getDecorator().setStyle(getModel().getStyleSource());
        getBranchFigure().getEffectHelper().refresh();
    }

    @Override
    protected Object[] getExtraData() {
        // The order here, markers then child topics then relations, is the order of the child data
        // returned.
        List<Object> allChildren = new ArrayList<>();
        allChildren.addAll(getModel().getMarkers());
        allChildren.addAll(getModel().getChildTopics());
        allChildren.addAll(getModel().getRelations());
        return allChildren.toArray();
    }

}
