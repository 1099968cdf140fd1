/*
 * Maps edit requests to undoable commands by request type: property entries applied to topics, map
 * styles, links or relationships, topic renames, case-insensitive find-and-replace over titles,
 * notes and subtopic numbering. handleEvent routes each request to one builder; a null result, or
 * a type with no builder, sends the request on to the parent handler, while a built command goes
 * only to registerListener. Numbering reuses the topic property path by wrapping one "numbering"
 * entry in an ItemList.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.model2.SettingEntry;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.Object.command.BoundaryAttributeCommand;
import cn.telnevia.Object.command.NamedValueCommand;
import cn.telnevia.Object.command.SetNotesCommand;
import cn.telnevia.Object.command.SetTextCommand;
import cn.telnevia.Object.command.StringPropertyCommand;
import cn.telnevia.Object.command.interface_.SetAttributeCommand;
import cn.telnevia.Object.editor.registry.HandlerPacket;
import cn.telnevia.Object.editor.registry.ItemList;
import cn.telnevia.Object.editor.registry.TitledPacket;
import cn.telnevia.Object.editpart.branch.LinkPart;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.editpart.branch.RelationPart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.undo.CompositeCommand;
import cn.telnevia.new_.view.ViewBase;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.Request;
import cn.telnevia.Object.editor.registry.TextPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyCommandHandler extends ViewBase {
    /**
     * 构造函数
     *
     * @param host 上下文容器部件
     */
    public ModifyCommandHandler(EditorContext host) {
        super(host);
    }

    /**
     * 处理请求，按请求类型构建对应的命令；无法构建时交给父类处理
     *
     * @param request 请求器
     * @see Command
     */
    @Override
    public void handleEvent(Event request) {
        int type = request.getType();
        Command command = null;

        // Each cast relies on the type: 140 must arrive as an ItemList, 30 as a TextPacket, 111 as
        // a TitledPacket and 142 as a HandlerPacket, or a ClassCastException is thrown.
        if (type == 140) {
            command = buildSubtreeOperation((ItemList) request);
        } else if (type == 30) {
            command = renameTopic((TextPacket) request);
        } else if (type == 111) {
            command = replaceAllText((TitledPacket) request);
        } else if (type == 142) {
            command = buildGraphicOperation((HandlerPacket) request);
        } else if (type == 120 || type == 121 || type == 122) {
            command = buildNumbering((Request) request);
        }
        // A null command covers both an unhandled type and a builder that found nothing to do,
        // such as a rename to the same title.
        if (command != null) {
            registerListener(command);
        } else {
            super.handleEvent(request);
        }
    }

    /**
     * Numbers the subtopics of the selected topics: none (120), automatic (121, as the numbering menu reads -1)
     * or a new numbering (122)
     */
    private Command buildNumbering(Request request) {
        // Only types 120 to 122 reach here, so the final "0" is the value for 120; the entry goes
        // to every selected part whose data is a topic.
        String numbering = request.getType() == 122 ? "1" : request.getType() == 121 ? "-1" : "0";
        return buildBranchOperations(new ItemList(cn.telnevia.Object.action.Messages.NumberingDropdown_Numbering,
                new SettingEntry("numbering", numbering)), request.getChildren());
    }

    /**
     * 修改全部文本方法
     */
    private Command replaceAllText(TitledPacket request) {
        // Returns null when no selected part holds a topic, which makes handleEvent forward the
        // request to the parent handler.
        List nodes = request.getChildren();
        List children = new ArrayList();

        String head = request.getTitle();

        String body = request.getLabel();

        // Each part whose data is a TopicNodeBase gets a SetTextCommand even when its title has no
        // match; other parts are skipped.
        for (EditPartHost part : (List<EditPartHost>) nodes) {
            // 检查部件的数据是否是节点（TopicNodeBase）
            if (part.getData() instanceof TopicNodeBase) {

                TopicNodeBase topicNodeBase = (TopicNodeBase) part.getData();

                //获取备检查文本
                String target = topicNodeBase.getTitle();

                //忽略大小写匹配并替换文本
                Pattern pattern = Pattern.compile(Pattern.quote(head), Pattern.CASE_INSENSITIVE);
                // The search text is quoted so "." or "*" match only themselves, and
                // quoteReplacement keeps "$" and "\" literal; title "Plan A.b", search "a.B" and
                // replacement "$1" give "Plan $1".
                Matcher matcher = pattern.matcher(target);
                target = matcher.replaceAll(Matcher.quoteReplacement(body));
                //把修改后的文本交给设置文本的命令，存入命令列表 children 中

                children.add(new SetTextCommand(topicNodeBase, target));
            }
        }
        //根据命令列表判断返回是空（null）还是复合命令（CompositeCommand）
        return children.isEmpty() ? null : new CompositeCommand(Messages.ModifiablePolicy_ReplaceAll, children);
    }

    /**
     * 编辑子树（operation）方法
     *
     * @param request 子树修改请求
     * @return Command
     * @see ItemList
     */
    private Command buildSubtreeOperation(ItemList request) {
        // An absent or empty entry list yields no command, so the request falls through to the
        // parent handler.
        if (request.getEntries() == null || request.getEntries().isEmpty()) {
            return null;
        }
        // The target part alone picks the branch, tested in this order; a topic target applies the
        // entries to every selected part in getChildren, while map, link and relationship targets
        // change only the target's own data.
        EditPartHost part = request.getTarget();

        //根据部件类型来构建特定命令
        if (part instanceof TopicPart) {
            //节点部件：对所有选中节点设置属性
            return buildBranchOperations(request, request.getChildren());
        }
        if (part instanceof MapEditPart) {
            //映像部件：设置样式属性
            return buildLabelOperations(request, (TopicStyleHolder) part.getData());
        }
        if (part instanceof LinkPart) {
            //连接部件：设置连接属性
            return buildStyleOperations(request, (TopicTree) part.getData());
        }
        if (part instanceof RelationPart) {
            //关系部件：设置关系属性
            return buildJumpOperations(request, (TopicFigure) part.getData());
        }

        //如果部件类型不匹配，返回 null
        return null;
    }

    /**
     * 为每个条目创建 NamedValueCommand，并封装为复合命令
     *
     * @param request 子树修改请求
     * @param model   节点模型
     * @return Command
     * @see ItemList
     * @see TopicFigure
     */
    private Command buildJumpOperations(ItemList request, TopicFigure model) {
        List components = new ArrayList();
        // Entry order is kept: entry i becomes the i-th NamedValueCommand, each given the request
        // name, the relationship model and the entry's key and value.
        for (SettingEntry entry : request.getEntries()) {
            components.add(new NamedValueCommand(
                    request.getName(), model, entry.getKey(), entry.getValue()));
        }
        return new CompositeCommand(request.getName(), components);
    }

    /**
     * 编辑连接
     *
     * @param request 子树修改请求
     * @param model   节点模型
     * @return Command
     * @see ItemList
     * @see BoundaryAttributeCommand
     */
    private Command buildStyleOperations(ItemList request, TopicTree model) {
        List components = new ArrayList();
        // Same shape as the relationship builder, but each entry becomes a
        // BoundaryAttributeCommand on the link's TopicTree.
        for (SettingEntry entry : request.getEntries()) {
            components.add(new BoundaryAttributeCommand(
                    request.getName(), model, entry.getKey(), entry.getValue()));
        }
        return new CompositeCommand(request.getName(), components);
    }

    /**
     * 编辑节点标签方法
     */
    private Command buildLabelOperations(ItemList request, TopicStyleHolder model) {
        List components = new ArrayList();
        // Each entry becomes a SetAttributeCommand on the map's TopicStyleHolder, with the request
        // name as label.
        for (SettingEntry entry : request.getEntries()) {
            components.add(new SetAttributeCommand(
                    request.getName(), model, entry.getKey(), entry.getValue()));
        }
        return new CompositeCommand(request.getName(), components);
    }

    /**
     * 编辑节点内容方法
     *
     * @param request 子树修改定
     * @param parts   所有部件
     * @return Command
     * @see ItemList
     * @see EditPartHost
     */
    private Command buildBranchOperations(ItemList request, List<EditPartHost> parts) {

        // Non-topic parts are dropped: three selected parts, two holding topics, with two entries
        // give two StringPropertyCommands, each over the same two-topic list; with no topics the
        // commands are still built over an empty list.
        List topics = new ArrayList();

        for (EditPartHost part : parts) {

            if (part.getData() instanceof TopicNodeBase) {
                topics.add((TopicNodeBase) part.getData());
            }
        }

        List components = new ArrayList();


        for (SettingEntry entry : request.getEntries()) {
            // 为每个条目创建 StringPropertyCommand 并添加到 components 中
            components.add(new StringPropertyCommand(request.getName(), topics, entry.getKey(), entry.getValue()));
        }

        // 返回 CompositeCommand 对象，将所有编辑操作作为组件封装，并设置命令名称为 request.getName()
        return new CompositeCommand(request.getName(), components);
    }

    /**
     * 创建并返回一个 Command 对象
     *
     * @param request 属性修改请求
     */
    public Command renameTopic(TextPacket request) {

        //获取请求部件并将其数据转换成TopicNodeBase
        TopicNodeBase node = (TopicNodeBase) request.getTarget().getData();
        //获取请求中的新文本
        String newName = request.getName();

        //如果新值与当前文本相同，不操作
        if (newName.equals(node.getTitle())) {
            // Returning null sends the request to the parent handler instead of registering a
            // rename; the comparison is exact and case-sensitive.
            return null;
        } else {
            //否则，创建设置文本的命令
            return new SetTextCommand(node, newName);
        }

    }

    /**
     * 编辑注释方法
     *
     * @param request 注释属性请求
     * @return Command
     * @see HandlerPacket
     * @see Attributes
     * @see SetNotesCommand
     */
    public Command buildGraphicOperation(HandlerPacket request) {
        // The target's data must be a TopicNodeBase; it and the request's Attributes are handed as
        // they are to a SetNotesCommand.
        TopicNodeBase part = (TopicNodeBase) request.getTarget().getData();

        Attributes properties = request.getHandler();

        return new SetNotesCommand(part, properties);
    }
}
