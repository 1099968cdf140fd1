/*
 * Extends PacketBase, so keys 4 and 8 are already registered, then adds ModifyCommandHandler under
 * key 3.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.command.handler.ModifyCommandHandler;
import cn.telnevia.new_.editpart.EditPartHost;

public class SecondaryPacket extends PacketBase{
	public SecondaryPacket(EditPartHost host){
		super(host);
		register(3, ModifyCommandHandler.class);
	}
}
