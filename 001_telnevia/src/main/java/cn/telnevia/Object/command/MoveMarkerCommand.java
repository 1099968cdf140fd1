package cn.telnevia.Object.command;

import cn.telnevia.new_.undo.CompositeCommand;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.Object.command.handler.ImagePolicies;

/*移动封面*/
public class MoveMarkerCommand extends CompositeCommand {

    public MoveMarkerCommand(TopicNodeBase from, TopicNodeBase to, DiagramItem image) {
        super(ImagePolicies.ImagePolicy_MoveMarker,
                new RemoveImageCommand(from, image),
                new MarkerPositionCommand(to, image.getTopic(), image.getSize()));
    }
}
