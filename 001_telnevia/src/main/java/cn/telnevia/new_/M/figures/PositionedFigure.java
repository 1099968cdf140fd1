/*
 * Figure that places named points, each given as insets from its top-left corner, and reports when
 * they move. An InsetsProvider per name supplies the insets; with none, the point sits at the
 * middle of the preferred size. Setting a point moves the whole figure, and the move listener then
 * compares each watched name with its last recorded location and notifies that name's listeners.
 * One current name, starting as the reference center, drives the unnamed helpers such as
 * getLocation2 and getArea.
 */
package cn.telnevia.new_.M.figures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.telnevia.new_.geometry.GeometryUtil;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class PositionedFigure extends NotifierFigure implements PropertyStore {

	/**
	 * Listeners per point name; this stays null until the first registration and becomes null
	 * again after dispose.
	 */
	protected Map<String, List<PositionChangeListener>> positionListeners = null;
	private Map<String, Point> lastLocations = null;
	
	private Map<String, InsetsProvider> insetsProviders = null;
	private String name = "reference.center";
	
	public PositionedFigure() {
		super();
		setObject(getName(), new InsetsProvider() {
			public Insets computeInsets(IFigure owner) {
				return getDefaultInsets();
			}
		});
		addFigureListener(new FigureListener() {
			public void figureMoved(IFigure source) {
				firePositionChanges();
			}
		});
		lastLocations = new HashMap<String, Point>();
	}

	public Insets getInsets2(String name) {
		InsetsProvider provider = getInsetsProvider(name);
		if (provider != null) {
			Insets result = provider.computeInsets(this);
			return result != null ? result : getDefaultInsets();
		}
		return getDefaultInsets();
	}

	/**
	 * Example: a preferred size of 7x5 gives left 3, top 2, right 4 and bottom 3. Each pair of
	 * opposite sides adds up to the size, and the point is the centre rounded down.
	 */
	protected Insets getDefaultInsets() {
		Dimension size = getPreferredSize();
		Insets result = new Insets(size.height / 2, size.width / 2, 0, 0);
		result.bottom = size.height - result.top;
		result.right = size.width - result.left;
		return result;
	}

	public InsetsProvider getInsetsProvider(String name) {
		if (insetsProviders == null) {
			insetsProviders = new HashMap<String, InsetsProvider>();
		}
		return insetsProviders.get(name);
	}

	public void setObject(String name, InsetsProvider value) {
		if (insetsProviders == null) {
			insetsProviders = new HashMap<String, InsetsProvider>();
		}
		insetsProviders.put(name, value);
	}

	/**
	 * The point is the given corner shifted by the left and top insets, so corner (10,20) with
	 * left 3 and top 2 gives (13,22).
	 */
	public Point getPointOrDefault(String name, Point orDefault) {
		Insets insets = getInsets2(name);
		return orDefault.getTranslated(insets.left, insets.top);
	}
	
	/**
	 * Inverse of getPointOrDefault: point (13,22) with the same insets gives corner (10,20).
	 */
	public Point replacePoint(String name, Point location) {
		Insets insets = getInsets2(name);
		return location.getTranslated(-insets.left, -insets.top);
	}

	public Point getPoint(String name) {
		return getPointOrDefault(name, getLocation());
	}
	
	public void setPoint(String name, Point location) {
		if (location == null) {
			return;
		}
		// The old point is recorded before the move, so the move listener can report both the old
		// and the new location.
		lastLocations.put(name, getPoint(name));
		setLocation(replacePoint(name, location));
	}
	
	public void setSize2(String name, int x, int y) {
		setPoint(name, new Point(x, y));
	}

	public void setValue(String name, PositionChangeListener l) {
		if (positionListeners == null) {
			positionListeners = new HashMap<String, List<PositionChangeListener>>();
		}
		List<PositionChangeListener> listeners = positionListeners.get(name);
		if (listeners == null) {
			listeners = new ArrayList<PositionChangeListener>();
			positionListeners.put(name, listeners);
		}
		listeners.add(l);
	}

	public void setEntry(String name, PositionChangeListener l) {
		if (positionListeners == null) {
			return;
		}
		positionListeners.get(name).remove(l);
	}
	
	/**
	 * A name whose point equals its recorded one is skipped. A name never recorded is always
	 * reported, with a null old location. The point is recorded after notifying, so each move is
	 * reported once.
	 */
	public void firePositionChanges() {
		if (positionListeners == null) {
			return;
		}
		Set<String> keys = positionListeners.keySet();
		for (String key : keys) {
			Point lastLocation = lastLocations.get(key);
			Point location = getPoint(key);
			if (lastLocation != null && lastLocation.equals(location)) {
				continue;
			}
			List<PositionChangeListener> listeners = positionListeners.get(key);
			if (listeners != null) {
				PositionChangeEvent event = new PositionChangeEvent(this, key,
						lastLocation, location);
				for (PositionChangeListener l : listeners) {
					l.onPositionChanged(event);
				}
			}
			lastLocations.put(key, location);
		}
	}

	public int getInt(String key) {
		return GeometryUtil.directionOf(getPoint(key), getReferenceCenter());
	}
	
	public Point getReferencePoint() {
		return getPoint("reference.center");
	}

	/**
	 * Prefers a parent that provides a reference center, then the centre of the parent's bounds;
	 * only a figure with no parent falls back to its own reference point.
	 */
	public Point getReferenceCenter() {
		if (getParent() instanceof ReferenceCenterProvider) {
			return ((ReferenceCenterProvider) getParent()).getReferenceCenter();
		}
		else if (getParent() != null) {
			return getParent().getBounds().getCenter();
		}
		return getPoint("reference.center");
	}
	
	public Rectangle getRectangle(String name, Point location) {
		return GeometryUtil.rectangleFromInsets(location, getInsets2(name));
	}

	public Rectangle getBounds2(String name) {
		return getRectangle(name, getPoint(name));
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Switches the current name only when a provider is registered under it; any other name is
	 * ignored.
	 */
	public void remove2(String name) {
		if (insetsProviders == null || !insetsProviders.keySet().contains(name)) {
			return;
		}
		this.name = name;
	}

	public Point getLocation2() {
		return getPoint(getName());
	}
	
	public void setLocation2(Point location) {
		setPoint(getName(), location);
	}

	/**
	 * Width is left plus right and height is top plus bottom, so default insets give back the
	 * preferred size.
	 */
	public Dimension getNodeSize() {
		Insets insets = getInsets2(getName());
		return new Dimension(insets.getWidth(), insets.getHeight());
	}

	public Rectangle getArea() {
		return getBounds2(getName());
	}

	public Rectangle getBoundsAt(Point location) {
		return getRectangle(getName(), location);
	}

	@Override
	public void dispose() {
		if (positionListeners != null) {
			positionListeners.clear();
			positionListeners = null;
		}
		if (getParent() != null) {
			getParent().remove(this);
		}
		super.dispose();
	}

}
