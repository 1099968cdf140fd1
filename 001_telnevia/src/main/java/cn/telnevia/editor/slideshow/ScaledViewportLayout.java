/*
 * Viewport layout that sizes its contents from their minimum or preferred size multiplied by the
 * contents' zoom scale, so the scrolled area covers the zoomed extent. Contents are placed at the
 * client-area origin, shifted back by the view location. On each axis they are at least as large
 * as the client area.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.new_.M.figures.MapModeLayeredPane;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.ViewportLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class ScaledViewportLayout extends ViewportLayout {

	public void layout(IFigure figure) {
		Viewport port = (Viewport) figure;
		IFigure contents = port.getContents();

		if (contents == null)
			return; // No layouting necessary

		// Moving by the negated view location places the contents so that the scrolled-to point
		// sits at the client area's top-left corner.
		Point offset = port.getClientArea().getLocation();
		offset.translate(port.getViewLocation().getNegated());

		Rectangle clientArea = port.getClientArea();

		// A value of -1 leaves that axis unconstrained when the contents are asked for their
		// sizes. A tracked axis passes the client extent instead.
		int hMin = -1, wMin = -1;
		if (port.getContentsTracksHeight()) {
			hMin = clientArea.height;
		}	
		if (port.getContentsTracksWidth()) {
			wMin = clientArea.width;
		}

		Dimension clientSize = port.getClientArea().getSize();

		Dimension min = contents.getMinimumSize(wMin, hMin);
		Dimension pref = contents.getPreferredSize(wMin, hMin);
		
		// Apply the scale of zoomable contents to its sizes
		boolean hasScale = contents instanceof MapModeLayeredPane;
		double scale = 1.0;
		// Rounding up keeps a fractional scaled size from being cut short: a minimum width of 201
		// at scale 1.5 gives 301.5, which is stored as 302.
		if (hasScale) {
			scale = ((MapModeLayeredPane) contents).getScale();
			min.width = (int) Math.ceil(min.width * scale);
			min.height = (int) Math.ceil(min.height * scale);
			pref.width = (int) Math.ceil(pref.width * scale);
			pref.height = (int) Math.ceil(pref.height * scale);
		}

		// A tracked axis grows only to the minimum size, and an untracked axis grows to the
		// preferred size.
		if (port.getContentsTracksHeight()) {
			clientSize.height = Math.max(clientSize.height, min.height);
		} else {
			clientSize.height = Math.max(clientSize.height, pref.height);
		}
		
		if (port.getContentsTracksWidth()) {
			clientSize.width = Math.max(clientSize.width, min.width);
		} else {
			clientSize.width = Math.max(clientSize.width, pref.width);
		}

		contents.setBounds(new Rectangle(offset, clientSize));
	}
}
