/*
 * Handles type 42 requests by registering a MoveLegendCommand for the target class part's model at
 * the request's location; other types go to the parent handler.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.Object.editpart.branch.ClassPart;
import cn.telnevia.Object.command.interface_.MoveLegendCommand;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.view.ViewBase;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.model.SelectionRequest;

public class StyleCommandHandler extends ViewBase {

    /**
     * 构造函数
     *
     * @param host 编辑请求器
     */
    public StyleCommandHandler(EditorContext host) {
        super(host);
    }

    /**
     * 获取请求中的类部件对象
     */
    protected ClassPart toStyleEvent(Request request) {
        return (ClassPart) request.getTarget();
    }

    /**
     * 获取类部件的模型
     */
    protected ChangeNotifier getStyleModel(Request request) {
        // The model is read through the request's target each time, so the target decides which
        // model moves.
        return toStyleEvent(request).getClassModel();
    }

    /**
     * 处理事件
     *
     * @param request 请求器
     */
    @Override
    public void handleEvent(Event request) {
        // A type 42 request must be a SelectionRequest whose target is a ClassPart, or the casts
        // throw; it is not also passed to the parent handler.
        if (request.getType() == 42) {
            applyStyleChange((SelectionRequest) request);
        } else {
            super.handleEvent(request);
        }
    }

    /**
     * 应用节点变化
     */
    private void applyStyleChange(SelectionRequest request) {
        ChangeNotifier map = getStyleModel(request);
        registerListener(new MoveLegendCommand(map, request.getLocation()));
    }
}
