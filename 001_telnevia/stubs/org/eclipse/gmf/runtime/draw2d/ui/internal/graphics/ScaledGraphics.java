/*
 * Stand-in for GMF's draw2d.ui ScaledGraphics, which no package registry serves:
 * Draw2D's own ScaledGraphics does the scaling; this one also hands out the
 * wrapped Graphics to its subclasses.
 */
package org.eclipse.gmf.runtime.draw2d.ui.internal.graphics;

import org.eclipse.draw2d.Graphics;

public class ScaledGraphics extends org.eclipse.draw2d.ScaledGraphics {
    private final Graphics graphics;

    public ScaledGraphics(Graphics graphics) {
        super(graphics);
        this.graphics = graphics;
    }

    protected Graphics getGraphics() {
        return graphics;
    }
}
