/*
 * Turns topic-creation requests on a selected topic into creation commands, then notifies the
 * group of the edit part found for the new topic. The request type picks the command, except that
 * a central topic always takes the 101 branch. Every Request, whether or not it built a command,
 * ends in the parent handler.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.Object.command.CreateParentTopicCommand;
import cn.telnevia.Object.command.CreateTopicCommand;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.view.NotifyingView;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.Request;

public class CentralTopicHandler extends NotifyingView {

    public CentralTopicHandler(EditorPartBase host) {
        super(host);
    }

    @Override
    public void handleEvent(Event event) {
        // Non-request events return here without reaching the parent handler.
        if (!(event instanceof Request))
            return;

        TopicNodeBase topic = (TopicNodeBase) ((Request) event).getTarget().getData();
        int type = event.getType();
        CreateTopicCommand newNode = null;

        // Overrides the request type, so on a central topic types 40, 102 and 103 also build the
        // 101 command, with the topic itself as container and index -1.
        if (topic.getTopicType() == TopicNodeBase.TopicType.CentralTopic)
            type = 101;

        TopicNodeBase parent = topic.getParent();

        // For a topic at index 3, type 40 inserts under its parent at 4 and type 102 at 3.
        if (type == 101) {

            newNode = new CreateTopicCommand(101, topic, -1);
        } else if (type == 40) {
            //在当前主题之后插入兄弟主题
            newNode = new CreateTopicCommand(102, parent, topic.getIndex() + 1);
        } else if (type == 102) {
            //在当前主题的位置插入兄弟主题
            newNode = new CreateTopicCommand(104, parent, topic.getIndex());
        } else if (type == 103) {
            // 创建子主题命令
            newNode = new CreateParentTopicCommand(topic);

        }
        if (newNode != null) {
            registerListener(newNode);
            applyTopicInsertion(newNode.getTopic());
        }
        //继续执行父类的处理事件方法
        super.handleEvent(event);
    }

    protected void applyTopicInsertion(TopicNodeBase map) {
        //查找新主题对应的部件并通知
        notifyGroup(((EditPartHost) getContext().getSavedState().lookup(map)));
    }
}
