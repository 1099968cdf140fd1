/*
 * Stand-in for GMF's draw2d.ui MapModeGraphics, which no package registry serves:
 * draws figures laid out in the logical units of an IMapMode onto device pixels.
 */
package org.eclipse.gmf.runtime.draw2d.ui.internal.graphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;

public class MapModeGraphics extends ScaledGraphics {
    private final IMapMode mapMode;

    public MapModeGraphics(Graphics graphics, IMapMode mapMode) {
        super(graphics);
        this.mapMode = mapMode;
        scale(mapMode.LPtoDP(1000) / 1000.0);
    }

    public IMapMode getMapMode() {
        return mapMode;
    }
}
