/*
 * Attaches clones of the given topics under a parent as an undoable step, and carries the
 * relations between them across. execute clones each topic into the element list and records every
 * node of every clone in allNodes. disable attaches the clones to the parent and enable detaches
 * them, each recording an Action2 on the clone's binding. Only the first disable builds the clone
 * mappings and relation map; later passes reuse that map. execute must come first, because disable
 * indexes the element list by position in topics.
 */
package cn.telnevia.Object.command;

import cn.telnevia.connection.Topic;
import cn.telnevia.graph.Action2;
import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.new_.undo.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModifyRelationCommand extends TopicListCommand {
	
	private TopicNodeBase parent;
	private List<TopicNodeBase> topics;
	private boolean first = true;
	private List<TopicNodeBase> allNodes = new ArrayList<TopicNodeBase>();
	/**
	 * Replaced by the result of cloneTopicTree during the first disable.
	 */
	private TopicUtils.CloneContext mappings = new TopicUtils.CloneContext(7);

	public ModifyRelationCommand(String label, TopicNodeBase parent, List<TopicNodeBase> topics) {
		// The element list starts empty and is filled by execute.
		super(label, new ArrayList<TopicNodeBase>());
		this.parent = parent;
		this.topics = topics;
	}

	public ModifyRelationCommand(String label, TopicNodeBase parent, TopicNodeBase topic) {
		this(label, parent, Collections.singletonList(topic));
	}

	@Override
	public TopicStyleHolder getStyleHolder() {
		return TopicUtils.getBoundaryOf(this.parent);
	}

	public TopicNodeBase getParent() {
		return this.parent;
	}

	public List<TopicNodeBase> getTopics() {
		return this.topics;
	}

	@Override
	public boolean isEnabled() {
		return (this.parent != null) && (this.topics != null);
	}

	@Override
	public void execute() {
		for (TopicNodeBase t : this.topics) {
			Topic clone = ((Topic)t).cloneTopic(true);
			getElements().add(clone);
			collectNodes(clone, this.allNodes);
		}

		super.execute();
	}

	private void collectNodes(TopicNodeBase topic, List<TopicNodeBase> allTopics) {
		allTopics.add(topic);
		for (Iterator<TopicNodeBase> it = topic.getChildTopics().iterator(); it.hasNext();)
			collectNodes(it.next(), allTopics);
	}

	@Override
	public void disable() {
		for (int i = 0; i<this.topics.size(); i++) {
			// Pairs original i with clone i, which relies on execute adding the clones in the same
			// order as topics.
			TopicNodeBase t = getElements().get(i);
			((Topic) t).attachToParent(this.parent);
			if (this.first) {
				this.mappings = TopicUtils.cloneTopicTree(this.topics.get(i), t, true, this.mappings);
				this.mappings.relationMap = TopicUtils.copyRelations(this.mappings.topicMap);
			} else if (!this.mappings.relationMap.isEmpty()) {
				// On later passes each figure in the relation map receives this clone's text
				// holder.
				TextHolder holder = t.getTextHolder();
				for (TopicFigure j : this.mappings.relationMap.values()) {
					j.copyFrom(holder);
				}
			}
			((Topic)t).getBinding().record(this.parent, new Action2(5, t));
		}

		// The flag is cleared only after the loop, so every topic builds its mapping in the first
		// pass.
		if (this.first) {
			this.first = false;
		}
		super.disable();
	}

	@Override
	public void enable() {
		// Action 7 is recorded before the clone is detached, and then every mapped figure is
		// cleared with null.
		for (TopicNodeBase t : getElements()) {
			((Topic)t).getBinding().record(this.parent, new Action2(7, t));
			((Topic) t).attachToParent(null);
			if (!this.mappings.relationMap.isEmpty()) {
				for (TopicFigure j : this.mappings.relationMap.values()) {
					j.copyFrom(null);
				}
			}
		}
		super.enable();
	}

	public Map<TopicFigure, TopicFigure> getLinkMap() {
		return this.mappings.relationMap;
	}

	public Map<TopicNodeBase, TopicNodeBase> getTopicMap() {
		return this.mappings.topicMap;
	}

	public List<TopicNodeBase> getAllNodes() {
		return this.allNodes;
	}

	@Override
	public boolean isComposite() {
		return true;
	}

	@Override
	public Command clone() {
		// The new command is built from the original parent and topics, so running it makes fresh
		// clones.
		return new ModifyRelationCommand(getName(), getParent(), getTopics());
	}
}
