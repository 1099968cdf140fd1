package cn.telnevia.Object.handles;

import cn.telnevia.new_.figure.path.ConnectionElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;

/**
 * Bottom layer of a mind map viewer: paints the background color of the map
 * and the decorations added to it (e.g. the water print of an exported image).
 */
public class BackgroundLayer extends FreeformLayer {

	private List<ConnectionElement> decorations = new ArrayList<ConnectionElement>();

	public BackgroundLayer() {
		setOpaque(true);
	}

	public void addDecoration(ConnectionElement decoration) {
		decorations.add(decoration);
		repaint();
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		for (ConnectionElement decoration : decorations)
			decoration.paint(graphics);
	}
}
