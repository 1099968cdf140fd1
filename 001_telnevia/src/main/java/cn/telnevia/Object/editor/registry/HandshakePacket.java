/*
 * Runs the SecondaryPacket chain first, which registers keys 4, 8 and 3, then adds
 * MoveRelationshipHandler under key 2.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.command.handler.MoveRelationshipHandler;
import cn.telnevia.new_.editpart.EditPartHost;

public class HandshakePacket extends SecondaryPacket{
	public HandshakePacket(EditPartHost host){
		super(host);
		register(2,MoveRelationshipHandler.class);
	}

}
