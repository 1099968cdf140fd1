/*
 * A Request built with the fixed code 170 that carries a TopicStyleHolder and a
 * MessageConsoleStream. Both are set once in the constructor and are only read back, through
 * getTargetMap and getSource.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.model.Request;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import org.eclipse.ui.console.MessageConsoleStream;

public class ConsolePacket extends Request{
	private TopicStyleHolder target;
	private MessageConsoleStream stream;
	
	public ConsolePacket(TopicStyleHolder target, MessageConsoleStream stream){
		super(170);
		this.target = target;
		this.stream = stream;
	}

	public TopicStyleHolder getTargetMap(){
		return target;
	}
	
	public MessageConsoleStream getSource(){
		return stream;
	}
}
