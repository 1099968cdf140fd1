/*
 * A command that holds a diagram item and a topic node, exposing the topic through TopicHolder and
 * as its owner; it adds no execute, undo or redo steps of its own.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.new_.undo.Command;

public class AttachCommand extends Command implements TopicHolder {

	private DiagramItem anchor;
	private TopicNodeBase topic;

	public AttachCommand(DiagramItem anchor, TopicNodeBase topic) {
		this.anchor = anchor;
		this.topic = topic;
	}

	public AttachCommand(String label, DiagramItem anchor, TopicNodeBase topic) {
		super(label);
		this.anchor = anchor;
		this.topic = topic;
	}

	public DiagramItem getAnchor() {
		return this.anchor;
	}

	public void setAnchor(DiagramItem anchor) {
		this.anchor = anchor;
	}

	public TopicNodeBase getOwnerTopic() {
		return this.topic;
	}
	
	/**
	 * Casts the topic's text holder, so a holder of another type fails with ClassCastException.
	 */
	public TopicStyleHolder getStyleHolder() {
		return (TopicStyleHolder) this.topic.getTextHolder();
	}
	
	public TopicNodeBase getTopic() {
		return this.topic;
	}
}
