/*
 * Scalable freeform layered pane from GMF that paints through this program's own graphics wrappers
 * in place of the default ones. The map-mode layer wraps the incoming Graphics with the pane's map
 * mode, and the scaled layer wraps that map-mode layer. TextMeasurer.disableAdvanced peels off
 * these same two wrappers.
 */
package cn.telnevia.new_.M.figures;

import cn.telnevia.graphics.MapModeForwardingGraphics;
import cn.telnevia.graphics.ScaledPathGraphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.gmf.runtime.draw2d.ui.internal.graphics.MapModeGraphics;
import org.eclipse.gmf.runtime.draw2d.ui.internal.graphics.ScalableFreeformLayeredPane;
import org.eclipse.gmf.runtime.draw2d.ui.internal.graphics.ScaledGraphics;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;

public class MapModeLayeredPane extends ScalableFreeformLayeredPane {

	public MapModeLayeredPane(IMapMode mapMode) {
		super(mapMode);
	}

	@Override
	protected ScaledGraphics createScaledGraphics(MapModeGraphics g) {
		return new ScaledPathGraphics(g);
	}

	@Override
	protected MapModeGraphics createMapModeGraphics(Graphics graphics) {
		return new MapModeForwardingGraphics(graphics, getMapMode());
	}
	
}
