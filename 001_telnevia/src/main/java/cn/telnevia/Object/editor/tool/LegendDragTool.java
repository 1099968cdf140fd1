package cn.telnevia.Object.editor.tool;

import cn.telnevia.Object.editpart.branch.ClassPart;
import cn.telnevia.new_.model.SelectionRequest;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Tool for dragging the legend to a new place on the map (the drag tool of
 * parts that take request 42; the legend's part turns it into a move).
 */
public class LegendDragTool extends MindmapToolBase {
	/** the offset of the legend from the point the drag started at **/
	private Dimension dragOffset = null;

	/** {@inheritDoc} */
	@Override
	public ClassPart getEditPart() {
		return (ClassPart) super.getEditPart();
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivate() {
		super.onActivate();
		//a disabled legend is not put back in its place while the map lays out
		getEditPart().getLegendFigure().setEnabled(false);
		dragOffset = getEditPart().getLegendFigure().getLocation2().getDifference(getLastLocation());
	}

	/** {@inheritDoc} */
	@Override
	public void onDeactivate() {
		getEditPart().getLegendFigure().setEnabled(true);
		getEditPart().refreshLocation();
		super.onDeactivate();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDragMove(Point point) {
		getEditPart().getLegendFigure().setLocation2(point.getTranslated(dragOffset));
		super.onDragMove(point);
	}

	/** {@inheritDoc} */
	@Override
	protected void commit() {
		//the new place, relative to the map as the legend's part keeps it
		Dimension place = getEditPart().getLegendFigure().getLocation2().getDifference(
				getEditPart().getParentPart().getFigureLocation());
		SelectionRequest req = new SelectionRequest(null, -1, new Point(place.width, place.height), false);
		req.addChild(getEditPart());
		handleRequest(req);
		getEditPart().refreshLocation();
		super.commit();
	}
}
