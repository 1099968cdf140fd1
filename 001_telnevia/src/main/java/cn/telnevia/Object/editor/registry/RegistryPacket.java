package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.editor.handler.StyleCommandHandler;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.core.editpart.HandlerRegistry;

public class RegistryPacket extends HandlerRegistry{
	public RegistryPacket(EditPartHost host){
		super(host);
		register(2,StyleCommandHandler.class);
	}

}
