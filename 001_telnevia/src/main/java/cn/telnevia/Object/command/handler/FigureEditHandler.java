/*
 * Turns requests on an image attached to a topic into undoable commands: resizing it, moving or
 * copying it to another topic, and adding images to a set of selected topics. The protected
 * getters walk from the request's target, which must be an ImagePart, to its diagram item and to
 * the model of the topic that owns it. handleEvent dispatches by type code and always forwards to
 * the parent class.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.Object.command.ImageSizeCommand;
import cn.telnevia.Object.command.MoveMarkerCommand;
import cn.telnevia.Object.command.AddImageCommand;
import cn.telnevia.Object.editpart.branch.ImagePart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.editor.registry.StatePacket;
import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.model.SelectionRequest;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.model.SizedItem;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.view.NotifyingView;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;

// 处理对图片对象的请求处理类
public class FigureEditHandler extends NotifyingView {
    public FigureEditHandler(final EditorContext controller) {
        super(controller);
    }

    protected ImagePart getImagePart(Request req) {
        return (ImagePart) req.getTarget();
    }

    protected DiagramItem getLayout(Request req) {
        return getImagePart(req).getTopicItem();
    }

    protected TopicPart getFigureSegment(Request req) {
        // Goes through the image part's topic part to its model part, which getContainerModel then
        // asks for its topic model.
        return getImagePart(req).getTopicPart().getModelPart();
    }

    protected TopicNodeBase getContainerModel(Request req) {
        TopicPart owner = getFigureSegment(req);
        return owner.getTopicModel();
    }

    @Override
    public void handleEvent(Event request) {
        if (request.getType() == 32) {// 大小的调整
            createResizeCommand((SizedItem) request);
        } else if (request.getType() == 42 || request.getType() == 43) {
            // Codes 42 and 43 share one handler; the choice between copy and move comes from the
            // request's flag, not from the code.
            createFigureCommand((SelectionRequest) request);
        } else if (request.getType() == 132 || request.getType() == 130) {
            createMarkerCommand((StatePacket) request);
        }
        super.handleEvent(request);
    }

    // 将图片移动到指定的目的地
    private void createFigureCommand(SelectionRequest it) {
        DiagramItem layout = getLayout(it); // 图层类
        TopicNodeBase sourceOwner = getContainerModel(it);
        // The drop target is the data of the request's part, which must be a topic model or the
        // cast fails.
        TopicNodeBase targetOwner = (TopicNodeBase) it.getPart().getData(); // 得到目的拥有者
        Dimension constrains = layout.getSize(); // 或得相应的尺寸
        // 处理复制相关的内容
        if (it.isFlag()) {
            // A copy keeps the image's current size and gets its own name so its label reads as a
            // copy.
            Command e2 = new AddImageCommand(targetOwner, layout.getTopic(), constrains);
            e2.setName(Messages.ImagePolicy_CopyMarker); // 变更相关的名称
            registerListener(e2); // 注册编辑命令
        } else {
            // A move hands over the whole diagram item along with both owners.
            Command e1 = new MoveMarkerCommand(sourceOwner, targetOwner, layout);
            registerListener(e1);
        }
        // The target owner's edit part is notified after either a copy or a move.
        notifyGroup((EditPartHost) getContext().getSavedState().lookup(targetOwner));
    }

    private void createMarkerCommand(StatePacket it) {
        List<TopicNodeBase> topics = new ArrayList<TopicNodeBase>();
        for (EditPartHost part : it.getChildren()) {
            // Children whose data is not a topic are skipped, so the list is empty when no topic
            // is among them.
            if (part.getData() instanceof TopicNodeBase) {
                topics.add((TopicNodeBase) part.getData());
            }
        }
        // No size is passed here, unlike the copy path, which passes the existing size.
        registerListener(new AddImageCommand(topics, it.getState(), null));
    }

    private void createResizeCommand(SizedItem it) {
        DiagramItem layout = getLayout(it); // 图层类
        TopicNodeBase owner = getContainerModel(it);
        // The new size comes from the request, while the item and its owner come from the image
        // part.
        Dimension constrains = it.getSize();
        ImageSizeCommand command = new ImageSizeCommand(layout, owner, constrains);
        registerListener(command);
    }
}
