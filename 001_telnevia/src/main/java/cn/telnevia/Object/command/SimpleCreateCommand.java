/*
 * Creates a child topic under a parent. prepare makes a new Topic when none was given. disable
 * attaches it, gives it a default title if it has none, turns on the parent's toggled flag, and
 * records an Action2 with code 5. enable records an Action2 with code 7 and detaches the child.
 * clone builds a second command for the same parent.
 */
package cn.telnevia.Object.command;

import cn.telnevia.connection.Topic;
import cn.telnevia.graph.Action2;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.Command;

//创建节点的命令
public class SimpleCreateCommand extends Command implements TopicHolder {
    private TopicNodeBase parent;
    private TopicNodeBase child;

    public SimpleCreateCommand(TopicNodeBase parent, TopicNodeBase child) {
        super(Messages.SimpleCreateCommand_Create);
        this.parent = parent;
        this.child = child;
    }

    public SimpleCreateCommand(TopicNodeBase parent) {
        this(parent, null);
    }

    @Override
    public void prepare() {
        if (child == null) {
            child = new Topic();
        }
        super.prepare();
    }

    @Override
    public void enable() {
        ((Topic) child).getBinding().record(parent, new Action2(7, child));
        ((Topic) child).attachToParent(null);
        super.enable();
    }

    @Override
    public void disable() {
        // Computed before attaching. For example, with 2 existing children the new topic is titled
        // with its label plus " 3", matching its position once attached.
        int index = parent.getChildTopics().size() + 1;
        ((Topic) child).attachToParent(parent);
        if (child.getTitle() == null) {
            // The central-topic branch and the last branch produce the same numbered label. Only a
            // non-central parent that has no parent of its own gives the bare label.
            if (parent.getTopicType() == TopicNodeBase.TopicType.CentralTopic) {
                child.setTitle(child.getTopicType().getLabel() + " " + index);
            } else if (parent.getParent() == null) {
                child.setTitle(child.getTopicType().getLabel());
            } else {
                child.setTitle(child.getTopicType().getLabel() + " " + index);
            }
        }
        if (!parent.isToggled()) {
            parent.setToggled(true);
        }
        ((Topic) child).getBinding().record(parent, new Action2(5, child));
        super.disable();
    }

    public Command clone() {
        // child must already be set, either by the constructor or by prepare. The clone receives
        // the child from cloneTopic(true).
        return new SimpleCreateCommand(parent, ((Topic) child).cloneTopic(true));
    }

    public boolean isComposite() {
        return true;
    }

    public TopicNodeBase getChild() {
        return child;
    }

    public TopicNodeBase getParent() {
        return parent;
    }

    public TopicNodeBase getTopic() {
        return child;
    }

    public TopicStyleHolder getStyleHolder() {
        return (TopicStyleHolder) parent.getTextHolder();
    }

    @Override
    public void dispose() {
        parent = null;
        // The child reference is kept while the child is attached to a parent and dropped only
        // when it is detached.
        if (child != null && child.getParent() == null) {
            child = null;
        }
        super.dispose();
    }

}
