package cn.telnevia.Object.submap.outline;

import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.editor.editpart.EditPartPolicy;
import cn.telnevia.Object.command.handler.ModifyCommandHandler;

public class DefaultTopicNode extends EditPartPolicy {

	public DefaultTopicNode(EditPartHost model) {
		super(model);
		setHandlerClass(3,
				ModifyCommandHandler.class);
	}

}
