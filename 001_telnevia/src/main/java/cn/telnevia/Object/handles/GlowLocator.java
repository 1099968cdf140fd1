/*
 * Interface exposing a start point and an end point.
 */
package cn.telnevia.Object.handles;

import org.eclipse.draw2d.geometry.Point;

public interface GlowLocator {

    Point getStartPoint();

    Point getEndPoint();
}
