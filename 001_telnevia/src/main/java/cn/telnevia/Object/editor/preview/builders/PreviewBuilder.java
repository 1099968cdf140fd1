/*
 * Builds a preview of a mind map as draw2d figures. renderTopic renders the topic to an image and
 * then dispatches to style-holder or node rendering. These emit content as blocks through
 * startBlock, drawText or addImageFigure, and endBlock, and each finished block is appended to the
 * current page figure. When getPageSize is non-null, endBlock adds up block heights and opens a
 * new page once the page's inner height would be exceeded. Images rendered here are kept and
 * disposed on reset and dispose. Subclasses supply the page size and fonts, and boolean properties
 * on the page model choose which parts appear.
 */
package cn.telnevia.Object.editor.preview.builders;

import cn.telnevia.app.exports.formats.ImageExport;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.model.Properties2;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.editor.slideshow.PageElementFigure;
import cn.telnevia.editor.slideshow.PageContainer;
import cn.telnevia.editor.slideshow.ThumbnailListLayout;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.new_.geometry.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public abstract class PreviewBuilder extends PageElementFigure {

	/**
	 * Page that receives finished blocks; null until the first startPage succeeds.
	 */
	private IFigure pageFigure = null;
	private IFigure blockFigure = null;
	/**
	 * Height consumed on the current page, counting each block plus the spacing after it; only
	 * tracked when there is a page size.
	 */
	private int usedHeight = 0;
	/**
	 * Starts at -1 so the pre-increment in startPage gives the first page index 0.
	 */
	private int pageIndex = -1;
	/**
	 * Images this builder owns and must dispose; created lazily by addImage.
	 */
	private List<Image> images = null;

	protected Properties2 getPageModel() {
		return (Properties2) getModel();
	}

	private void clearImages() {
		if (images != null) {
			for (Image image : images) {
				if (image != null) {
					image.dispose();
				}
			}
			images.clear();
			images = null;
		}
	}

	private void addImage(Image image) {
		if (images == null) {
			images = new ArrayList<Image>();
		}
		images.add(image);
	}

	@Override
	protected void reset(Object model) {
		pageFigure = null;
		blockFigure = null;
		usedHeight = 0;
		pageIndex = -1;
		clearImages();
		super.reset(model);
	}

	@Override
	protected void renderTopic(TopicData topic) {
		// The image is kept in the list so it is disposed with the builder, because figures added
		// later may still display it.
		Image image = ImageExport.renderImage(topic);
		if (image != null) {
			addImage(image);
		}
		renderObject(topic.value, image);
	}

	protected void renderObject(Object object, Image image) {
		if (object instanceof TopicStyleHolder) {
			renderStyleHolder((TopicStyleHolder) object, image);
		} else if (object instanceof TopicNodeBase) {
			renderTopicNode((TopicNodeBase) object, image);
		}
	}

	protected void renderStyleHolder(TopicStyleHolder holder, Image image) {
		TopicNodeBase topic = holder.getOwnerTopic();

		// markers
		if (includeMarkers() && topic.getMarkers() != null && !topic.getMarkers().isEmpty()) {
			startBlock(0);
			renderMarkers(topic);
			endBlock(false);
		}

		// title
		String text = MapConstants.describeTopic(topic);
		startBlock(0);
		drawText(text, getTitleFont());
		endBlock(false);

		// text
		if (holder.getText() != null) {
			// Only a non-null text is shown, wrapped in parentheses; the cast requires the holder
			// to be a TopicNode.
			text = "( " + ((TopicNode) holder).getTextOrDefault() + " )";
			startBlock(0);
			drawText(text, getBodyFont());
			endBlock(false);
		}

		// overview
		if (includeOverview() && !separateOverview() && image != null) {
			addImageBlock(image);
		}
	}

	protected void renderTopicNode(TopicNodeBase node, Image image) {
		// Depth is capped at 3, so deeper topics share the level-3 font; depth 0 skips the title
		// block entirely.
		int level = Math.min(3, MapConstants.getDepth(node));

		// title
		if (level > 0) {
			startBlock(1);
			Font font = getFontForLevel(level);
			drawText(MapConstants.describeTopic(node), font);

			// markers
			if (includeMarkers() && node.getMarkers() != null && !node.getMarkers().isEmpty()) {
				renderMarkers(node);
			}
			endBlock(false);
		}

		// overview
		if (includeOverview() && separateOverview() && image != null) {
			addImageBlock(image);
		}

		// notes
		if (includeNotes()) {
			renderNotes(node);
		}
	}

	void renderNotes(TopicNodeBase node) {
		if (node.isVisible()) {
			// Alignment 100 selects the vertical list layout in createBlockLayout rather than a
			// flow layout.
			startBlock(100);
			drawText(node.getAttributes().getName(), getNotesFont());
			endBlock(false);
		}
	}

	protected void renderMarkers(final TopicNodeBase node) {
		for (DiagramItem marker : node.getMarkers()) {
			addImageFigure(marker.getTopic().getImage(), marker.getSize());
		}
	}

	protected void addImageBlock(Image image) {
		startBlock(0);
		Dimension size = null;
		if (getPageSize() != null) {
			size = new Dimension(image);
			Insets insets = getBlockInsets();
			// Shrinks the image to fit inside the page minus the block and page insets. For the
			// 595x842 PDF page with 60-pixel margins and a 10-pixel block border, the width
			// available is at most 595 - 140 = 455.
			size = GeometryUtil.fitSize(size, getPageSize().getExpanded(-insets.getWidth(), -insets.getHeight()));
		}
		addImageFigure(image, size);
		endBlock(false);
	}

	/**
	 * return <code>null</code> for unlimited size
	 */
	abstract protected Dimension getPageSize();

	/**
	 * may be null
	 */
	protected IFigure getPageFigure() {
		return pageFigure;
	}

	/**
	 * may be null
	 */
	protected IFigure getBlockFigure() {
		return blockFigure;
	}

	protected int getPageIndex() {
		return pageIndex;
	}

	protected void startPage() {
		if (getContentHost() == null) {
			return;
		}
		// With no page size, only one container is ever made and it grows with its content. With a
		// page size, each call adds a new fixed-size page.
		if (getPageFigure() == null || getPageSize() != null) {
			PageContainer container = new PageContainer();
			container.setLayoutManager(new StackLayout());

			getContentHost().addFigure(container);
			if (getPageSize() != null) {
				container.setPreferredSize(getPageSize());
			} else {
				// With an unlimited page, the contents follow the viewport width and the container
				// is scaled by getScale.
				getContentHost().getCanvas().getViewport().setContentsTracksWidth(true);
				container.setScale(getScale());
			}

			pageFigure = new Figure();
			pageFigure.setLayoutManager(createColumnLayout(++pageIndex));
			container.add(pageFigure);
		}
	}

	protected double getScale() {
		return 0;
	}

	protected LayoutManager createColumnLayout(int columnIndex) {
		ThumbnailListLayout layout = new ThumbnailListLayout(false);
		layout.setAlignment(1);
		layout.setMinorAlignment(0);
		layout.setSpacing(getSpacing());
		layout.setStretchMinorAxis(true);
		return layout;
	}

	protected int getSpacing() {
		return 10;
	}

	protected void startBlock(int alignment) {
		if (getContentHost() == null) {
			return;
		}
		if (getPageFigure() == null) {
			startPage();
		}
		// A block still open is finished first, so its content is added to the page rather than
		// dropped.
		if (getBlockFigure() != null) {
			endBlock(false);
		}
		blockFigure = new Figure();
		blockFigure.setBorder(new MarginBorder(10));
		blockFigure.setLayoutManager(createBlockLayout(alignment));
	}

	protected LayoutManager createBlockLayout(int alignment) {
		if (alignment == 100) {
			ThumbnailListLayout layout = new ThumbnailListLayout(false);
			layout.setAlignment(1);
			layout.setMinorAlignment(1);
			layout.setStretchMinorAxis(true);
			layout.setSpacing(2);
			return layout;
		} else {
			FlowLayout layout = new FlowLayout(true);
			layout.setMajorAlignment(alignment);
			layout.setMinorAlignment(2);
			layout.setMajorSpacing(2);
			layout.setMinorSpacing(10);
			return layout;
		}
	}

	protected void endBlock(boolean forceWrap) {
		if (getPageFigure() == null || getBlockFigure() == null) {
			return;
		}
		// forceWrap adds the block without counting its height or checking for overflow.
		if (getPageSize() != null && !forceWrap) {
			Dimension size = getBlockFigure().getPreferredSize();
			usedHeight += size.height + getSpacing();
			Insets insets = getPageInsets();
			// Example: 842 high with 120 of insets gives a 722 limit. If usedHeight is 700 and a
			// 40-high block plus 10 spacing makes 750, a new page opens. The block then goes onto
			// that new page and usedHeight restarts at 40.
			if (usedHeight > getPageSize().height - insets.getHeight()) {
				startPage();
				usedHeight = size.height;
			}
		}
		getPageFigure().add(getBlockFigure());
		blockFigure = null;
	}

	protected Insets getPageInsets() {
		return getPageFigure().getInsets().getAdded(getPageFigure().getParent().getInsets());
	}

	protected Insets getBlockInsets() {
		return getBlockFigure().getInsets().getAdded(getPageInsets());
	}

	protected void drawText(String text, Font font) {
		if (getBlockFigure() == null) {
			startBlock(1);
		}

		// Only CRLF breaks split the text. At most two lines are kept, so "a\r\nb\r\nc" yields
		// labels "a", "b" and "...".
		String[] lines = text.split("\r\n");
		int length = Math.min(2, lines.length);
		for (int i = 0; i < length; i++) {
			getBlockFigure().add(createLabel(lines[i], font));
		}
		if (length < lines.length) {
			getBlockFigure().add(createLabel("...", font));
		}
	}

	protected Label createLabel(String text, Font font) {
		Label label = new Label(text) {
			@Override
			protected void paintFigure(Graphics graphics) {
				graphics.setAntialias(SWT.ON);
				graphics.setTextAntialias(SWT.ON);
				super.paintFigure(graphics);
			}
		};
		// A null font falls back to the system font of the current display.
		label.setFont(font != null ? font : Display.getCurrent().getSystemFont());
		label.setLabelAlignment(1);
		label.setTextPlacement(16);
		label.setTextAlignment(32);
		return label;
	}

	protected ImageFigure addImageFigure(Image image, Dimension size) {
		if (getBlockFigure() == null) {
			startBlock(0);
		}
		ImageFigure fig = new ImageFigure(image);
		// Without an explicit size, the figure uses the image's natural size.
		fig.setPreferredSize(size == null ? fig.getImageSize() : size);
		getBlockFigure().add(fig);
		return fig;
	}

	@Override
	public void dispose() {
		// Unlike reset, pageIndex is left as it is; owned images are disposed before the
		// superclass cleanup.
		pageFigure = null;
		blockFigure = null;
		usedHeight = 0;
		clearImages();
		super.dispose();
	}

	/**
	 * Each flag reads a page-model property with a default: overview, markers and notes default to
	 * on, and a separate overview defaults to off.
	 */
	protected boolean includeOverview() {
		return getPageModel().getProperties().getBoolean("INCLUDE_OVERVIEW", true);
	}

	protected boolean separateOverview() {
		return getPageModel().getProperties().getBoolean("SEPARATE_OVERVIEW", false);
	}

	protected boolean includeMarkers() {
		return getPageModel().getProperties().getBoolean("INCLUDE_MARKERS", true);
	}

	protected boolean includeNotes() {
		return getPageModel().getProperties().getBoolean("INCLUDE_NOTES", true);
	}

	abstract protected Font getTitleFont();

	/**
	 * Body text uses the title font unless a subclass overrides this.
	 */
	protected Font getBodyFont() {
		return getTitleFont();
	}

	abstract protected Font getFontForLevel(int level);

	abstract protected Font getNotesFont();
}
