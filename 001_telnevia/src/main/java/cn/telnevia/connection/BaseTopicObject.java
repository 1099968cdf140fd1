/*
 * A topic element that adds nothing to BaseObject beyond the TopicElement type.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.topic.TopicElement;

public class BaseTopicObject extends BaseObject implements TopicElement {
	public BaseTopicObject() {
	}
}
