/*
 * Defines how an item is painted onto a slider control and its preferred size.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 项目渲染器接口
 */
public interface ItemRenderer {
    void paint(GC gc, SliderControl control, Rectangle bounds);

    int getPreferredWidth();

    int getPreferredHeight();
}
