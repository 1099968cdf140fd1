package cn.telnevia.Object.border;

import org.eclipse.swt.graphics.Path;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A border whose outline is made of scallops on all four sides.
 */
public class ScallopBorder extends AbstractBumpBorder {

    public ScallopBorder(IFigure parent) {
        super(parent);
    }

    public int getKind() {
        return 3;
    }

    @SuppressWarnings("restriction")
    @Override
    protected void buildPath(Path path, Rectangle bounds) {
        int x = bounds.x;
        int y = bounds.y;
        int width = bounds.width;
        int height = bounds.height;
        // This is the depth of every scallop on all four sides. Control points are pulled this far
        // toward the interior, so the scallops curve inward.
        final int xInset = 10;
        int xOffset;
        int yOffset;
        float x1, y1, x2, y2, step, yStep;
        float skip = 40;

        // Each side needs room for at least one 40-pixel scallop; smaller bounds add nothing to
        // the path.
        if (width < skip || height < skip) {
            return;
        }

        // This is the scallop count per side. For example, width 130 gives 3 scallops of 43
        // pixels, and the leftover pixel is spanned by the first curve of the next side.
        xOffset = width / (int) skip;
        yOffset = height / (int) skip;
        // integer division: each scallop spans a whole number of pixels
        step = width / xOffset;
        yStep = height / yOffset;
        // Control points at a quarter and at three quarters of each step keep every scallop
        // symmetric.
        x1 = x + step / 4;
        x2 = x + step - step / 4;

        path.moveTo(x, y);
        int x3 = (int) (x + step);
        for (int i = 1; i <= xOffset; i++) {
            // draw top row of scallops in the clockwise direction
            path.cubicTo(x1, y + xInset, x2, y + xInset, x3, y);
            x1 += step;
            x2 += step;
            x3 += step;
        }

        int x4 = bounds.right();
        y1 = y + yStep / 4;
        y2 = y + yStep - yStep / 4;
        int y3 = (int) (y + yStep);
        for (int i = 1; i <= yOffset; i++) {
            // draw right side of scallops in the clockwise direction
            path.cubicTo(x4 - xInset, y1, x4 - xInset, y2, x4, y3);
            y1 += yStep;
            y2 += yStep;
            y3 += yStep;
        }

        int y5 = bounds.bottom();
        x1 = x4 - step / 4;
        x2 = x4 - step + step / 4;
        int x6 = (int) (x4 - step);
        for (int i = 1; i <= xOffset; i++) {
            // draw bottom of scallops in the counter-clockwise direction
            path.cubicTo(x1, y5 - xInset, x2, y5 - xInset, x6, y5);
            x1 -= step;
            x2 -= step;
            x6 -= step;
        }

        int x7 = bounds.x;
        y1 = y5 - yStep / 4;
        y2 = y5 - yStep + yStep / 4;
        int y6 = (int) (y5 - yStep);
        for (int i = 1; i <= yOffset; i++) {
            // draw left side of scallops in the counter-clockwise direction
            path.cubicTo(x7 + xInset, y1, x7 + xInset, y2, x7, y6);
            y1 -= yStep;
            y2 -= yStep;
            y6 -= yStep;
        }
        path.close();
    }

}
