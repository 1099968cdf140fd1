/*
 * Outlines the bounds as a closed SWT path built by a subclass's buildPath. Hit testing, filling
 * and stroking each rebuild that path from getBounds on the current Display and dispose it after
 * use.
 */
package cn.telnevia.Object.border;

import cn.telnevia.Object.figure.decoration.SizeConstraints;
import cn.telnevia.new_.figure.path.AbstractFigure;
import org.eclipse.swt.graphics.Path;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractBumpBorder
        extends AbstractFigure implements SizeConstraints {
    public AbstractBumpBorder(IFigure figure){
        super(figure);
    }

    public int getMaxSize() {
        return 20;
    }

    public boolean fitsWithin(int width, int height) {
        Path path = new Path(Display.getCurrent());
        buildPath(path, getBounds());

        GC gc = new GC(Display.getCurrent());
        // The hit band is wider than the drawn stroke: a line width of 2 gives an 8-pixel pen.
        gc.setLineWidth(getLineWidth() * 2 + 4);

        // With outline set to true, this checks whether the point (width, height) lies on the
        // widened stroke, not inside the filled area.
        boolean intersects = path.contains(width, height, gc, true);

        gc.dispose();
        path.dispose();
        return intersects;
    }

    public void fillShape(Graphics graphics) {
        Path path = new Path(Display.getCurrent());
        buildPath(path, getBounds());

        // The fill uses the alpha from getPadding, then alpha is set to getAlpha for later
        // drawing.
        graphics.setAlpha(getPadding());
        graphics.fillPath(path);
        graphics.setAlpha(getAlpha());

        path.dispose();
    }

    public void drawShape(Graphics graphics) {
        Path path = new Path(Display.getCurrent());
        buildPath(path, getBounds());

        graphics.drawPath(path);

        path.dispose();
    }

    /**
     * Subclasses append a closed outline within bounds to path; leaving it empty draws nothing.
     */
    protected abstract void buildPath(Path path, Rectangle bounds);
}
