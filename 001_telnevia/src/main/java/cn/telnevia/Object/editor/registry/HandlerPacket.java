/*
 * A Request holding an Attributes value that can be replaced later through setHandler. The
 * one-argument constructor uses code 142, and the two-argument one lets the caller choose the
 * code.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.model.Request;
import cn.telnevia.mindmap.topic.Attributes;

public class HandlerPacket extends Request{
	private Attributes handler;
	
	public HandlerPacket(int port,Attributes handler){
		super(port);
		this.handler = handler;
	}
	
	public HandlerPacket(Attributes handler){
		this(142, handler);
	}
	
	public void setHandler(Attributes handler){
		this.handler = handler;
	}
	
	public Attributes getHandler(){
		return handler;
	}

}
