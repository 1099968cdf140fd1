/*
 * Creates a submap like its parent, and also writes a "numbering" value of "1" into the central
 * topic's shape model when the plugin preference AUTO_NUMBERING is true.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.app.Activator;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.connection.Topic;
import cn.telnevia.model2.ViewNode;
import cn.telnevia.mindmap.topic.TopicNodeBase.TopicType;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

/**
 * 创建子图命令，可按偏好设置给中心主题编号
 */
public class CreateNumberedSubmapCommand extends CreateSubmapCommand {

	public CreateNumberedSubmapCommand(MapNode owner, ViewNode style) {
		super(owner, style);
	}

	@Override
	protected void setCentralTopic(TopicStyleHolder topic) {
		Topic central = new Topic(topic);
		central.setTitle(TopicType.CentralTopic.getLabel());
		// The preference is read on each call, so changing it affects only later executions.
		if(Activator.getDefault().getPluginPreferences().getBoolean("AUTO_NUMBERING")){
			//给节点自动编号
			central.getShape().getModel().put("numbering", new Integer(1).toString());
		}
	}

}
