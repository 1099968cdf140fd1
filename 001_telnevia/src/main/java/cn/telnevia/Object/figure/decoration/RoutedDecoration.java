/*
 * Contract for a line style drawn as a routed connection: index, bounds and hit testing, optional
 * decorations at both ends, source and target topic figures with point offsets, an editable
 * bendpoint list, an offset and a margin.
 */
package cn.telnevia.Object.figure.decoration;

import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.new_.figure.path.LineStyle;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface RoutedDecoration extends LineStyle {

    boolean containsPoint(int x, int y);

    int getIndex();

    void setIndex(int index);

    Rectangle getBounds();

    void setSourceDecoration(Decoration decoration);

    void setTargetDecoration(Decoration decoration);

    Decoration getSourceDecoration();

    Decoration getTargetDecoration();

    void setSourceTerminal(TopicFigure source, Point offset);

    void setTargetTerminal(TopicFigure target, Point offset);

    List<Point> getBendpoints();

    void setBendpoints(List<Point> bendpoints);

    boolean isEmpty();

    int getOffset();

    void setOffset(int offset);

    void setMargin(int margin);

}
