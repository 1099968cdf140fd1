package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.editor.handler.ModifyCommandHandler;
import cn.telnevia.Object.editor.handler.CreationEditPolicy;
import cn.telnevia.Object.editor.handler.DirectionEditPolicy;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.core.editpart.HandlerRegistry;
import cn.telnevia.core.policy.BasicHandler;

public class RouterPacket extends HandlerRegistry {
	public RouterPacket(EditPartHost host){
		super(host);
		register(101,cn.telnevia.Object.editor.handler.EditRequestHandler.class);
		// figure hosts get the full set of handlers
		if(host instanceof FigureEditPartContract){
			register(10,cn.telnevia.Object.editor.handler.ItemHandler.class);
			register(1, BasicHandler.class);
			register(7,cn.telnevia.Object.editor.handler.ResizeHandler.class);
			register(12,DirectionEditPolicy.class);
			register(3, ModifyCommandHandler.class);
			register(2,cn.telnevia.Object.editor.handler.EditRequestHandler.class);
			register(11, CreationEditPolicy.class);
		}
	}
}
