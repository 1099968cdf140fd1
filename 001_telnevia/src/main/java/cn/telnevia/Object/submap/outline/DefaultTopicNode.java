/*
 * Node registry for outline topic parts: after the base setup with the host part, it registers
 * ModifyCommandHandler under key 3.
 */
package cn.telnevia.Object.submap.outline;

import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.DefaultNodeRegistry;
import cn.telnevia.Object.command.handler.ModifyCommandHandler;

public class DefaultTopicNode extends DefaultNodeRegistry {

	public DefaultTopicNode(EditPartHost model) {
		super(model);
		register(3,
				ModifyCommandHandler.class);
	}

}
