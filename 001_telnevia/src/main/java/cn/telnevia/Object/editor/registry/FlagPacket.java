/*
 * A DefaultNodeRegistry that, when built for an EditPartHost, registers six handler or policy
 * classes under the keys 102, 11, 3, 4, 2 and 5.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.command.handler.DragEditPolicy;
import cn.telnevia.Object.command.handler.ModifyCommandHandler;
import cn.telnevia.Object.command.handler.CreationEditPolicy;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.DefaultNodeRegistry;

public class FlagPacket extends DefaultNodeRegistry{
	
	public FlagPacket(EditPartHost host){
		super(host);
		// This class extends DefaultNodeRegistry directly, so it inherits none of the PingPacket
		// chain's registrations for keys 4, 8 and 3, and lists its own entries here.
		register(102,cn.telnevia.Object.command.handler.ExtendedHandler.class);
		register(11, CreationEditPolicy.class);
		register(3, ModifyCommandHandler.class);
		register(4,cn.telnevia.Object.command.handler.OrderRequestHandler.class);
		register(2, DragEditPolicy.class);
		register(5,cn.telnevia.Object.command.handler.FigureEditHandler.class);
	}
}
