/*
 * Binds each of the three handler classes to an integer key (9, 7 and 8) when the registry is
 * built for the given host.
 */
package cn.telnevia.Object.editor.registry;

import cn.telnevia.Object.command.handler.CentralTopicHandler;
import cn.telnevia.Object.command.handler.ExtendedHandler;
import cn.telnevia.Object.command.handler.SimpleHandler;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.DefaultNodeRegistry;

public class HandlerRegistry extends DefaultNodeRegistry {
    public HandlerRegistry(EditPartHost host) {
        super(host);
        register(9, SimpleHandler.class);
        register(7, CentralTopicHandler.class);
        register(8, ExtendedHandler.class);
    }
}
