/*
 * Lays out a slide-style preview on fixed 600 by 440 pages and maps each topic to one or more
 * pages built from blocks. Content is added by calling startPage, which also adds a footer block,
 * then pairing every startBlock with an endBlock around drawText or figure additions.
 * renderTopicNode decides which pages a topic gets: an overview image, a bullet list of its
 * children, its notes, or a title alone. renderStyleHolder writes a holder's markers, description
 * and notes. Two private layouts, chosen by column type, position blocks, and images are scaled to
 * fit the content area.
 */
package cn.telnevia.Object.editor.preview.builders;

import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.TopicData;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.M.figures.ImageFigure;
import cn.telnevia.new_.graphics.FontUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class PowerPointPreviewBuilder
        extends PreviewBuilder {

    /**
     * Also serves as the preferred size of both private layouts and the width basis of measure.
     */
    public static final Dimension PAGE_SIZE = new Dimension(600, 440);
    /**
     * Nominal content area before the block figure's insets are subtracted by getContentSize.
     */
    private static final Dimension CONTENT_SIZE = new Dimension(470, 256);

    @Override
    protected void renderTopic(TopicData topic) {
        // Every topic is given 450 by 236 before the base rendering, 20 pixels smaller each way
        // than CONTENT_SIZE.
        topic.size = new Dimension(450, 236);
        super.renderTopic(topic);
    }

    @Override
    protected void renderStyleHolder(TopicStyleHolder holder, Image image) {
        TopicNodeBase topic = holder.getOwnerTopic();
        // A markers block is added only when markers are enabled and the topic has at least one.
        if (includeMarkers() && topic.getMarkers() != null && !topic.getMarkers().isEmpty()) {
            {
                startBlock(SWT.NONE);
                renderMarkers(topic);
                endBlock(true);
            }
        }

        String allText = MapConstants.describeTopic(topic);
        {
            startBlock(SWT.NONE);
            drawText(allText, getTitleFont());
            endBlock(true);
        }

        if (holder.getText() != null) {
            // A non-null text requires the holder to be a TopicNode, since it is cast to one here;
            // the text is wrapped in parentheses.
            String allNotes = "( " + ((TopicNode) holder).getTextOrDefault() + " )";
            {
                startBlock(SWT.NONE);
                drawText(allNotes, getBodyFont());
                endBlock(true);
            }
        }

        // The inline overview opens a page of its own, headed by the localized contents title and
        // followed by the scaled image. It is skipped when the overview is off, when it is shown
        // separately, or when there is no image.
        if (includeOverview() && !separateOverview()) {
            if (image != null) {
                startPage();
                {
                    startBlock(SWT.NONE);
                    drawText(Messages.PowerPointPreviewBuilder_Contents, getTitleFont());
                    endBlock(true);
                }
                addImageBlock(image);
            }
        }
    }

    @Override
    protected void renderTopicNode(TopicNodeBase topic, Image image) {
        boolean filled = false;
        String allText = MapConstants.describeTopic(topic);
        // Removes Windows line breaks so the title reads as one line; a lone "\n" stays.
        allText = allText.replaceAll("\r\n", "");

        // The first two branches are exclusive, and notes and the fallback are checked afterwards.
        // A topic with children and notes on gets a bullet page and then a notes page. A topic
        // with no children, notes off and no separate overview gets a single title-only page.
        if (includeOverview() && separateOverview() && image != null) {
            startPage();
            {
                startBlock(SWT.NONE);
                drawText(allText, getFontForLevel(0));
                endBlock(true);
            }
            addImageBlock(image);
            filled = true;
        } else if (topic.getChildTopics() != null && !topic.getChildTopics().isEmpty()) {
            startPage();
            {
                startBlock(SWT.NONE);
                drawText(allText, getFontForLevel(0));
                endBlock(true);
            }
            renderBullets(topic);
            filled = true;
        }

        if (includeNotes()) {
            startPage();
            {
                startBlock(SWT.NONE);
                drawText(allText, getFontForLevel(0));
                endBlock(true);
            }
            renderNotes(topic);
            filled = true;
        }

        // Guarantees at least one page per topic when none of the branches above added one.
        if (!filled) {
            startPage();
            {
                startBlock(SWT.NONE);
                drawText(allText, getFontForLevel(0));
                endBlock(true);
            }
        }
    }

    private void renderBullets(TopicNodeBase topic) {
        // The bullet block uses column type 100 and takes the full content size. Each child
        // becomes a horizontal row, with 10 pixels of spacing, holding an 8 by 8 filled black dot
        // and then the child's description in the notes font.
        startBlock(100);
        getBlockFigure().setPreferredSize(getContentSize());
        for (Iterator i = topic.getChildTopics().iterator(); i.hasNext(); ) {
            TopicNodeBase child = (TopicNodeBase) i.next();
            IFigure p = new Figure();
            getBlockFigure().add(p);
            {
                ToolbarLayout t = new ToolbarLayout(true);
                t.setSpacing(10);
                t.setMinorAlignment(0);
                p.setLayoutManager(t);
            }
            Ellipse e = new Ellipse() {
                @Override
                public void paintFigure(Graphics graphics) {
                    // Anti-aliasing is turned on just for the dot so its round edge is smoothed.
                    graphics.setAntialias(SWT.ON);
                    super.paintFigure(graphics);
                }
            };
            e.setPreferredSize(new Dimension(8, 8));
            e.setBackgroundColor(ColorConstants.black);
            e.setFill(true);
            e.setOutline(true);
            p.add(e);
            p.add(createLabel(MapConstants.describeTopic(child), getNotesFont()));
        }
        endBlock(true);
    }

    @Override
    protected void addImageBlock(Image image) {
        startBlock(SWT.NONE);
        Dimension d2 = new Dimension(image);
        Dimension d1 = getContentSize();
        // The image is scaled by the smaller of the two ratios so it fits in both directions with
        // its aspect kept. It can be enlarged as well as shrunk. With a 470 by 256 content size, a
        // 940 by 256 image gives min(0.5, 1.0) = 0.5, which yields 470 by 128, and a 235 by 128
        // image gives a factor of 2.
        double factor = Math.min((double) d1.width / d2.width, (double) d1.height / d2.height);
        // A factor within 0.00001 of 1 leaves the size untouched, so an image that already fits is
        // not rescaled through rounding.
        if (Math.abs(factor - 1.0) > 0.00001) {
            d2.scale(factor);
        }
        ImageFigure f = addImageFigure(image, d2);
        // The one-pixel black border is drawn unless the page properties set SET_BORDER to false.
        if (getPageModel().getProperties().getBoolean("SET_BORDER", true)) {
            f.setBorder(new LineBorder(ColorConstants.black, 1));
        }
        endBlock(true);
    }

    private Dimension getContentSize() {
        Insets ins = getBlockFigure().getInsets();
        // Negative expansion shrinks CONTENT_SIZE by the total insets. For example, insets of 5 on
        // every side turn 470 by 256 into 460 by 246.
        return CONTENT_SIZE.getExpanded(-ins.getWidth(), -ins.getHeight());
    }

    @Override
    void renderNotes(TopicNodeBase topic) {
        // Invisible topics add no block. Otherwise the text drawn is the name from the topic's
        // attributes, in the notes font, in a block sized to the content area.
        if (topic.isVisible()) {
            startBlock(100);
            getBlockFigure().setPreferredSize(getContentSize());
            String text = topic.getAttributes().getName();
            drawText(text, getNotesFont());
            endBlock(true);
        }
    }

    @Override
    protected void startPage() {
        super.startPage();
        // When a page figure exists, its footer block is added right after the base class starts
        // the page, before any block the caller adds. The text comes from the PAGE_FOOTER_TEXT
        // page property and defaults to empty.
        if (getPageFigure() != null) {
            startBlock(SWT.NONE);
            drawText(getPageModel().getProperties().getString("PAGE_FOOTER_TEXT", ""), getFooterFont());
            endBlock(true);
        }
    }

    @Override
    protected LayoutManager createColumnLayout(int type) {
        // Column type SWT.NONE gets CascadeLayout; any other type value gets TriadLayout.
        if (type == SWT.NONE) {
            return new CascadeLayout();
        }
        return new TriadLayout();
    }

    @Override
    protected Dimension getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    protected Font getTitleFont() {
        return FontUtil.getFont(Messages.PowerPointPreviewBuilder_Font1);
    }

    @Override
    protected Font getBodyFont() {
        return FontUtil.getFont(Messages.PowerPointPreviewBuilder_Font2);
    }

    @Override
    protected Font getFontForLevel(int level) {
        // Every outline level shares the title font.
        return getTitleFont();
    }

    @Override
    protected Font getNotesFont() {
        return getBodyFont();
    }

    private Font getFooterFont() {
        return FontUtil.getFont(Messages.PowerPointPreviewBuilder_Font3);
    }

    private Dimension measure(IFigure f) {
        // Children are measured against a width hint of 595 and no height limit, so wrapped text
        // grows downward.
        return f.getPreferredSize(PAGE_SIZE.width - 5, -1);
    }

    // Centers up to three children horizontally at fixed vertical positions of the page.
    private class TriadLayout extends AbstractLayout {

        @Override
        protected Dimension calculatePreferredSize(IFigure f, int wHint, int hHint) {
            return PAGE_SIZE;
        }

        @Override
        public void layout(IFigure f) {
            Rectangle d2 = f.getBounds();
            List children = f.getChildren();
            int size = children.size();

            if (size > 0) {
                IFigure title = (IFigure) children.get(0);
                Dimension pSize = measure(title);
                Rectangle rect = new Rectangle();
                rect.setSize(pSize);
                rect.x = d2.x + (d2.width - rect.width) / 2;
                // The three children are placed at fixed vertical offsets of the figure's height.
                // For bounds 440 high and a child 40 high, the first child's y is (4400/6 - 40)/2
                // = (733 - 40)/2 = 346, which puts it below the other two.
                rect.y = d2.y + ((d2.height * 10) / 6 - rect.height) / 2;
                title.setBounds(rect);
            }

            if (size > 1) {
                IFigure title = (IFigure) children.get(1);
                Dimension pSize = measure(title);
                Rectangle rect = new Rectangle();
                rect.setSize(pSize);
                rect.x = d2.x + (d2.width - rect.width) / 2;
                // Same 440 and 40 example: (440/3 - 40)/2 = (146 - 40)/2 = 53, near the top.
                rect.y = d2.y + ((d2.height * 1) / 3 - rect.height) / 2;
                title.setBounds(rect);
            }

            if (size > 2) {
                IFigure title = (IFigure) children.get(2);
                Dimension pSize = measure(title);
                Rectangle rect = new Rectangle();
                rect.setSize(pSize);
                rect.x = d2.x + (d2.width - rect.width) / 2;
                // Same example: (440 - 40)/2 = 200, which centers it vertically.
                rect.y = d2.y + (d2.height - rect.height) / 2;
                title.setBounds(rect);
            }
        }

    }

    // Centers up to three children horizontally at fixed vertical positions of the page.
    private class CascadeLayout extends AbstractLayout {

        @Override
        protected Dimension calculatePreferredSize(IFigure f, int wHint, int hHint) {
            return PAGE_SIZE;
        }

        @Override
        public void layout(IFigure f) {
            Rectangle d2 = f.getBounds();
            List children = f.getChildren();
            if (children.size() > 0) {
                IFigure title = (IFigure) children.get(0);
                Dimension pSize = measure(title);
                Rectangle rect = new Rectangle();
                rect.setSize(pSize);
                rect.x = d2.x + (d2.width - rect.width) / 2;
                // The first child's offset is the same as in TriadLayout: 346 for bounds 440 high
                // and a child 40 high.
                rect.y = d2.y + ((d2.height * 10) / 6 - rect.height) / 2;
                title.setBounds(rect);
            }
            if (children.size() > 1) {
                IFigure title = (IFigure) children.get(1);
                Dimension pSize = measure(title);
                Rectangle rect = new Rectangle();
                rect.setSize(pSize);
                rect.x = d2.x + (d2.width - rect.width) / 2;
                // Same 440 and 40 example: (2200/6 - 40)/2 = (366 - 40)/2 = 163.
                rect.y = d2.y + ((d2.height * 5) / 6 - rect.height) / 2;
                title.setBounds(rect);
            }
            if (children.size() > 2) {
                IFigure title = (IFigure) children.get(2);
                Dimension pSize = measure(title);
                Rectangle rect = new Rectangle();
                rect.setSize(pSize);
                rect.x = d2.x + (d2.width - rect.width) / 2;
                // Same example: (3960/8 - 40)/2 = (495 - 40)/2 = 227, just below the second child.
                rect.y = d2.y + ((d2.height * 9) / 8 - rect.height) / 2;
                title.setBounds(rect);
            }
        }
    }

}
