/*
 * Converts a relationship-move request into one bendpoint command per control point, grouped under
 * a single composite, and registers it. Type 172 requests carry the points in a ControlPoints
 * delegate; every request then passes to the parent handler. The helpers resolve the relationship
 * part, its figure and the map's edit part from the request or the context.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.Object.command.BendpointCommand;
import cn.telnevia.Object.editor.registry.Delegating;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.editpart.branch.RelationPart;
import cn.telnevia.new_.context.ControlPoints;
import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.undo.CompositeCommand;
import cn.telnevia.new_.view.NotifyingView;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.Request;

public class MoveRelationshipHandler extends NotifyingView {
    public MoveRelationshipHandler(EditorContext host) {
        super(host);
    }

    protected RelationPart getRelationPart(Request request) {
        return (RelationPart) request.getTarget();
    }

    protected TopicFigure getFigure(Request request) {
        return getRelationPart(request).getRelationship();
    }

    protected MapEditPart getMapEditPart() {
        return getContext().getRootPart().getAdapter(MapEditPart.class);
    }

    /**
     * Refreshes the children of the map's connection part, reached by adapting the context's root
     * part.
     */
    protected void refreshConnection() {
        getMapEditPart().getConnectionPart().refreshChildren();
    }

    @Override
    public void handleEvent(Event request) {
        if (request.getType() == 172)
            buildMoveOperations((Delegating) request);
        super.handleEvent(request);
    }

    private void buildMoveOperations(Delegating request) {
        ControlPoints model = request.delegate;
        TopicFigure connection = getFigure(request);
        CompositeCommand command = null;

        // getValue is the point count: with three points, indices 0, 1 and 2 each get a
        // BendpointCommand with that point, and the first creates the composite; with none,
        // nothing is registered.
        for (int bendpoint = 0; bendpoint < model.getValue(); bendpoint++) {
            BendpointCommand component = new BendpointCommand("", connection, bendpoint, model.getPoint(bendpoint));
            if (command == null) {
                command = new CompositeCommand(Messages.RelationshipPolicy_MoveRelationship, component);
            } else {
                command.getCommands().add(component);
            }
        }
        if (command != null) {
            registerListener(command);
        }
    }


}
