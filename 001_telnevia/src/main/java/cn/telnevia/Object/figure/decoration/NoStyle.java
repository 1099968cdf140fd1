/*
 * Decoration of kind 0 that adds no painting of its own to its base class.
 */
package cn.telnevia.Object.figure.decoration;

import org.eclipse.draw2d.IFigure;

public class NoStyle extends AbstractDecorationStyle {

    public NoStyle(IFigure figure) {
        super(figure);
    }

    public int getKind() {
        return 0;
    }
}
