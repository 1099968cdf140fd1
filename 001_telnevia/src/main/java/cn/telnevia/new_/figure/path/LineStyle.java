/*
 * Describes a stylable line through paired getters and setters for its draw2d start and end
 * points, SWT colour, integer width and visibility.
 */
package cn.telnevia.new_.figure.path;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

public interface LineStyle extends Stylable {
     Point getStartPoint();

     Point getEndPoint();

     void setStartPoint(Point p);

     void setEndPoint(Point p);

     Color getColor();

     void setColor(Color color);

     int getWidth();

     void setWidth(int width);

     boolean isVisible();

     void setVisible(boolean visible);
}
