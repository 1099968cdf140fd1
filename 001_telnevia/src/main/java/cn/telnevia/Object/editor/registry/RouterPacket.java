/*
 * A DefaultNodeRegistry whose registrations depend on the host's type. Every host gets
 * EditRequestHandler under key 101. Hosts that implement FigureEditPartContract also get seven
 * more classes under keys 10, 1, 7, 12, 3, 2 and 11.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.command.handler.ModifyCommandHandler;
import cn.telnevia.Object.command.handler.CreationEditPolicy;
import cn.telnevia.Object.command.handler.DirectionEditPolicy;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.DefaultNodeRegistry;
import cn.telnevia.new_.view.PlainView;

public class RouterPacket extends DefaultNodeRegistry {
	public RouterPacket(EditPartHost host){
		super(host);
		register(101,cn.telnevia.Object.command.handler.EditRequestHandler.class);
		// figure hosts get the full set of handlers
		if(host instanceof FigureEditPartContract){
			register(10,cn.telnevia.new_.view.MenuActionHandler.class);
			register(1, PlainView.class);
			register(7,cn.telnevia.Object.command.handler.FigureEditHandler.class);
			register(12,DirectionEditPolicy.class);
			register(3, ModifyCommandHandler.class);
			// For figure hosts this registers EditRequestHandler a second time, so the same class
			// is reachable under both key 101 and key 2.
			register(2,cn.telnevia.Object.command.handler.EditRequestHandler.class);
			register(11, CreationEditPolicy.class);
		}
	}
}
