/*
 * Positions PropertyStore nodes through reset, place, arrange and refresh calls, and looks up a
 * node's fixed and movable positions.
 */
package cn.telnevia.new_.geometry;

import cn.telnevia.new_.M.figures.PropertyStore;
import org.eclipse.draw2d.geometry.Point;

public interface OverlapLayout {
    void reset();

    void place(PropertyStore memento, Point info);

    void arrange(PropertyStore memento, Point relocation);

    void refresh();

    Point getFixedPosition(PropertyStore node);

    Point getMovablePosition(PropertyStore node);
}
