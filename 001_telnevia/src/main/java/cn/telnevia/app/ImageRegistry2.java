/*
 * Builds image descriptors from files under /icons/ resolved against this class, and keeps shared
 * Image objects in JFace's global registry. Several methods are plain aliases of
 * getImageDescriptor; one adds the disabled look. The cursor constants reuse draw2d's shared
 * cursors.
 */
package cn.telnevia.app;

import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

/**
 * The program's icons, read from the plug-in's "icons/" folder, and the cursors
 * of the editor's tools.
 */
public class ImageRegistry2 {

	/**
	 * Starts with a slash, so the resource lookup begins at the root of the class loader rather
	 * than this class's package.
	 */
	public static final String ICONS_PATH = "/icons/"; //$NON-NLS-1$

	public static final Cursor MOVE_CURSOR = Cursors.SIZEALL;

	public static final Cursor COPY_CURSOR = Cursors.CROSS;

	public static final Cursor CONNECT_CURSOR = Cursors.HAND;

	public static final Cursor NO_DROP_CURSOR = Cursors.NO;

	/**
	 * The same cursor object as NO_DROP_CURSOR.
	 */
	public static final Cursor NOT_ALLOWED_CURSOR = Cursors.NO;

	private ImageRegistry2() {
	}

	public static ImageDescriptor getImageDescriptor(String name) {
		// Each call creates a new descriptor; nothing is cached at this step.
		return ImageDescriptor.createFromFile(ImageRegistry2.class, ICONS_PATH + name);
	}

	public static ImageDescriptor getDescriptor(String name) {
		return getImageDescriptor(name);
	}

	public static ImageDescriptor imageDescriptor(String name) {
		return getImageDescriptor(name);
	}

	public static ImageDescriptor getImageDescriptorByName(String name) {
		return getImageDescriptor(name);
	}

	public static ImageDescriptor getWizardImageDescriptor(String name) {
		return getImageDescriptor(name);
	}

	public static ImageDescriptor getTitleImage(String name) {
		return getImageDescriptor(name);
	}

	public static ImageDescriptor getDisabledImageDescriptor(String name) {
		// Wraps the normal descriptor so the image is greyed out with SWT.IMAGE_DISABLE when it is
		// created.
		return ImageDescriptor.createWithFlags(getImageDescriptor(name), SWT.IMAGE_DISABLE);
	}

	public static ImageDescriptor getDisabledDescriptor(String name) {
		return getDisabledImageDescriptor(name);
	}

	public static Image getImage(String name) {
		ImageRegistry registry = JFaceResources.getImageRegistry();
		// Keyed by the full path; for example "open.gif" is stored as "/icons/open.gif".
		Image image = registry.get(ICONS_PATH + name);
		if (image == null) {
			// The descriptor is registered only when the key has no image yet. Later calls get
			// back the same Image, which the shared registry owns, so callers must not dispose it.
			registry.put(ICONS_PATH + name, getImageDescriptor(name));
			image = registry.get(ICONS_PATH + name);
		}
		return image;
	}
}
