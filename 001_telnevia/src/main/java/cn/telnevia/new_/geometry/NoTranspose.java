/*
 * Layout step that reports no overlap and never shifts any node.
 */
package cn.telnevia.new_.geometry;

/**
 * 不进行处理.
 */
public class NoTranspose extends AbstractOverlapLayout {
    @Override
    protected boolean hasOverlap() {
        return false;
    }

    @Override
    protected void shiftNode() {
    }
}
