/*
 * Loads a single image from an attachment held in a MapResource, at a path built from its key and
 * format. On dispose it removes itself from its branch and its data from the store.
 */
package cn.telnevia.model.class_;

import cn.telnevia.archive.MindMapArchive;
import cn.telnevia.mindmap.ImageFormat;
import cn.telnevia.mindmap.MapResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Image loaded from an attachment in a {@link MapResource}.
 */
public class PictureAttachment extends MultiSizeImage {
	private MapResource store;
	public PictureAttachment(String label, String mimeType, MapResource store) {
		super(label);
		this.store = store;
		setFolder(ImageFormat.findByMime(mimeType));
	}
	public PictureAttachment(String label, ImageFormat format, MapResource store) {
		super(label);
		this.store = store;
		setFolder(format);
	}
	public PictureAttachment(ImageFormat format, MapResource store) {
		this.store = store;
		setFolder(format);
	}
	@Override
	protected List<Image> readImages() throws IOException {
		return Collections.singletonList(loadPicture());
	}
	/**
	 * Makes up to four attempts. A failure to open is swallowed, but of decoding errors only
	 * SWTException is, so other exceptions escape. Throws IOException after the last failed
	 * attempt.
	 */
	protected Image loadPicture() throws IOException {
		for (int i= 4; --i >= 0;) {
			InputStream in = null;
			try {
				in = MindMapArchive.openResource(store,getPath());
			} catch (Exception e) {
				// unavailable
			}
			if (in != null) {
				try { 
					return new Image(Display.getCurrent(),in);
				} catch (SWTException e) {
					// not loadable
				} finally {
					try { in.close(); } catch (Exception e) {}
				}
			}
		}
		throw new IOException();
	}
	public MapResource getStore() {
		return store;
	}
	/**
	 * Key and extension are joined with no separator, so any dot must come from the extension
	 * itself.
	 */
	public String getPath() {
		return "Pictures/" + getKey() + getFormat().extension;
	}
	/**
	 * Unhooks from the branch and deletes the stored resource while store is still set; a failure
	 * there is printed, not thrown, so disposal goes on.
	 */
	@Override
	public void dispose() {
		getBranch().getChildren().remove(getKey());
		try {
			MindMapArchive.removeResource(store, getKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		store = null;
		super.dispose();
	}
}
