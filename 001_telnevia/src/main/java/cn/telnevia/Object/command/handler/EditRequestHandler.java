/*
 * Turns editing events from the map editor into undoable commands. handleEvent picks a branch by
 * the event's numeric type, casts the event to that branch's packet class, builds one command and
 * hands it to registerListener. A few branches then pass the matching edit part, looked up in the
 * context's saved state, to notifyGroup. Every event, matched or not, is then forwarded to the
 * parent class. showDialog applies background-dialog settings to the canvas's background layer.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.Object.editor.EditorHost;
import cn.telnevia.Object.command.ConnectionStyleCommand;
import cn.telnevia.Object.command.CreateTopicCommand;
import cn.telnevia.Object.command.FigureCommand;
import cn.telnevia.Object.command.ModifyMapIndexCommand;
import cn.telnevia.Object.command.ModifyMarkerDescriptionCommand;
import cn.telnevia.Object.command.ModifyTemplateCommand;
import cn.telnevia.Object.command.ModifyTitleCommand;
import cn.telnevia.Object.dialogs.BackgroundDialog;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.editpart.branch.RelationPart;
import cn.telnevia.Object.handles.ContentViewport;
import cn.telnevia.Object.handles.BackgroundLayer;
import cn.telnevia.Object.editor.registry.ConsolePacket;
import cn.telnevia.Object.editor.registry.NamedElement;
import cn.telnevia.Object.editor.registry.SwapPacket;
import cn.telnevia.Object.editor.registry.TextElement;
import cn.telnevia.Object.editor.registry.ValuePacket;
import cn.telnevia.Object.command.interface_.MergeTopicsCommand;
import cn.telnevia.Object.command.interface_.ToggleLegendCommand;
import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.model.LocatedItem;
import cn.telnevia.new_.model.SelectionRequest;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.view.NotifyingView;
import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

// 作为树对象的EditRequest处理类
public class EditRequestHandler extends NotifyingView {

    public EditRequestHandler(final EditorContext controller) {
        super(controller);
    }

    /**
     * Created on the first showDialog call and reused afterwards, so every later opening shares
     * one dialog instance.
     */
    BackgroundDialog dialog = null;

    // 处理编辑请求
    @Override
    public void handleEvent(Event req) {
        // Each branch casts the event to the packet class its type code implies; an event whose
        // code matches a branch but whose class differs fails with ClassCastException.
        int type = req.getType();
        if (type == 170) { // 创建带链接
            createLinkCommand((ConsolePacket) req);
        } else if (type == 141) { // 创建改变标题命令
            // The title and label builders may return null when the text is unchanged, and the
            // result is registered as returned.
            registerListener(createNameCommand((NamedElement) req));
        } else if (type == 144) {
            registerListener(createTextCommand((TextElement) req));
        } else if (type == 134) {
            // 创建添加链接命令
            addRelationship((SwapPacket) req);
        } else if (type == 143) {
            // 创建添加Tag
            createClassCommand((ValuePacket) req);
        } else if (type == 161 || type == 160) {
            // Codes 160 and 161 lead to the same toggle command; the handler does not tell them
            // apart.
            createInterfaceCommand((Request) req);
        } else if (type == 42) {
            createContainerCommand((SelectionRequest) req);
        } else if (type == 105 || type == 106) {
            createFloatingCommand((LocatedItem) req);
        }
        // Runs after every branch and also for unmatched types, so the base view still sees each
        // event.
        super.handleEvent(req);
    }

    // 实现主题移动时对主题容器的变换
    private void createContainerCommand(SelectionRequest it) {
        MapEditPart host = (MapEditPart) it.getTarget(); // 得到容器
        // The command gets the container's underlying model and the level carried by the selection
        // request.
        ModifyMapIndexCommand command = new ModifyMapIndexCommand(host.getModel().getModel(), it.getLevel());
        registerListener(command);
    }

    private void createFloatingCommand(LocatedItem it) {
        TopicStyleHolder map = getHost().getStyleHolder();
        // The new topic goes under the parent of the editor's owner topic; code 106 passes 2 as
        // the last argument and 105 passes 1.
        CreateTopicCommand command = new CreateTopicCommand(103, map.getOwnerTopic().getParent(), -1, it.getLocation(),
                it.getType() == 106 ? 2 : 1);
        registerListener(command);
        // The edit part is looked up by the topic the command holds, after the command is
        // registered, and is then passed to notifyGroup.
        notifyGroup((EditPartHost) getContext().getSavedState().lookup(command.getTopic()));
    }

    // 实现结构展示的更换
    private void createInterfaceCommand(Request it) {
        MapEditPart host = (MapEditPart) it.getTarget(); // 得到容器
        ChangeNotifier model = host.getModel().getChangeNotifier();
        // Built from the map's change notifier rather than from the map model itself.
        ToggleLegendCommand command = new ToggleLegendCommand(model);
        registerListener(command);
    }

    // 处理Class的关联
    private void createClassCommand(ValuePacket p) {
        // Applies to the editor's own style holder, not to a topic carried by the packet.
        ModifyMarkerDescriptionCommand command = new ModifyMarkerDescriptionCommand(getHost().getStyleHolder(), p.getValue(),
                p.getDescription()); // 创建命令
        registerListener(command);
    }

    // 处理添加局部主题间的关联
    private void addRelationship(SwapPacket packet) {
        ConnectionStyleCommand command = new ConnectionStyleCommand(Messages.MapPolicy_AddRelationship, packet.getFirst(),
                packet.getSecond());
        registerListener(command);
        // 通知添加连结关系
        TopicFigure model = ((FigureCommand) command).getModel();
        notifyGroup((RelationPart) getContext().getSavedState().lookup(model));
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new BackgroundDialog(getHost().getCanvas().getShell());
        }
        // The layer is only changed when open() returns 0; any other result leaves the background
        // as it was.
        if (dialog.open() == 0) {
            // The viewport must be a ContentViewport, and layer index 1 of its layer manager must
            // be a BackgroundLayer.
            BackgroundLayer layer = (BackgroundLayer) ((ContentViewport) getHost().getCanvas().getViewport()).getLayerManager().getLayer(
                    1);
            layer.setOpacity(dialog.getOpacity());
            layer.setPosition(dialog.getPosition());
        }
    }

    // 处理主题构造跳转关系的创建
    protected void createLinkCommand(ConsolePacket packet) {
        MergeTopicsCommand command = new MergeTopicsCommand(getHost().getStyleHolder(), packet.getTargetMap(), packet.getSource());
        registerListener(command);
    }

    // 得到编辑器
    private EditorHost getHost() {
        // Every helper that reaches the editor goes through this cast, so the context's editor
        // view must be an EditorHost.
        return (EditorHost) getContext().getEditorView();
    }

    // 处理GEF的直接式编辑
    protected Command createNameCommand(NamedElement packet) {
        TopicStyleHolder target = packet.getOwner();
        if (target == null) { // 没有拥有者时使用编辑器的默认对象
            target = getHost().getStyleHolder();
        }
        String text = packet.getText();
        // An identical title yields null, so renaming "A" to "A" builds no command; a null text
        // from the packet would throw here.
        if (text.equals(target.getText())) {
            return null;
        }
        return new ModifyTitleCommand(target, text);
    }

    protected Command createTextCommand(TextElement packet) {
        TopicStyleHolder target = packet.getOwner();
        if (target == null) { // 没有拥有者时使用编辑器的默认对象
            target = getHost().getStyleHolder();
        }
        String text = packet.getText();
        // Same rule as createNameCommand, but compared against the settings label, and the result
        // changes the template rather than the title.
        if (text.equals(target.getSettings().getLabel())) {
            return null;
        }
        return new ModifyTemplateCommand(target, text);
    }

}
