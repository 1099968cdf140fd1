package cn.telnevia.connection;

import cn.telnevia.mindmap.topic.TopicItem;

public class BaseTopicObject extends BaseObject implements TopicItem {
	public BaseTopicObject() {
	}
}
