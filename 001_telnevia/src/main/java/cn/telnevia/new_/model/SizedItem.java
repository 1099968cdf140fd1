/*
 * Request that carries a Dimension for a rectangle's size along with its type code.
 */
package cn.telnevia.new_.model;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * 带 size 的 Item，它是 GroupItem 的延伸，包含了一个 Dimension，
 * 用以记录一个矩形区域的大小.
 */
public class SizedItem extends Request {
    private Dimension size;

    public SizedItem(int type, Dimension s) {
        super(type);
        // Shares the caller's Dimension rather than copying it.
        this.size = s;
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }


}
