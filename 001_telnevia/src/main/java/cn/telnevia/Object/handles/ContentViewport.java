/*
 * Viewport whose contents is an unscaled handle pane holding, under the key "scaled", a scalable
 * pane of numbered layers. Layers are looked up by Integer index in the scalable pane first and in
 * the handle pane second, so a HandleLayer that setLayer moves out of scaling is still found by
 * its index. Scroll ranges are widened by half the visible area on each side.
 */
package cn.telnevia.Object.handles;

import cn.telnevia.mindmap.ValueHolder;
import cn.telnevia.mindmap.ValueListener;
import cn.telnevia.new_.M.figures.MapModeLayeredPane;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.FreeformViewport;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.ScalableFreeformLayeredPane;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeTypes;

/**
 * Viewport of a mind map viewer; its contents is a scalable pane of layers
 * indexed by number, under a handle layer that is not scaled (the selection
 * handles place themselves at zoomed positions).
 */
public class ContentViewport extends FreeformViewport {

	private ScalableFreeformLayeredPane layeredPane;
	private final FreeformLayeredPane handlePane = new FreeformLayeredPane();

	public ContentViewport(int layerCount) {
		layeredPane = new MapModeLayeredPane(MapModeTypes.IDENTITY_MM) {
			@Override
			public Layer getLayer(Object key) {
				Layer layer = super.getLayer(key);
				return layer != null ? layer : handlePane.getLayer(key);
			}
		};
		handlePane.add(layeredPane, "scaled");
		// Layers 0 to layerCount-1 start as empty, transparent FreeformLayers, added in index
		// order.
		for (int i = 0; i < layerCount; i++) {
			FreeformLayer layer = new FreeformLayer();
			layer.setOpaque(false);
			layeredPane.add(layer, Integer.valueOf(i));
		}
		setContents(handlePane);
	}

	public void setLayer(int index, IFigure layer) {
		if (layer instanceof HandleLayer) {
			layeredPane.removeLayer(Integer.valueOf(index));
			handlePane.add(layer, Integer.valueOf(index));
			return;
		}
		IFigure old = layeredPane.getLayer(Integer.valueOf(index));
		if (old != null)
			layeredPane.removeLayer(Integer.valueOf(index));
		// Inserted at child position index as well as under the key, so index must not exceed the
		// scaled pane's current number of children.
		layeredPane.add(layer, Integer.valueOf(index), index);
	}

	/** The map can be scrolled until any of its figures is in the centre of the view. */
	@Override
	protected void readjustScrollBars() {
		FreeformFigure contents = (FreeformFigure) getContents();
		Rectangle clientArea = getClientArea();
		// With a client area of 800 by 600 and an extent of 0,0,1000,1000, the bounds become
		// -400,-300,1800,1600, so the vertical range runs from -300 to 1300 with an extent of 600.
		Rectangle bounds = contents.getFreeformExtent().getCopy().expand(clientArea.width / 2, clientArea.height / 2);
		contents.setFreeformBounds(bounds);
		getVerticalRangeModel().setAll(bounds.y, clientArea.height, bounds.bottom());
		getHorizontalRangeModel().setAll(bounds.x, clientArea.width, bounds.right());
	}

	public ScalableFreeformLayeredPane getLayeredPane() {
		return layeredPane;
	}

	public LayeredPane getLayerManager() {
		return layeredPane;
	}

	public ValueListener getRefreshListener() {
		// Each call makes a new listener; it revalidates and repaints the scaled pane whenever the
		// value changes.
		return new ValueListener() {
			public void valueChanged(ValueHolder holder) {
				layeredPane.revalidate();
				layeredPane.repaint();
			}
		};
	}
}
