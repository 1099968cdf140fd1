package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * A figure that paints an image.
 * 
 */
public class ImageFigure extends PositionedFigure {

	private Image image = null;
	private Dimension imageSize = null;

	/**
	 * -1 means no alpha is set, so painting leaves the graphics alpha as it was.
	 */
	private int alpha = -1;

	/**
	 * Creates a new image figure that does not paint any image.
	 */
	public ImageFigure() {
		this(null);
	}

	/**
	 * Creates a new image figure that paints the given image
	 * 
	 * @param image
	 *            The Image that will be displayed
	 */
	public ImageFigure(Image image) {
		setImage(image);
	}

	/**
	 * @param image
	 *            The Image that will be displayed.
	 */
	public void setImage(Image image) {
		// The same instance returns early, so nothing is revalidated or repainted.
		if (this.image == image)
			return;
		this.image = image;
		// The cached size is dropped and recomputed lazily from the new image.
		imageSize = null;
		setMinimumSize(new Dimension(1, 1));
		revalidate();
		repaint();
	}

	/**
	 * Gets the size of the image.
	 * 
	 * @return The size of the current image.
	 */
	public Dimension getImageSize() {
		// The size is cached after the first call. With no image it is 0x0.
		if (imageSize == null)
			if (image != null)
				imageSize = new Dimension(image);
			else
				imageSize = new Dimension();
		return imageSize;
	}

	/**
	 * Gets the current image.
	 * 
	 * @return The image
	 */
	public Image getImage() {
		return image;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		if (this.alpha == alpha)
			return;
		this.alpha = alpha;
		repaint();
	}

	/**
	 * Paints the figure's image.
	 */
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		if (getImage() == null)
			return;
		graphics.setAntialias(SWT.ON);
		if (getAlpha() != -1)
			graphics.setAlpha(getAlpha());
		Rectangle bounds = getClientArea();
		// The whole image is scaled into the client area.
		Rectangle imageBounds = new Rectangle(new Point(), getImageSize());
		graphics.drawImage(getImage(), imageBounds, bounds);
	}

	@Override
	public void dispose() {
		setImage(null);
		imageSize = null;
		super.dispose();
	}

}
