/*
 * Transform that copies rectangles as they are, with no transposition applied.
 */
package cn.telnevia.new_.geometry;

import org.eclipse.draw2d.geometry.Rectangle;

public class RectangleCopyOrientation extends BaseTransform {
    @Override
    public Rectangle copyRectangle(Rectangle r) {
        return r.getCopy();
    }
}
