package cn.telnevia.Object.editor.registry;

import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.core.editpart.HandlerRegistry;
import cn.telnevia.Object.command.handler.OrderRequestHandler;

public class PingPacket extends HandlerRegistry{
			public PingPacket(EditPartHost host){
				super(host);
				register(4, OrderRequestHandler.class);
			}
}
