/*
 * Contract for a connection element that paints itself onto a Graphics and exposes its painted
 * area, location, scale and integer size, each settable except the area.
 */
package cn.telnevia.Object.figure.decoration;

import cn.telnevia.new_.figure.path.ConnectionElement;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface Decoration extends ConnectionElement {

    void paintDecoration(Graphics g);

    Rectangle getArea();

    Point getLocation();

    void setLocation(Point location);

    double getScale();

    void setScale(double scale);

    int getSize();

    void setSize(int sz);

}
