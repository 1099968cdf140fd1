/*
 * Adds FigureEditHandler under key 2 on top of PacketBase's registrations under keys 4 and 8.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.editpart.EditPartHost;

public class LoginPacket extends PacketBase{
	public LoginPacket(EditPartHost host){
		super(host);
		register(2,cn.telnevia.Object.command.handler.FigureEditHandler.class);
	}

}
