/*
 * Minimal paintable element: a kind code, an alpha, painting onto draw2d Graphics, and disposal.
 */
package cn.telnevia.new_.figure.path;

import org.eclipse.draw2d.Graphics;

public interface ConnectionElement {

    int getKind();

    int getAlpha();

    void setAlpha(int alpha);

    void paint(Graphics graphics);

    void dispose();
}
