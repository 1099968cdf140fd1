/*
 * Adds a closed rectangle one pixel inside the given bounds to an SWT Path by overriding
 * buildPath; getKind returns the fixed code 5.
 */
package cn.telnevia.Object.border;

import org.eclipse.swt.graphics.Path;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A rectangular border path inset one pixel on all sides of the given bounds.
 */
public class InsetBorder extends AbstractBumpBorder {

	public InsetBorder(IFigure figure) {
		super(figure);
	}

	public int getKind() {
		return 5;
	}

    @SuppressWarnings("restriction")
	@Override
	protected void buildPath(Path path, Rectangle bounds) {
        int inset = 1;
        // If either side is 2 pixels or less, the path is left untouched because the inset
        // rectangle would collapse.
        if (bounds.width <= inset * 2 || bounds.height <= inset * 2)
            return;
        // For bounds (0,0,10,6), right() is 10, so the corners are (1,1), (9,1), (9,5) and (1,5).
        path.moveTo(bounds.x + inset, bounds.y + inset);
        path.lineTo(bounds.right() - inset, bounds.y + inset);
        path.lineTo(bounds.right() - inset, bounds.bottom() - inset);
        path.lineTo(bounds.x + inset, bounds.bottom() - inset);
        path.close();
    }

}
