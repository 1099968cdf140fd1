/*
 * Adds an image-size subsection under an Image section and listens for "PROP_RESIZE_IMAGE" events
 * on the selected diagram item's notifier. setSelection registers this section on the first
 * selected item and unbindSelection removes that registration and clears the field, so the two
 * calls must alternate for removal to reach the same item.
 */
package cn.telnevia.app.boundary;

import cn.telnevia.app.properties.ImageSizePropertySection;
import cn.telnevia.model.class_.DiagramItem;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class ImagePropertySection extends AbstractChildrenSection {

	public static final int PREFERRED_HEIGHT = 180;

	private DiagramItem diagramItem = null;

	public ImagePropertySection() {
		addSection(new ImageSizePropertySection());
	}

	public String getTitle() {
		return Messages.ImagePropertySection_Image;
	}

	@Override
	protected int getColumnWidth() {
		return PREFERRED_HEIGHT;
	}

	@Override
	protected void unbindSelection() {

		if (diagramItem != null) {
			diagramItem.getNotifier().removeListener(
					"PROP_RESIZE_IMAGE", this);
			diagramItem = null;
		}
	}

	@Override
	protected void setSelection(ISelection selection) {
		diagramItem = getFirstModel(selection);

		if (diagramItem != null) {
			diagramItem.getNotifier().addListener(
					"PROP_RESIZE_IMAGE", this);
		}
	}

	/**
	 * Only the first element counts, and it is cast to DiagramItem, so another element type throws
	 * ClassCastException; a non-structured selection gives null.
	 */
	private DiagramItem getFirstModel(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			return (DiagramItem) ((IStructuredSelection) selection)
					.getFirstElement();
		}
		return null;
	}

}
