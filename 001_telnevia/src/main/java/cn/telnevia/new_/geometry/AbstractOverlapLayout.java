/*
 * Collects movable nodes and fixed nodes with proposed positions. refresh then asks a subclass to
 * detect and resolve overlaps by shifting positions until none remain. After the loop ends, only
 * fixed nodes are written back, through setLocation2; movable positions act only as obstacles.
 * Positions are kept by reference, so subclasses shift them by changing the stored Point objects.
 */
package cn.telnevia.new_.geometry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.telnevia.new_.M.figures.PropertyStore;

import org.eclipse.draw2d.geometry.Point;

public abstract class AbstractOverlapLayout implements OverlapLayout {
    private List<PropertyStore> movable = new ArrayList<PropertyStore>(); // 可移动节点
    private List<PropertyStore> fixed = new ArrayList<PropertyStore>(); // 固钉节点
    private Map<PropertyStore, Point> movablePositions = new HashMap<PropertyStore, Point>(); // 存储移动节点的临时位置
    private Map<PropertyStore, Point> fixedPositions = new HashMap<PropertyStore, Point>(); // 存储固钉节点的建议位置

    public AbstractOverlapLayout() {
    }

    @Override
    public void reset() {
        movable.clear();
        fixed.clear();
        movablePositions.clear();
        fixedPositions.clear();
    }

    @Override
    public void place(PropertyStore node, Point pos) {
        // Adding the same node twice lists it twice but keeps only the latest position in the map.
        movable.add(node);
        movablePositions.put(node, pos);
    }

    @Override
    public void arrange(PropertyStore node, Point pos) {
        fixed.add(node);
        fixedPositions.put(node, pos);
    }

    @Override
    public void refresh() {
        // 调整布局
        while (hasOverlap()) {
            // The loop ends only when hasOverlap returns false, so each shiftNode call must reduce
            // the overlap for refresh to finish.
            shiftNode();
        }
        applyPositions();
    }

    private void applyPositions() {
        // 变更布局
        for (PropertyStore node : fixed) {
            // Movable nodes are never relocated here.
            node.setLocation2(getFixedPosition(node));
        }
    }

    /**
     * 检查固钉节点是否仍与其他节点重叠
     */
    protected abstract boolean hasOverlap();

    protected abstract void shiftNode();

    protected Collection<PropertyStore> getFixedNodes() {
        return fixed;
    }

    protected Collection<PropertyStore> getMovableNodes() {
        return movable;
    }

    @Override
    public Point getFixedPosition(PropertyStore node) {
        return fixedPositions.get(node);
    }

    @Override
    public Point getMovablePosition(PropertyStore node) {
        return movablePositions.get(node);
    }
}
