/*
 * Declares name-keyed accessors for insets, insets providers, points, sizes, position-change
 * listeners, rectangles and ints, alongside the store's own name, location and area, extending the
 * base property store contract.
 */
package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface PropertyStore extends BasePropertyStore {
	Insets getInsets2(String N);

	InsetsProvider getInsetsProvider(String N);
	void setObject(String N, InsetsProvider O);

	Point getPoint(String N);
	Point getPointOrDefault(String n, Point def);
	Point replacePoint(String N, Point Value);
	void setPoint(String N, Point v);

	void setSize2(String N, int w, int h);

	void setValue(String N, PositionChangeListener value);

	void setEntry(String N, PositionChangeListener value);

	int getInt(String n);

	Rectangle getRectangle(String N, Point location);

	Rectangle getBounds2(String N);

	String getName();

	void remove2(String N);

	Point getLocation2();

	Rectangle getArea();
	Rectangle getBoundsAt(Point p);
	void setLocation2(Point p);

}
