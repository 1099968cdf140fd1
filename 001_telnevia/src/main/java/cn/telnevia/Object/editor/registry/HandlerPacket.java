package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.view.ViewBase;
import cn.telnevia.model.element.ElementHandler;

public class HandlerPacket extends ViewBase{
	private ElementHandler handler;
	
	public HandlerPacket(int port,ElementHandler handler){
		super(port);
		this.handler = handler;
	}
	
	public HandlerPacket(ElementHandler handler){
		this(142, handler);
	}
	
	public void setHandler(ElementHandler handler){
		this.handler = handler;
	}
	
	public ElementHandler getHandler(){
		return handler;
	}

}
