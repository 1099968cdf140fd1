/*
 * A DefaultNodeRegistry whose constructor registers StyleCommandHandler under key 2 for the given
 * EditPartHost.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.command.handler.StyleCommandHandler;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.DefaultNodeRegistry;

public class RegistryPacket extends DefaultNodeRegistry{
	public RegistryPacket(EditPartHost host){
		super(host);
		register(2,StyleCommandHandler.class);
	}

}
