/*
 * A LocatedItem recording the part it came from, a level and a flag; the flag also sets the event
 * type at construction.
 */
package cn.telnevia.new_.model;

import cn.telnevia.new_.editpart.TreeNode;

import org.eclipse.draw2d.geometry.Point;

/**
 * 带标记的 LocatedItem，记录原 part、级别和一个 flag.
 * type 由 flag 决定：true 为 43，false 为 42.
 */
public class SelectionRequest extends LocatedItem {

    private boolean flag;

    private int level;

    private TreeNode part; // 原 part 记录.

    public SelectionRequest(TreeNode part, int level, Point location, boolean flag) {
        // The type is fixed here; a later setFlag changes the flag only, not the type.
        super(flag ? 43 : 42,
                location);
        this.part = part;
        this.level = level;
        this.flag = flag;
    }

    public SelectionRequest(int type) {
        // This form leaves the location and the part null, the level 0 and the flag false.
        super(type, null);
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TreeNode getPart() {
        return part;
    }

    public void setPart(TreeNode part) {
        this.part = part;
    }

}
