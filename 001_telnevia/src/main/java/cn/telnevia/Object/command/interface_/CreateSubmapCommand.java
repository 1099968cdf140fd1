/*
 * Creates a new floating map whose central topic carries a running number, copies it from the
 * owner and makes it the command target before the inherited execute runs. Disable and enable then
 * link the created map to the owner or clear that link around the inherited behaviour. Subclasses
 * adjust central-topic setup and post-creation through the two protected hooks.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.mindmap.MapObject;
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
        // A null style falls back to the settings of the element of the owner's first child.
        this.style = (style == null) ? (owner.getChildren()
                .first()).getElement().getSettings() : style;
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
        // A new map is built only while no associated object is set; otherwise execute goes
        // straight to the inherited logic.
        if (getAssociatedObject() == null) {
            MapObject mindMap = new FloatingTopic();
            TopicStyleHolder topic = new TopicNode(mindMap);
            // The suffix is the owner's child count plus one, e.g. an owner with 2 children gives
            // a text ending in 3.
            topic.setText(SubmapMessages.CreateSubmapCommand_Map + (getOwner().getChildren().size() + 1));
            setCentralTopic(topic);
            mindMap.copyFrom(getOwner());
            onCreated(topic);
            setTarget(mindMap);
            if (style != null) {
                // Settings are applied last, after the hooks have run and the target is set.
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
        MapObject sheet = getAssociatedObject();
        // The copy is skipped when the sheet's map root is already this owner.
        if (sheet.getMapRoot() != owner) {
            sheet.copyFrom(owner);
        }
        super.disable();
    }

    @Override
    public void enable() {
        // copyFrom(null) clears the owner link before the inherited enable runs.
        getAssociatedObject().copyFrom(null);
        super.enable();
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public Command clone() {
        // The clone reuses the already resolved style, so the first-child fallback is not looked
        // up again.
        return new CreateSubmapCommand(getOwner(), style);
    }

}
