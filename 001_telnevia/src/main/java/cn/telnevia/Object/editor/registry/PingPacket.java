/*
 * The root of the PingPacket, PacketBase, SecondaryPacket chain: a DefaultNodeRegistry whose
 * constructor registers only OrderRequestHandler, under key 4.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.DefaultNodeRegistry;
import cn.telnevia.Object.command.handler.OrderRequestHandler;

public class PingPacket extends DefaultNodeRegistry{
			public PingPacket(EditPartHost host){
				super(host);
				register(4, OrderRequestHandler.class);
			}
}
