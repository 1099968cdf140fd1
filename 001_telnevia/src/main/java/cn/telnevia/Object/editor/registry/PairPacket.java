/*
 * A Request with code 42 that carries two TopicNodeBase references. They are fixed at construction
 * and read back as first and second.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.model.Request;
import cn.telnevia.mindmap.topic.TopicNodeBase;

public class PairPacket extends Request{
	private TopicNodeBase first,second;
	public PairPacket(TopicNodeBase first,TopicNodeBase second){
		super(42);
		this.first = first;
		this.second = second;
	}

	public TopicNodeBase getFirst(){
		return first;
	}
	
	public TopicNodeBase getSecond(){
		return second;
	}
}
