/*
 * Moves a map object to a new position among its map root's children, and moves it back to the
 * position it held when the command was built.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.Command;

public class ModifyMapIndexCommand extends Command implements ContainerProvider {

    private MapObject topic;
    private int newIndex;
    private int oldIndex;

    public ModifyMapIndexCommand(MapObject topic, int index) {
        super(Messages.ModifyMapIndexCommand_ChangedMapIndex);
        this.topic = topic;
        newIndex = index;
        // The old index is read at construction, not at execute, so if the object moves in
        // between, enable restores the earlier index.
        oldIndex = topic.getIndex();
    }

    /**
     * Exposes the moved object's element as the style holder.
     */
    public TopicStyleHolder getStyleHolder() {
        return topic.getElement();
    }

    @Override
    public void disable() {
        topic.getMapRoot().getChildren().moveElement(topic, newIndex);
        super.disable();
    }

    @Override
    public void enable() {
        topic.getMapRoot().getChildren().moveElement(topic, oldIndex);
        super.enable();
    }

}
