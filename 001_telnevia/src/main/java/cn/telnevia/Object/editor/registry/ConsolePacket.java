package cn.telnevia.Object.editor.registry;

import cn.telnevia.core.view.DataViewBase;
import cn.telnevia.model.element.ElementTarget;
import org.eclipse.ui.console.MessageConsoleStream;

public class ConsolePacket extends DataViewBase{
	private ElementTarget target;
	private MessageConsoleStream stream;
	
	public ConsolePacket(ElementTarget target, MessageConsoleStream stream){
		super(170);
		this.target = target;
		this.stream = stream;
	}

	public ElementTarget getTarget(){
		return target;
	}
	
	public MessageConsoleStream getStream(){
		return stream;
	}
}
