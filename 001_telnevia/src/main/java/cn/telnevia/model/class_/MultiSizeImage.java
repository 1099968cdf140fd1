/*
 * Loads one picture at several sizes through readImages, keeps the images sorted from small to
 * large next to their sizes, and returns the best match for a requested size. Loading is lazy on
 * first getImage or getSize, and runs again after dispose drops the lists. Scaled and stretched
 * variants come from ImageUtil under keys built from the label and size. setParent moves the image
 * between branches' children maps, and getSource classifies it by that branch's container.
 */
package cn.telnevia.model.class_;

import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.graphics.ImageUtil;
import cn.telnevia.mindmap.ImageFormat;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.connection.BaseObject;
import cn.telnevia.mindmap.connection.ConnectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public abstract class MultiSizeImage extends BaseObject implements ImageProvider {

	private String key;

	private String label = null;

	private ImageFormat format;
	
	private List<Dimension> sizes;
	private List<Image> images;

	public MultiSizeImage(String key) {
		this.key = key;
	}

	/**
	 * Without a given key, ConnectionUtils.uniqueKey generates one for this instance.
	 */
	public MultiSizeImage() {
		key = ConnectionUtils.uniqueKey(this, null);
	}

	public Image getImage() {
		// Width and height of -1 make findSizeIndex use each stored size as the target, so the
		// first, smallest image is returned.
		return getImage(-1, -1);
	}
	
	public Image getImage(Dimension size) {
		return size == null ? getImage(-1, -1) : getImage(size.width, size.height);
	}

	public Image getImage(int width, int height) {
		if (images == null) {
			loadImages();
		}
		int index = findSizeIndex(new Dimension(width, height));
		return (0 <= index) && (index < images.size()) ? images.get(index)
				: null;
	}

	private void loadImages() {
		// Both lists start empty, so a failed read leaves an empty, non-null state; readImages
		// must return a mutable list, because indexImages reorders it in place.
		images = new ArrayList<Image>();
		sizes = new ArrayList<Dimension>();
		try {
			images = readImages();
			indexImages();
		} catch (IOException e) {
		}
	}

	// First stored size that is at least the target size, otherwise the largest one
	private int findSizeIndex(Dimension targetSize) {

		if (sizes == null || sizes.isEmpty()) {
			return -1; 
		}
	
		int count = sizes.size();
		for (int i = 0; i < count; i++) {
			Dimension size = sizes.get(i);

			// Example with sizes 16x16, 32x32 and 64x64: target 24x24 is not below 16x16 but is
			// below 32x32, giving index 1; target 100x100 matches none and falls through to index
			// 2.
			Dimension preferredSize = resolveSize(targetSize, size);
			if (isSmaller(preferredSize, size) || preferredSize.equals(size)) {
				return i;
			}
		}
		return count - 1;
	}

	private Dimension resolveSize(Dimension preferredSize, Dimension lastSize) {
		preferredSize = preferredSize.getCopy();
		if (preferredSize.width < 0) {
			preferredSize.width = lastSize.width;
		}
		if (preferredSize.height < 0) {
			preferredSize.height = lastSize.height;
		}
		return preferredSize;
	}

	// Rebuilds the size list and keeps the images ordered from small to large
	private void indexImages() {

		if (images == null || sizes == null) {
			return;
		}

		sizes.clear();

		for (int i = 0; i < images.size(); i++) {
			Image image = images.get(i);
			if (image == null) {
				continue;
			}

			Rectangle bounds = image.getBounds();
			Dimension size = new Dimension(bounds.width, bounds.height);

			// j counts only the sizes indexed so far; the image is moved from i to j so that it
			// sits where its size was inserted.
			int j = findInsertIndex(size);
			sizes.add(j, size);
			if (i != j) {

				images.add(j, images.remove(i));
			}
		}
	}

	private int findInsertIndex(Dimension newSize) {

		if (sizes == null) {
			return -1; 
		}

		// Scans from the largest entry down and inserts after the first size the new one is not
		// smaller than, so equal sizes keep their arrival order. Example: sizes 16x16 and 64x64
		// with a new 32x32 give 1.
		for (int i = sizes.size() - 1; i >= 0; i--) {
			Dimension size = sizes.get(i);
			if (!isSmaller(newSize, size)) {
				return i + 1;
			}
		}
		return 0;
	}

	private static boolean isSmaller(Dimension a, Dimension b) {
		// Strict in both dimensions: 16x40 is not smaller than 32x32.
		return (a.width < b.width) && (a.height < b.height);
	}

	protected abstract List<Image> readImages() throws IOException;

	public Dimension getSize() {

		// An empty size list triggers a new read on every call, so a picture that loads nothing is
		// read again each time.
		if (sizes == null || sizes.isEmpty()) {
			loadImages();
		}

		if (sizes == null || sizes.isEmpty()) {
			return new Dimension();
		}

		// The last entry is the largest; with nothing loaded, a 0x0 dimension is returned.
		return sizes.get(sizes.size() - 1);
	}

	public Dimension getPreferredSize() {
		return getSource() == Source.Attachment ? getLargeIconSize()
				: getIconSize();
	}

	private Dimension getIconSize() {
		
		Dimension imageSize = getSize();
		return GeometryUtil.fitSize(imageSize, ImageProvider.DEFAULT_SIZE);
	}

	private Dimension getLargeIconSize() {
		Dimension imageSize = getSize();
		return GeometryUtil.fitSize(imageSize, LARGE_SIZE);
	}

	public Dimension getDefaultSize() {
		Dimension imageSize = getSize();
		return GeometryUtil.fitSize(imageSize, ImageProvider.SMALL_SIZE);
	}

	/**
	 * The image chosen for the size fitted to SMALL_SIZE is stretched by ImageUtil under a key
	 * such as {L,size=[24,24],filled}, where L is getLabel().
	 */
	public Image getFilledImage() {
		Dimension size = getDefaultSize();
		String filledImageKey = buildKey(size, "filled");
		Image image = getImage(size);
		return (image == null) ? null : ImageUtil.getStretchedImage(
				filledImageKey, image, size);
	}

	public Image getDefaultScaledImage() {
		return getScaledImage(SMALL_SIZE.width, SMALL_SIZE.height);
	}

	public Image getScaledImage(int width, int height) {
		String scaledImageKey = buildKey(width, height, "scaled");
		Image image = getImage(width, height);
		return (image == null) ? null : ImageUtil.getFittedImage(
				scaledImageKey, image, width, height);
	}

	private String buildKey(Dimension size, String name) {
		return buildKey(size.width, size.height, name);
	}

	private String buildKey(int width, int height, String name) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append(getLabel());
		sb.append(",size=[");
		sb.append(width);
		sb.append(",");
		sb.append(height);
		sb.append("]");
		if (name != null) {
			sb.append(",");
			sb.append(name);
		}
		sb.append("}");
		return sb.toString();
	}

	public Source getSource() {

		// Expects getBranch to return a branch; only that branch's container decides the source.
		PropertyOwner container = getBranch().getContainer();

		if (container == null) {
			return Source.Attachment;
		}

		if (container == MapConstants.getDefaultTopicData().getUserGroup()) {
			return Source.User;
		}

		return Source.Telnevia;
	}

	public String getLabelText() {
		return label;
	}



	public String getKey() {
		return key;
	}

	public Branch getBranch() {
		return (Branch) copy();
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setParent(Branch category) {
		
		// The image is removed by key from the children of the branch that getBranch returns, and
		// only then does copyFrom receive the new category; a null category leaves the image
		// attached to no branch.
		if (this.getBranch() != null) {
			getBranch().getChildren().remove(key);
		}

		
		copyFrom(category);

		if (category != null) {
			// Example: a category label of arrows and a key of k1 give the name #arrows/k1.
			setName2(ImageProvider.HASH_PREFIX + category.getLabel()
				+ ImageProvider.PATH_SEPARATOR + key);
			
			category.getChildren().put(key, this);
		}
	}

	public ImageFormat getFormat() {
		return format;
	}

	public void setFolder(ImageFormat folder) {
		format = folder;
	}

	@Override
	public String toString() {
		return getLabel();
	}


	public int getIndex() {
		Branch category = getBranch();
		if (category != null) {
			PropertyOwner container = category.getContainer();
			if (container != null) {
				// Position of the branch among its container's properties; this relies on the
				// values collection being a List.
				return ((List<?>) container.getProperties().values()).indexOf(category);
			}
		}
		return -1;
	}

	@Override
	public void dispose() {

		// The images are disposed and both lists set to null, so a later getImage reads them
		// again.
		if (images != null) {
			for (Image image : images) {
				image.dispose();
			}
			images.clear();
			images = null;
		}

		if (sizes != null) {
			sizes.clear();
			sizes = null;
		}

		super.dispose();
	}
}
