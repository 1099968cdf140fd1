/*
 * Callbacks for images being added, removed, opened, closed or renamed, and for selection,
 * refresh, start and move events. NullObserver implements every method as a no-op, so it can serve
 * as a default or be extended to override only the callbacks needed.
 */
package cn.telnevia.model.class_;

import org.eclipse.draw2d.geometry.Point;

public interface Observer {
	
	public void onAdded(ImageProvider image);
	
	public void onRemoved(ImageProvider image);

	public void onOpened(ImageProvider image);

	public void onClosed(ImageProvider image);
	
	public void onRenamed(ImageProvider image, String oldName, String newName);
	
	public void onSelect();
	
	public void onRefresh();
	
	public void onDeselect();
	
	public void onStart();
	
	public void onMoved(Point oldLoc, Point newLoc);
	
	public static class NullObserver implements Observer {
		public void onAdded(ImageProvider image) {}

		public void onOpened(ImageProvider image) {}

		public void onRenamed(ImageProvider image, String oldName, String newName) {}

		public void onRemoved(ImageProvider image) {}

		public void onClosed(ImageProvider image) {}

		public void onRefresh() {}

		public void onSelect() {}

		public void onDeselect() {}

		public void onStart() {}
		
		public void onMoved(Point oldLoc, Point newLoc) {}
		
	}

}
