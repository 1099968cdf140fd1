/*
 * Holds an integer value clamped to min..max together with a list of max points, one for each
 * index 0..max-1. getPoint and setPoint copy the Point they hand out or take in, and both setters
 * return whether anything changed.
 */
package cn.telnevia.new_.context;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class ControlPoints {

	private int value;
	private int min, max;
	private List<Point> points;

	public ControlPoints(int min, int max) {
		this.min = min;
		this.max = max;
		this.value = min;
		points = new ArrayList<Point>(this.max);
		for (int i = 0; i < this.max; i++) {
			points.add(new Point());
		}
	}

	public ControlPoints(ControlPoints copyFrom) {
		this(copyFrom.min, copyFrom.max);
		setValue(copyFrom.getValue());
		for (int i = 0; i < max; i++) {
			setPoint(i, copyFrom.getPoint(i));
		}
	}

	public int getValue() {
		return value;
	}

	public boolean setValue(int value) {
		// Clamps before comparing: with min 2 and max 5, setValue(9) stores 5, and a second
		// setValue(9) returns false.
		value = Math.max(min, Math.min(max, value));
		if (value == this.value)
			return false;
		this.value = value;
		return true;
	}

	public Point getPoint(int index) {
		if (index < 0 || index >= points.size())
			return null;
		return new Point(points.get(index));
	}

	public boolean setPoint(int index, Point point) {
		if (point == null || point.equals(points.get(index)))
			return false;
		points.set(index, new Point(point));
		return true;
	}

	public List<Point> getPoints() {
		return new ArrayList<Point>(points);
	}

}
