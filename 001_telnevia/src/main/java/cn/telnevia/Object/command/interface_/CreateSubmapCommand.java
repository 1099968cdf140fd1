package cn.telnevia.Object.command.interface_;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.mindmap.Sheet;
import cn.telnevia.connection.FloatingTopic;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.mindmap.topic.TopicNodeBase.TopicType;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

/**
 * 创建子图命令
 */
public class CreateSubmapCommand extends AssociationEntry {

    private ViewNode style = null;

    public CreateSubmapCommand(MapNode owner, ViewNode style) {
        super(SubmapMessages.CreateSubmapCommand_NewMap, owner, null);
        this.style = (style == null) ? ((Sheet) owner.getSheets()
                .getFirst()).getRootStyle().getSettings() : style;
    }

    public ViewNode getStyle() {
        return style;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public void execute() {
        if (getTarget() == null) {
            Sheet mindMap = new FloatingTopic();
            TopicStyleHolder topic = new TopicNode(mindMap);
            topic.setText(SubmapMessages.CreateSubmapCommand_Map + (getOwner().getSheets().size() + 1));
            setCentralTopic(topic);
            mindMap.setMapRoot(getOwner());
            onCreated(topic);
            setTarget(mindMap);
            if (style != null) {
                topic.applySettings(style);
            }
        }
        super.execute();
    }

    protected void setCentralTopic(TopicStyleHolder topic) {
        Topic central = new Topic(topic);
        central.setTitle(TopicType.CentralTopic.getLabel());
    }

    protected void onCreated(TopicStyleHolder topic) {
    }

    @Override
    public void disable() {
        MapNode owner = getOwner();
        Sheet sheet = getTarget();
        if (sheet.getMapRoot() != owner) {
            sheet.setMapRoot(owner);
        }
        super.disable();
    }

    @Override
    public void enable() {
        getTarget().setMapRoot(null);
        super.enable();
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public Command clone() {
        return new CreateSubmapCommand(getOwner(), style);
    }

}
