/*
 * Base behaviour for editor tools: it holds the owning editor model, a display label and a lazily
 * created flag recorder, and it turns modifier keys into flags 4, 8 and 2 on that recorder. Child
 * tools are fetched from the host by index, which also selects that command on the host.
 * prepareChild copies the modifier flags down, so a child starts with the parent's key state.
 * refresh and activate are final: they set flag 1 to true or false before calling the onActivate
 * or onDeactivate hooks that subclasses override. Every input handler here is empty, so subclasses
 * override only the events they need.
 */
package cn.telnevia.editor.tool;

import cn.telnevia.editor.EditorResources;
import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.new_.editpart.ModelNode;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.DragInfo;
import cn.telnevia.editor.event.KeyInfo;
import cn.telnevia.editor.event.WheelInfo;
import cn.telnevia.new_.events.BitFlagSource;
import cn.telnevia.new_.events.FlagSource;
import cn.telnevia.new_.model.Request;

import org.eclipse.swt.SWT;

public abstract class AbstractTool implements Tool {
    private EditorModel host = null; // 所属的图形编辑器视图
    private FlagSource recorder = null; // 定义该工具的状态管理器
    private String label = null; // 显示的名字

    public AbstractTool() {
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public EditorModel getViewer() {
        return host;
    }

    @Override
    public void setViewer(EditorModel viewer) {
        this.host = viewer;
    }

    /**
     * 获取当前根元素
     */
    protected ModelNode getContext() {
        // Needs setViewer to have been called first; with no host this dereferences null.
        return host.getRootPart();
    }

    @Override
    public Tool getChild(int i) {
        // Selects command i on the host before returning it, so fetching a child also changes the
        // host's selection.
        host.selectCommand(i);
        return host.getCommand(i);
    }

    /**
     * 按给定工具的层级选中对应的命令
     */
    protected void attachChild(Tool tool) {
        host.selectCommand(tool.getDepth());
    }

    /**
     * Looks up the child and then copies the modifier flags, so a child taken over mid-gesture
     * already knows which of Ctrl/Command, Shift and Alt are held.
     */
    protected Tool resolveChild(int i) {
        Tool child = lookupChild(i);
        return prepareChild(child);
    }

    /**
     * 将标志位4、8、2同步到子工具
     */
    protected Tool prepareChild(Tool child) {
        // Tools that do not extend AbstractTool have no sink, so they are returned with no flags
        // copied.
        if (child instanceof AbstractTool) {
            AbstractTool tool = (AbstractTool) child;
            FlagSource sink = tool.getSink();
            pushFlag(4, sink);
            pushFlag(8, sink);
            pushFlag(2, sink);
        }
        return child;
    }

    protected Tool lookupChild(int i) {
        return host.getCommand(i);
    }

    @Override
    public void cleanup() {
    }

    /**
     * 擦除预览结果和状态
     */
    @Override
    public void eraseFeedback() {
    }

    @Override
    public void handleKeyDown(KeyInfo e) {
        // Key down sets the matching modifier flags, and handleKeyEvent clears them using the same
        // masks.
        applyFlags(e, true);
    }

    @Override
    public void handleKeyEvent(KeyInfo e) {
        applyFlags(e, false);
    }

    /**
     * 按修饰键状态设置标志位4、8、2
     */
    protected void applyFlags(KeyInfo e, boolean state) {
        // Testing stateMask OR keyCode catches both a modifier already held and the modifier key
        // itself being pressed. For example, pressing Shift alone gives keyCode SWT.SHIFT with
        // stateMask 0 and still sets flag 8. Non-modifier keys leave all three flags as they were.
        if (((e.stateMask | e.keyCode) & EditorResources.MASK_COMMAND_OR_CTRL) != 0) {
            getSink().setFlag(4, state);
        }
        if (((e.stateMask | e.keyCode) & SWT.SHIFT) != 0) {
            getSink().setFlag(8, state);
        }
        if (((e.stateMask | e.keyCode) & SWT.ALT) != 0) {
            getSink().setFlag(2, state);
        }
    }

    @Override
    public void keyReleased(KeyInfo e) {
    }

    @Override
    public void handleAction(int id) {
    }

    @Override
    public void handleRequest(Request message) {
    }

    @Override
    public void handleMouseDown(ClickInfo e) {
    }

    @Override
    public void handleMouseUp(ClickInfo e) {
    }

    @Override
    public void handleMouseMove(ClickInfo e) {
    }

    @Override
    public void handleSelection(DragInfo e) {
    }

    @Override
    public void handleDragStart(ClickInfo e) {
    }

    @Override
    public void handleDragEnd(ClickInfo e) {
    }

    @Override
    public void handleDragExit(ClickInfo e) {
    }

    @Override
    public void handleHover(ClickInfo e) {
    }

    @Override
    public void handleClick(ClickInfo e) {
    }

    @Override
    public void handleNotification(WheelInfo e) {
    }

    /**
     * 负责激活的入口。设置标志位1为true后调用onActivate，这里将其作为final，在onActivate中做扩展
     */
    @Override
    public final void refresh() {
        // Flag 1 is raised before the hook runs, so onActivate overrides already see the tool as
        // active.
        getSink().setFlag(1, true);
        onActivate();
    }

    /**
     * 负责反激活的入口，将标志位1设为false并调用onDeactivate。这里将其作为final，在onDeactivate中做扩展
     */
    @Override
    public final void activate() {
        // This entry deactivates: flag 1 goes false before onDeactivate runs.
        getSink().setFlag(1, false);
        onDeactivate();
    }

    protected void onActivate() {
    }

    protected void onDeactivate() {
    }

    public FlagSource getSink() {
        // Created on first use, so getSink never returns null.
        if (this.recorder == null) {
            this.recorder = new BitFlagSource();
        }
        return this.recorder;
    }

    /**
     * 将本工具的指定标志同步到目标状态
     */
    protected void pushFlag(int flag, FlagSource target) {
        // Copies one flag's current value and overwrites the target's value, whether that value
        // was set or not.
        boolean val = getSink().getFlag(flag);
        target.setFlag(flag, val);
    }
}
