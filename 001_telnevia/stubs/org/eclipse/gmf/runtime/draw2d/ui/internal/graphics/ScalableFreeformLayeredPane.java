/*
 * Stand-in for GMF's draw2d.ui ScalableFreeformLayeredPane, which no package registry serves:
 * Draw2D's ScalableFreeformLayeredPane whose children are painted through a map-mode
 * Graphics and then a scaled Graphics that subclasses create.
 */
package org.eclipse.gmf.runtime.draw2d.ui.internal.graphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;

public class ScalableFreeformLayeredPane extends org.eclipse.draw2d.ScalableFreeformLayeredPane {
    private final IMapMode mapMode;

    public ScalableFreeformLayeredPane(IMapMode mapMode) {
        this.mapMode = mapMode;
    }

    public IMapMode getMapMode() {
        return mapMode;
    }

    protected MapModeGraphics createMapModeGraphics(Graphics graphics) {
        return new MapModeGraphics(graphics, mapMode);
    }

    protected ScaledGraphics createScaledGraphics(MapModeGraphics graphics) {
        return new ScaledGraphics(graphics);
    }

    @Override
    protected void paintClientArea(Graphics graphics) {
        if (getChildren().isEmpty()) {
            return;
        }
        MapModeGraphics mapModeGraphics = createMapModeGraphics(graphics);
        ScaledGraphics scaled = createScaledGraphics(mapModeGraphics);
        scaled.scale(getScale());
        scaled.pushState();
        paintChildren(scaled);
        scaled.popState();
        scaled.dispose();
        mapModeGraphics.dispose();
        graphics.restoreState();
    }
}
