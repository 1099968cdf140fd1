/*
 * Outlines the bounds, inset by 12 pixels, with scallops. Cells are about 46 pixels wide along the
 * top and bottom and about 34 pixels tall along the left and right, and each cell gets one outward
 * cubic arc. Sides are traced clockwise on screen from the top-left corner, and the path is
 * closed.
 */
package cn.telnevia.Object.border;

import org.eclipse.swt.graphics.Path;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class ScallopBorder2 extends AbstractBumpBorder {
    public ScallopBorder2(IFigure figure){
        super(figure);
    }

    public int getKind() {
        return 1;
    }

    @Override
    protected void buildPath(Path path, Rectangle bounds) {
        // In integer math, 20 * 3 / 5 gives 12, so if either dimension of the bounds is 24 or
        // less, the path is left empty.
        int inset = getMaxSize() * 3 / 5;

        if(bounds.width <= inset * 2 || bounds.height <= inset * 2) return;

        float innerWidth = bounds.width - inset * 2;
        float innerHeight = bounds.height - inset * 2;

        float cellWidth = 46;
        float cellHeight = 34;

        int columnCount = Math.max(1, (int) (innerWidth / cellWidth));
        // For example, a height of 80 leaves 56 inside, which gives one row of 56 because 56 / 34
        // truncates to 1.
        int rowCount = Math.max(1, (int) (innerHeight / cellHeight));

        float columnWidth = innerWidth / columnCount;
        float rowHeight = innerHeight / rowCount;

        float startX = bounds.x + inset;
        float startY = bounds.y + inset;

        path.moveTo(startX, startY);

        float currentX = startX;
        float currentY = startY;

        // Draw top outward arcs.
        for(int i = 0; i < columnCount; i++){
            // Both control points sit inset pixels out, so each arc peaks at 9 pixels (three
            // quarters of 12) and stays within the bounds.
            path.cubicTo(currentX + columnWidth / 4, currentY - inset,
                    currentX + columnWidth * 3 / 4, currentY - inset,
                    currentX + columnWidth, currentY);

            currentX += columnWidth;
        }

        // Draw right outward arcs.
        for(int i = 0; i < rowCount; i++){
            path.cubicTo(currentX + inset, currentY + rowHeight / 4,
                    currentX + inset, currentY + rowHeight * 3 / 4,
                    currentX, currentY + rowHeight);

            currentY += rowHeight;
        }

        // Draw bottom outward arcs.
        for(int i = 0; i < columnCount; i++){
            path.cubicTo(currentX - columnWidth / 4, currentY + inset,
                    currentX - columnWidth * 3 / 4, currentY + inset,
                    currentX - columnWidth, currentY);

            currentX -= columnWidth;
        }

        // Draw left outward arcs.
        for(int i = 0; i < rowCount; i++){
            path.cubicTo(currentX - inset, currentY - rowHeight / 4,
                    currentX - inset, currentY - rowHeight * 3 / 4,
                    currentX, currentY - rowHeight);

            currentY -= rowHeight;
        }

        // The four loops return the pen to the start corner, so closing the path ends the last arc
        // there.
        path.close();
    }
}
