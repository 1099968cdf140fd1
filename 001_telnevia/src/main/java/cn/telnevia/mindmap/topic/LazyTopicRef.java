/*
 * Refers to a topic either by a path string resolved against a base MapNode or by a topic
 * instance. On first access it converts to the missing form through ConnectionUtils and caches the
 * result. getTopic() and getTitle() each fill in only their own side, and dispose() clears
 * everything before the base Notifier disposes.
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.mindmap.MapNode;
import cn.telnevia.connection.Notifier;
import cn.telnevia.mindmap.connection.ConnectionUtils;

////////////////////////////////////////////////////////////////////////////
//
/// <summary> 
/// 延迟主题引用类。它可以在创建时传入路径字符串，在首次用到时转换为主题
/// 实例，也可以在创建时传入主题实例，在首次用到时转换成路径字符串。
/// </summary>
//
////////////////////////////////////////////////////////////////////////////

public class LazyTopicRef extends Notifier {

	/** 待转换的路径字符串 */
	private String title = null;

	/** 值节点 */
	private MapNode source = null;

	/** 待转换的主题实例 */
	private TopicNodeBase topic = null;

	public LazyTopicRef(MapNode source, String title) {
		// 保存基准值和字符串
		this.source = source;

		this.title = title;
	}

	public LazyTopicRef(TopicNodeBase topic) {
		// 保存主题实例
		this.topic = topic;
	}

	public TopicNodeBase getTopic() {
		// 首次用到时将路径字符串转换为主题
		if (topic == null) {
			// A null lookup result is not cached, so the next call searches again.
			topic = ConnectionUtils.findNode(source, title);
		}

		// 返回值
		return topic;
	}

	public String getTitle() {
		// 首次用到时将主题转换为路径字符串
		if (title == null) {
			// Builds the path once; later calls return the stored string.
			title = ConnectionUtils.nodePath(topic);
		}
		// 返回字符串
		return title;
	}

	@Override
	public void dispose() {
		// References are dropped before the base dispose runs.
		title = null;
		source = null;
		topic = null;

		// 调用基类
		super.dispose();
	}
}
