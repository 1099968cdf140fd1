/*
 * Contract for an image that can be fetched at several sizes, scaled or filled, labeled, and
 * attached to a Branch under a key. MultiSizeImage implements it and uses the constants below.
 */
package cn.telnevia.model.class_;

import cn.telnevia.mindmap.ImageFormat;
import cn.telnevia.observable.ObservableElement;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;

public interface ImageProvider extends ObservableElement {

	/**
	 * MultiSizeImage.setParent joins these as prefix, branch label, separator and key to name an
	 * image.
	 */
	String HASH_PREFIX = "#"; 
	String PATH_SEPARATOR = "/";

	/**
	 * Bound for ordinary icons; attachments use LARGE_SIZE, while filled and default-scaled images
	 * use SMALL_SIZE, as MultiSizeImage applies them.
	 */
	public static final Dimension DEFAULT_SIZE = new Dimension(32, 32);
	public static final Dimension LARGE_SIZE = new Dimension(128, 128);

	public static final Dimension SMALL_SIZE = new Dimension(24, 24);

	/**
	 * MultiSizeImage derives this from the branch's container: no container means Attachment, the
	 * default user group means User, anything else Telnevia.
	 */
	static enum Source {
		Telnevia, User, Attachment
	};

	public String getLabelText();

	public void setLabel(String label);

	public Image getImage();

	public Image getImage(Dimension size);
	
	public Image getImage(int width, int height);

	public Image getFilledImage();

	public Image getDefaultScaledImage();

	public Image getScaledImage(int width, int height);

	public Dimension getSize();

	public Dimension getPreferredSize();

	public Dimension getDefaultSize();

	public ImageProvider.Source getSource();

	public String getKey();

	public Branch getBranch();

	public void setParent(Branch category);

	public ImageFormat getFormat();

	public void setFolder(ImageFormat folder);

	public String getPath();

	public int getIndex();

}
