/*
 * Wraps an ImageProvider as a diagram item with an optional explicit size; without one, getSize
 * falls back to the provider's preferred size. setSize fires PROP_RESIZE_IMAGE through the
 * notifier only when the size actually changes.
 */
package cn.telnevia.model.class_;

import cn.telnevia.connection.BaseObject;

import org.eclipse.draw2d.geometry.Dimension;

public class ResizableImage extends BaseObject implements DiagramItem {
	
	private Dimension size;
	
	public ResizableImage(ImageProvider image) {
		this(image, null);
	}
	
	public ResizableImage(ImageProvider image, Dimension size) {
		copyFrom(image);
		// Kept as given, so duplicate shares this Dimension instance with the original until
		// setSize stores a copy.
		this.size = size;
	}
	
	
	public ImageProvider getTopic() {
		return (ImageProvider) copy();	
	}
	
	public Dimension getSize() {
		return size == null ? getTopic().getPreferredSize() : size;
	}
	
	public void setSize(Dimension newSize) {
		// The same reference, including null to null, or an equal size fires nothing; the stored
		// value and the old value reported are copies.
		if (size != newSize && (size == null || !size.equals(newSize))) {
			Dimension oldSize = size == null ? null : size.getCopy();
			size = newSize == null ? null : newSize.getCopy();
			getNotifier().firePropertyChange("PROP_RESIZE_IMAGE", oldSize, size);
		}
	}
	
	public void setLocation(int x, int y) {
		setSize(new Dimension(x, y));
	}
	
	public ResizableImage duplicate() {
		return new ResizableImage(getTopic(), size);
	}

	@Override
	public void dispose() {
		size = null;
		super.dispose();
	}
	
	@Override
	public String toString() {
		return getTopic().toString();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return duplicate();
	}

	public DiagramItem getRelatedItem() {
		
		return duplicate();
	}
	

}
