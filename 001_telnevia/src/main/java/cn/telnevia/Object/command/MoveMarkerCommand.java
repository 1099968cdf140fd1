/*
 * Composite command that moves a marker image between topics. It removes the image from one topic
 * and adds an image built from the image's topic and size to the other.
 */
package cn.telnevia.Object.command;

import cn.telnevia.new_.undo.CompositeCommand;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.Object.command.handler.Messages;

/*移动封面*/
public class MoveMarkerCommand extends CompositeCommand {

    public MoveMarkerCommand(TopicNodeBase from, TopicNodeBase to, DiagramItem image) {
        super(Messages.ImagePolicy_MoveMarker,
                new RemoveImageCommand(from, image),
                new AddImageCommand(to, image.getTopic(), image.getSize()));
    }
}
