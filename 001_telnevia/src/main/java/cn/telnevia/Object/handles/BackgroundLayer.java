/*
 * Opaque bottom layer that paints, in order, its background, an optional image at the set opacity
 * and placement, and then every added decoration on top. Each setter repaints the layer at once.
 */
package cn.telnevia.Object.handles;

import cn.telnevia.new_.figure.path.ConnectionElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * Bottom layer of a mind map viewer: paints the background color of the map
 * and the decorations added to it (e.g. the water print of an exported image).
 */
public class BackgroundLayer extends FreeformLayer {

	private List<ConnectionElement> decorations = new ArrayList<ConnectionElement>();

	private Image image = null;

	private int opacity = 255;

	/**
	 * 1 tiles the image, 2 centres it, and any other value, including the default 3, stretches it
	 * over the whole layer.
	 */
	private int position = 3;

	public BackgroundLayer() {
		setOpaque(true);
	}

	public void addDecoration(ConnectionElement decoration) {
		decorations.add(decoration);
		repaint();
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
		repaint();
	}

	public void setPosition(int position) {
		this.position = position;
		repaint();
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (image != null)
			paintImage(graphics);
		for (ConnectionElement decoration : decorations)
			decoration.paint(graphics);
	}

	private void paintImage(Graphics graphics) {
		Rectangle area = getBounds();
		org.eclipse.swt.graphics.Rectangle size = image.getBounds();
		graphics.pushState();
		graphics.setAlpha(opacity);
		if (position == 1) {
			// Tiles from the layer's top-left corner: for bounds 0,0,300,200 and a 128 by 128
			// image, copies start at x 0, 128 and 256 and at y 0 and 128, six in all, the last
			// ones running past the edges.
			for (int x = area.x; x < area.right(); x += size.width)
				for (int y = area.y; y < area.bottom(); y += size.height)
					graphics.drawImage(image, x, y);
		} else if (position == 2) {
			graphics.drawImage(image, area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
		} else {
			graphics.drawImage(image, 0, 0, size.width, size.height, area.x, area.y, area.width, area.height);
		}
		graphics.popState();
	}
}
