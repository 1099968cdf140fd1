/*
 * Lists a topic and all its ancestors, root first. The list is built on the first getItems or
 * getCount call, kept for later calls, and discarded when setTopic replaces the topic.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicSet;

import java.util.ArrayList;
import java.util.List;

public class ParentChain implements TopicSet {
	private TopicNodeBase topic;
	private List<TopicNodeBase> items;

	public ParentChain(TopicNodeBase topic) {
		this.topic = topic;
	}

	public TextHolder getTextHolder() {
		return this.topic.getTextHolder();
	}

	public List<TopicNodeBase> getItems() {
		if (this.items == null) {
			this.items = new ArrayList();
			buildAncestors();
		}
		return this.items;
	}

	public void setTopic(TopicNodeBase topic) {
		this.topic = topic;
		// Cleared so that the next getItems call rebuilds the chain for the new topic.
		this.items = null;
	}

	/**
	 * Example: for C under B under A, collectAncestors gathers [C, B, A] and the loop reverses it
	 * into [A, B, C].
	 */
	private void buildAncestors() {
		List<TopicNodeBase> topics = new ArrayList<>();
		collectAncestors(topics, this.topic);
		for (int i = topics.size() - 1; i >= 0; i--) {
			this.items.add(topics.get(i));
		}
	}

	private void collectAncestors(List<TopicNodeBase> t, TopicNodeBase parent) {
		t.add(parent);
		TopicNodeBase parent1 = parent.getParent();
		if (parent1 != null) {
			collectAncestors(t, parent1);
		}
	}

	public int getCount() {
		return getItems().size();
	}
}
