/*
 * Declares what a diagram item offers: its topic, its size and location, and one related item.
 */
package cn.telnevia.model.class_;

import cn.telnevia.observable.ObservableElement;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A graphical object.
 */
public interface DiagramItem extends ObservableElement {
	public ImageProvider getTopic();
	public Dimension getSize();
	public void setSize(Dimension size);
	public void setLocation(int x, int y);
	public DiagramItem getRelatedItem();
}
