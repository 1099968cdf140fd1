package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.editor.handler.CentralTopicHandler;
import cn.telnevia.Object.editor.handler.ExtendedHandler;
import cn.telnevia.Object.editor.handler.SimpleHandler;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.core.editpart.RegistryBase;

public class HandlerRegistry extends RegistryBase {
    public HandlerRegistry(EditPartHost host) {
        super(host);
        registerHandler(9, SimpleHandler.class);
        registerHandler(7, CentralTopicHandler.class);
        registerHandler(8, ExtendedHandler.class);
    }
}
