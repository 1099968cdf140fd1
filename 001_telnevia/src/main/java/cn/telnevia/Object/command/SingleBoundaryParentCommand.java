/*
 * Boundary parent command built from the links that TopicUtils.findSharedLinks reports for the
 * topics with its flag set to false.
 */
package cn.telnevia.Object.command;

import cn.telnevia.archive.TopicUtils;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.List;

public class SingleBoundaryParentCommand extends BoundaryParentCommand {

    public SingleBoundaryParentCommand(List<TopicNodeBase> topics) {
        super(TopicUtils.findSharedLinks(topics, false));
    }

}
