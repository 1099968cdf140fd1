/*
 * Outlines the bounds, inset by 5 pixels, with a wavy cloud edge. Each side is split into cells of
 * about 46 pixels, and each cell gets two cubic curves, one bulging outward and one inward. The
 * edge is traced clockwise on screen (top, right, bottom, left) and ends at its starting corner.
 */
package cn.telnevia.Object.border;

import org.eclipse.swt.graphics.Path;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class CloudBorder extends AbstractBumpBorder {
    public CloudBorder(IFigure figure){
        super(figure);
    }

    public int getKind() {
        return 2;
    }

    @Override
    protected void buildPath(Path path, Rectangle bounds) {
        int inset = getMaxSize() / 4;

        // If either dimension of the bounds is 10 or less, the path is left empty.
        if(bounds.width <= inset * 2 || bounds.height <= inset * 2) return;

        float innerWidth = bounds.width - inset * 2;
        float innerHeight = bounds.height - inset * 2;

        float cellWidth = 46;
        float cellHeight = 46;

        // Only whole cells are counted, with at least one. For example, a width of 110 gives an
        // inner width of 100, truncated to two columns, and each column is stretched to 50 so the
        // cells fill the side exactly.
        int columnCount = Math.max(1, (int) (innerWidth / cellWidth));
        int rowCount = Math.max(1, (int) (innerHeight / cellHeight));

        float columnWidth = innerWidth / columnCount;
        float rowHeight = innerHeight / rowCount;

        float startX = bounds.x + inset;
        float startY = bounds.y + inset;

        // Control points sit 5 pixels off the side, so each bump peaks 3.75 pixels out (three
        // quarters of the offset), inside the 5-pixel inset.
        float controlDistance = getMaxSize() / 4f;

        path.moveTo(startX, startY);

        float currentX = startX;
        float currentY = startY;

        // Draw top bumps.
        for(int i = 0; i < columnCount; i++){
            // The first half-cell bulges up, out of the shape; the second bulges down into it.
            path.cubicTo(currentX + columnWidth / 8, currentY - controlDistance,
                    currentX + columnWidth * 3 / 8, currentY - controlDistance,
                    currentX + columnWidth / 2, currentY);

            path.cubicTo(currentX + columnWidth * 5 / 8, currentY + controlDistance,
                    currentX + columnWidth * 7 / 8, currentY + controlDistance,
                    currentX + columnWidth, currentY);

            currentX += columnWidth;
        }

        // Draw right bumps.
        for(int i = 0; i < rowCount; i++){
            path.cubicTo(currentX + controlDistance, currentY + rowHeight / 8,
                    currentX + controlDistance, currentY + rowHeight * 3 / 8,
                    currentX, currentY + rowHeight / 2);

            // On the right side, the second half of each cell bends back inward, toward smaller x.
            path.cubicTo(currentX - controlDistance, currentY + rowHeight * 5 / 8,
                    currentX - controlDistance, currentY + rowHeight * 7 / 8,
                    currentX, currentY + rowHeight);

            currentY += rowHeight;
        }

        // Draw bottom bumps.
        for(int i = 0; i < columnCount; i++){
            path.cubicTo(currentX - columnWidth / 8, currentY + controlDistance,
                    currentX - columnWidth * 3 / 8, currentY + controlDistance,
                    currentX - columnWidth / 2, currentY);

            path.cubicTo(currentX - columnWidth * 5 / 8, currentY - controlDistance,
                    currentX - columnWidth * 7 / 8, currentY - controlDistance,
                    currentX - columnWidth, currentY);

            currentX -= columnWidth;
        }

        // Draw left bumps.
        for(int i = 0; i < rowCount; i++){
            path.cubicTo(currentX - controlDistance, currentY - rowHeight / 8,
                    currentX - controlDistance, currentY - rowHeight * 3 / 8,
                    currentX, currentY - rowHeight / 2);

            path.cubicTo(currentX + controlDistance, currentY - rowHeight * 5 / 8,
                    currentX + controlDistance, currentY - rowHeight * 7 / 8,
                    currentX, currentY - rowHeight);

            currentY -= rowHeight;
        }

        // Opposite sides take the same number of steps in opposite directions, so the pen is back
        // at the start before closing.
        path.close();
    }
}
