/*
 * Keeps a figure's named connection anchors in a map created on the first add, and turns a name
 * and a destination into an anchor location.
 */
package cn.telnevia.new_.M.figures;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class AnchorFigure
		extends
		PositionedFigure implements AnchorHolder {

	private Map<String, SidedAnchor> anchors = null;

	@Override
	public SidedAnchor getAnchor(String name) {
		return anchors == null ? null : anchors.get(name);
	}

	public Point computeAnchorPoint(String name, Point dest) {
		return computeAnchorPoint(name, dest, null);
	}

	/**
	 * Returns null for an unknown name. Without an owner rectangle, the anchor places itself
	 * against its own figure; with one, it places itself against the given rectangle.
	 */
	public Point computeAnchorPoint(String name, Point dest, Rectangle owner) {
		SidedAnchor anchor = getAnchor(name);
		if (anchor == null) {
			return null;
		}
		return owner == null ? anchor.getLocation(dest) : anchor.getAnchorLocation(dest, owner);
	}

	/**
	 * A second add under the same name replaces the earlier anchor.
	 */
	@Override
	public void addAnchor(String name, SidedAnchor anchor) {
		if (anchors == null) {
			anchors = new HashMap<String, SidedAnchor>();
		}
		anchors.put(name, anchor);
	}

	@Override
	public SidedAnchor removeAnchor(String name) {
		if (anchors != null) {
			return anchors.remove(name);
		}
		return null;
	}
}
