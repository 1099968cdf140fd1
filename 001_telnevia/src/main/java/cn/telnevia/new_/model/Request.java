/*
 * An Event that holds a lazily created list of EditPartHost children and the index of the selected
 * child. addChild never adds a duplicate and selects the child it was given. addChildren appends
 * every node without checking for duplicates and selects the first child only when nothing is
 * selected yet. getTarget returns the selected child, or null while the list is empty.
 */
package cn.telnevia.new_.model;

import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.EditPartHost;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupItem 是 Item 的延伸，着眼于「容器」的需要，里面装载了若干 EditPartHost
 * 的引用，并记录其中被选中的一个.
 */
public class Request extends Event {
    /**
     * 记录集合体中的选中位置，-1 表示尚未选择.
     */
    private int selectedIndex = -1;

    /**
     * 容器中的 children，仅在需要时才创建.
     */
    private List<EditPartHost> children = null;

    public Request(int type) {
        super(type);
    }

    public Request(int type, EditPartHost host) {
        // The single host becomes child 0 and is selected.
        this(type);
        addChild(host);
    }

    public Request(int type, List<TreeNode> hosts) {
        this(type);
        addChildren(hosts);
    }

    /**
     * 返回当前选择的 EditPartHost，如果没有 child，返回 null.
     */
    public EditPartHost getTarget() {
        if (children == null || children.isEmpty()) {
            return null;
        }
        // addChild and addChildren both leave selectedIndex inside the list whenever it has
        // children, so this get does not go out of range through them.
        return children.get(selectedIndex);
    }

    /**
     * 在已有的集合体中添加新的 edit-part, 如果 child 已经存在, 则将其定义为被选择对象
     */
    public void addChild(EditPartHost child) {
        if (children == null) {
            // 仅仅在真正需要的时候才创建这个dynamic list.
            children = new ArrayList<EditPartHost>();
        }
        // indexOf compares with equals; with children [a,b], addChild(a) adds nothing and selects
        // 0, while addChild(c) gives [a,b,c] and selects 2.
        int index = children.indexOf(child);
        if (index < 0) {
            children.add(child);
            selectedIndex = children.size() - 1;
        } else {
            // 同时定义该 child 为选中状态
            selectedIndex = index;
        }
    }

    public List<EditPartHost> getChildren() {
        // Returns the live list itself, or null if nothing was ever added.
        return children;
    }

    public void addChildren(List<TreeNode> children) {
        if (this.children == null) {
            this.children = new ArrayList<EditPartHost>();
        }
        for (TreeNode part : children) {
            // Each node is cast to EditPartHost, so a node that is not one throws
            // ClassCastException; duplicates are added again.
            this.children.add((EditPartHost) part);
        }
        // An existing selection is kept; on an empty request, adding [a,b] selects index 0.
        if (this.children.size() > 0 && selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    public boolean hasSingleChild() {
        if (children == null)
            return false;
        return children.size() == 1;
    }

    public boolean isMultiple() {
        return children != null && children.size() > 1;
    }

    public boolean isEmpty() {
        return children == null || children.isEmpty();
    }
}
