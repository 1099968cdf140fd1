package cn.telnevia.Object.command;

import cn.telnevia.mindmap.Sheet;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.Command;

public class ModifyMapIndexCommand extends Command implements ContainerProvider {

    private Sheet topic;
    private int newIndex;
    private int oldIndex;

    public ModifyMapIndexCommand(Sheet topic, int index) {
        super(Messages.ModifyMapIndexCommand_ChangedMapIndex);
        this.topic = topic;
        newIndex = index;
        oldIndex = topic.getIndex();
    }

    public TopicStyleHolder getStyleHolder() {
        return topic.getStyleHolder();
    }

    @Override
    public void disable() {
        topic.getMapRoot().getSheetList().moveSheet(topic, newIndex);
        super.disable();
    }

    @Override
    public void enable() {
        topic.getMapRoot().getSheetList().moveSheet(topic, oldIndex);
        super.enable();
    }

}
