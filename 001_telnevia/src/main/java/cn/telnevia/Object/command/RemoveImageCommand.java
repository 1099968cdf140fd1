/*
 * Removes marker images from topics. disable removes each image from its topic's markers and
 * records an Action2 with code 3 on the topic's binding. enable records an Action2 with code 1 and
 * re-adds the images in reverse order. Every topic must be a Topic for the casts.
 */
package cn.telnevia.Object.command;

import cn.telnevia.connection.Topic;
import cn.telnevia.graph.Action2;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.model.class_.DiagramItem;

import java.util.Collections;
import java.util.List;

/*删除封面*/
public class RemoveImageCommand extends TopicListCommand {
    private List<DiagramItem> images;

    public RemoveImageCommand(List<TopicNodeBase> topics, List<DiagramItem> images) {
        // Uses the singular label for zero or one image and the plural label otherwise.
        super((images.size() <= 1) ? Messages.RemoveImageCommand_RemoveImage : Messages.RemoveImageCommand_RemoveImages, topics);
        this.images = images;
    }

    public RemoveImageCommand(TopicNodeBase topic, List<DiagramItem> images) {
        this(Collections.singletonList(topic), images);
    }

    public RemoveImageCommand(TopicNodeBase topic, DiagramItem image) {
        this(Collections.singletonList(topic), Collections.singletonList(image));
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public void disable() {
        for (int i = 0; i < images.size(); i++) {
            // Pairs image i with topic i, clamped to the last topic. For example, one topic with
            // three images has all three removed from that topic.
            TopicNodeBase topic = getElements().get(Math.min(i, getElements().size() - 1));
            DiagramItem image = images.get(i);
            topic.getMarkers().remove(image);
            ((Topic)topic).getBinding().record(topic, new Action2(3, image.getTopic()));                //维护主题绑定和主题属性一致性
        }
        super.disable();
    }

    @Override
    public void enable() {
        // Runs backward so images return in the reverse of removal order. Here the binding is
        // recorded before the add, the opposite order from disable.
        for (int i = images.size() - 1; i >= 0; i--) {
            Topic topic = (Topic) getElements().get(Math.min(i, getElements().size() - 1));
            DiagramItem image = images.get(i);
            topic.getBinding().record(topic, new Action2(1, image.getTopic()));
            topic.getMarkers().add(image);
        }
        super.enable();
    }

}
