package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.editor.handler.ConnectionEditPolicy;
import cn.telnevia.new_.editpart.EditPartHost;

public class HandshakePacket extends SecondaryPacket{
	public HandshakePacket(EditPartHost host){
		super(host);
		register(2,ConnectionEditPolicy.class);
	}

}
