/*
 * Runs PingPacket's key 4 registration, then adds ExtendedHandler under key 8.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.command.handler.ExtendedHandler;
import cn.telnevia.new_.editpart.EditPartHost;

public class PacketBase extends PingPacket{
	public PacketBase(EditPartHost host){
		super(host);
		register(8,ExtendedHandler.class);
	}

}
