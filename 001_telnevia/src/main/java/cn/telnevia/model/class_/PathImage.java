/*
 * Loads a single image from a file path or, when a bundle is given, from a resource inside that
 * bundle, and sets the image format from the path's extension.
 */
package cn.telnevia.model.class_;

import cn.telnevia.mindmap.ImageFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Image loaded from a file path or from a bundle resource path.
 */
public class PathImage extends MultiSizeImage {
	private Bundle bundle = null;
	private String path = null;
	public PathImage(String path) {
		setPath(path);
	}
	public PathImage(String label, String path) {
		this(label,null,path);
	}
	public PathImage(String label, Bundle bundle, String path) {
		super(label);
		this.bundle = bundle;
		setPath(path);
	}
	@Override
	protected List<Image> readImages() throws IOException {
		return Collections.singletonList(loadImage(bundle,path));
	}
	/**
	 * Rejects a null or empty path at once. Otherwise it tries up to four times (i runs 3, 2, 1,
	 * 0), swallowing every failure, and throws IOException if no attempt yields an image. Each
	 * stream it opens is closed whether or not decoding works.
	 */
	private Image loadImage(Bundle b, String p) throws IOException {
		if (p ==null || "".equals(p)) throw new IOException();
		for (int i= 4; --i >= 0;) {
			if (b == null) {
				try {
					return new Image(Display.getCurrent(),p);
				} catch (Exception e) {
					// not loadable
				}
			} else {
				InputStream in = null;
				try {
					in = FileLocator.find(b, new Path(p), null).openStream();
				} catch (Exception e) {
					// not found
				}
				if (in != null) {
					try { 
						return new Image(Display.getCurrent(),in);
					} catch (Exception e) {
						// not loadable
					} finally {
						try { in.close(); } catch (Exception e) {}
					}
				}
			}
		}
		throw new IOException();
	}
	public String getPath() {
		return path;
	}
	/**
	 * Changing the path also re-derives the format from its extension.
	 */
	public void setPath(String path) {
		this.path = path;
		setFolder(ImageFormat.findByExtension(path));
	}
	public Bundle getBundle() {
		return bundle;
	}
}
