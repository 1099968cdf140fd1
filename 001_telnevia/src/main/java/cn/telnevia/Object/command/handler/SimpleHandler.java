/*
 * Maps request types 60 to 63 onto the two flags of ModifyExtendCommand, building it for the
 * single target or for the collected topic nodes; other types go to the base handler.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.Object.command.ModifyExtendCommand;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.context.EditorPartBase;

public class SimpleHandler extends BaseHandler {
    public SimpleHandler(EditorPartBase editorPart) {
        super(editorPart);
    }

    @Override
    public void onHeader(Request entry) {
        int kind = entry.getType();
        Command createOperation = null;
        if (kind == 60) {
            createOperation = createOperation(entry, true, false);
        } else if (kind == 61) {
            createOperation = createOperation(entry, false, false);
        } else if (kind == 62) {
            createOperation = createOperation(entry, true, true);
        } else if (kind == 63) {
            createOperation = createOperation(entry, false, true);
        }
        if (createOperation != null) {
            registerListener(createOperation);
        } else {
            super.onHeader(entry);
        }
    }

    /**
     * Type 60 traces as collectNodes(entry, true, false), then filterTopics(list, true, true);
     * types 61 and 63 pass true to collectNodes, so filterTopics receives false.
     */
    public Command createOperation(Request entry, boolean z, boolean z2) {
        if (entry.hasSingleChild()) {
            return new ModifyExtendCommand(resolveNode(entry), z, z2);
        }
        return new ModifyExtendCommand(collectNodes(entry, true, entry.getType() == 61 || entry.getType() == 63), z, z2);
    }
}
