package cn.telnevia.Object.command.handler;

import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.Object.command.edit.BendpointCommand;
import cn.telnevia.Object.command.request.Delegating;
import cn.telnevia.Object.command.parts.MapEditPart;
import cn.telnevia.Object.command.parts.RelationPart;
import cn.telnevia.new_.context.ControlPoints;
import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.undo.CompositeCommand;
import cn.telnevia.new_.view.NotifyingView;
import cn.telnevia.core.request.EditPartRequest;
import cn.telnevia.core.request.Request;

public class MoveRelationshipHandler extends NotifyingView {
    public MoveRelationshipHandler(EditorContext host) {
        super(host);
    }

    protected RelationPart getRelationPart(EditPartRequest request) {
        return (RelationPart) request.getPart();
    }

    protected TopicFigure getFigure(EditPartRequest request) {
        return getRelationPart(request).getTopicFigure();
    }

    protected MapEditPart getMapEditPart() {
        return (MapEditPart) getEditorModel().getRootPart().getAdapter(MapEditPart.class);
    }

    protected void refreshConnection() {
        getMapEditPart().getConnectionPart().refresh();
    }

    @Override
    public void handleEvent(Request request) {
        if (request.getType() == 172)
            buildMoveOperations((Delegating) request);
        super.handleEvent(request);
    }

    private void buildMoveOperations(Delegating request) {
        ControlPoints model = request.delegate;
        TopicFigure connection = getFigure(request);
        CompositeCommand command = null;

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
