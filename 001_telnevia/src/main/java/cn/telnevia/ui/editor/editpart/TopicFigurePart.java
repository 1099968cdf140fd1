/*
 * Joins two topic parts with a ConnectionFigure and keeps its path current. showChildren looks up
 * the topic parts for getTopic and getRootTopic in the registry and links their branches' main
 * figures as source and target. It then copies the relationship's connection state and routes.
 * addFigure registers a listener that reroutes on every figure add or remove. Both getters cast,
 * so the data must be a TopicFigure and the figure a ConnectionFigure.
 */
package cn.telnevia.ui.editor.editpart;

import cn.telnevia.Object.figure.ConnectionFigure;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.new_.M.figures.FigureEvent;
import cn.telnevia.new_.M.figures.FigureEventListener;
import cn.telnevia.new_.editpart.FigureEditPart;

import org.eclipse.draw2d.IFigure;

/**
 * EditPart for a relationship of a preview: its figure is the connection
 * between the topic figures of its two ends, routed again when they move.
 */
public class TopicFigurePart extends FigureEditPart {

    public TopicFigure getRelationship() {
        return (TopicFigure) super.getData();
    }

    public ConnectionFigure getConnectionFigure() {
        return (ConnectionFigure) super.getFigure();
    }

    @Override
    protected void addFigure(IFigure figure) {
        super.addFigure(figure);
        // The same updateRouting serves both events, so routing is always recomputed from the
        // current host.
        getConnectionFigure().addDecoration(new FigureEventListener() {
            public void figureAdded(FigureEvent e) {
                updateRouting();
            }

            public void figureRemoved(FigureEvent e) {
                updateRouting();
            }
        });
    }

    @Override
    protected void showChildren() {
        super.showChildren();
        // A missing registry entry gives null here, and that throws NullPointerException at the
        // first getBranchFigure call.
        TopicEditPart source = (TopicEditPart) getRegistry().lookup(getRelationship().getTopic());
        TopicEditPart target = (TopicEditPart) getRegistry().lookup(getRelationship().getRootTopic());
        getConnectionFigure().setSource(source.getBranchFigure().getMainFigure());
        getConnectionFigure().setTarget(target.getBranchFigure().getMainFigure());
        // Routing runs last, once both ends and the copied connection state are in place.
        getConnectionFigure().updateFrom(getRelationship().getConnection());
        updateRouting();
    }

    private void updateRouting() {
        // The host of the relationship's children is the reference that every route is computed
        // against.
        getConnectionFigure().route(getRelationship().getChildren().getHost());
    }

}
