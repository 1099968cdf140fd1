/*
 * Text-bearing topic that can fill a TopicNodeBase with its text and cloned child topics. Its
 * copies are produced and accepted only as SheetPart instances.
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.mindmap.SheetPart;
import cn.telnevia.connection.Topic;
import cn.telnevia.connection.TopicWithText;
import cn.telnevia.observable.ObservableElement;

public class PrivateTopic extends TopicWithText implements TopicContainer {

	public PrivateTopic() {
		super();
	}

	public PrivateTopic(String name) {
		super(name);
	}

	public void copyTo(TopicNodeBase item) {
		// 设置名称
		item.setTitle(getText());

		// 添加主题子节点
		for (TopicNodeBase child : this.getModel2().getChildTopics()) {
			// 由内部子项创建附属主题
			((Topic) child).cloneWith(item, true);
		}
	}

	public SheetPart getTopicList() {
		// Assumes the base copy() returns a SheetPart; anything else throws ClassCastException.
		return (SheetPart) super.copy();
	}

	@Override
	public void copyFrom(ObservableElement source) {
		// 只接收 SheetPart 的拷贝结果
		if (!(source instanceof SheetPart)) {
			// Sources of any other type are silently ignored.
			return;
		}

		// 调用基类
		super.copyFrom(source);
	}

	@Override
	public ObservableElement copy() {
		// copy() and getTopicList() therefore yield the same object type.
		return getTopicList();
	}

}
