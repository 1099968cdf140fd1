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
        extends DocumentPreviewBuilder {

    public static final Dimension PAGE_SIZE = new Dimension(600, 440);
    private static final Dimension CONTENT_SIZE = new Dimension(470, 256);

    @Override
    protected void buildPage(TopicData topic) {
        topic.size = new Dimension(450, 236);
        super.buildPage(topic);
    }

    @Override
    protected void renderTopic(TopicStyleHolder holder, Image image) {
        TopicNodeBase topic = holder.getOwnerTopic();
        if (showTopicNotes() && topic.getLabels() != null && !topic.getLabels().isEmpty()) {
            {
                startBlock(SWT.NONE);
                renderNotes(topic);
                endBlock(true);
            }
        }

        String allText = MapConstants.describeTopic(topic);
        {
            startBlock(SWT.NONE);
            drawText(allText, getTitleFont());
            endBlock(true);
        }

        if (holder.getNotes() != null) {
            String allNotes = "( " + ((TopicNode) holder).getTextOrDefault() + " )";
            {
                startBlock(SWT.NONE);
                drawText(allNotes, getBodyFont());
                endBlock(true);
            }
        }

        if (isImageAllowed() && !isFullWidth()) {
            if (image != null) {
                renderHeader();
                {
                    startBlock(SWT.NONE);
                    drawText(Messages.PowerPointPreviewBuilder_Contents, getTitleFont());
                    endBlock(true);
                }
                layoutImage(image);
            }
        }
    }

    @Override
    protected void renderNode(TopicNodeBase topic, Image image) {
        boolean filled = false;
        String allText = MapConstants.describeTopic(topic);
        allText = allText.replaceAll("\r\n", "");

        if (isImageAllowed() && isFullWidth() && image != null) {
            renderHeader();
            {
                startBlock(SWT.NONE);
                drawText(allText, getLevelFont(0));
                endBlock(true);
            }
            layoutImage(image);
            filled = true;
        } else if (topic.getChildTopics() != null && !topic.getChildTopics().isEmpty()) {
            renderHeader();
            {
                startBlock(SWT.NONE);
                drawText(allText, getLevelFont(0));
                endBlock(true);
            }
            renderBullets(topic);
            filled = true;
        }

        if (isAttributeMode()) {
            renderHeader();
            {
                startBlock(SWT.NONE);
                drawText(allText, getLevelFont(0));
                endBlock(true);
            }
            renderAttributes(topic);
            filled = true;
        }

        if (!filled) {
            renderHeader();
            {
                startBlock(SWT.NONE);
                drawText(allText, getLevelFont(0));
                endBlock(true);
            }
        }
    }

    private void renderBullets(TopicNodeBase topic) {
        startBlock(100);
        getContentArea().setPreferredSize(getContentSize());
        for (Iterator i = topic.getChildTopics().iterator(); i.hasNext(); ) {
            TopicNodeBase child = (TopicNodeBase) i.next();
            IFigure p = new Figure();
            getContentArea().add(p);
            {
                ToolbarLayout t = new ToolbarLayout(true);
                t.setSpacing(10);
                t.setMinorAlignment(0);
                p.setLayoutManager(t);
            }
            Ellipse e = new Ellipse() {
                @Override
                public void paintFigure(Graphics graphics) {
                    graphics.setAntialias(SWT.ON);
                    super.paintFigure(graphics);
                }
            };
            e.setPreferredSize(new Dimension(8, 8));
            e.setBackgroundColor(ColorConstants.black);
            e.setFill(true);
            e.setOutline(true);
            p.add(e);
            p.add(createLabel(MapConstants.describeTopic(child), getSecondaryFont()));
        }
        endBlock(true);
    }

    @Override
    protected void layoutImage(Image image) {
        startBlock(SWT.NONE);
        Dimension d2 = new Dimension(image);
        Dimension d1 = getContentSize();
        double factor = Math.min((double) d1.width / d2.width, (double) d1.height / d2.height);
        if (Math.abs(factor - 1.0) > 0.00001) {
            d2.scale(factor);
        }
        ImageFigure f = createImageFigure(image, d2);
        if (getOptions().getPreferences().getBoolean("SET_BORDER", true)) {
            f.setBorder(new LineBorder(ColorConstants.black, 1));
        }
        endBlock(true);
    }

    private Dimension getContentSize() {
        Insets ins = getContentArea().getInsets();
        return CONTENT_SIZE.getExpanded(-ins.getWidth(), -ins.getHeight());
    }

    @Override
    void renderAttributes(TopicNodeBase topic) {
        if (topic.isVisible()) {
            startBlock(100);
            getContentArea().setPreferredSize(getContentSize());
            String text = topic.getAttributes().getText();
            drawText(text, getSecondaryFont());
            endBlock(true);
        }
    }

    @Override
    protected void renderHeader() {
        super.renderHeader();
        if (hasFooter() != null) {
            startBlock(SWT.NONE);
            drawText(getOptions().getPreferences().getString("PAGE_FOOTER_TEXT", ""), getFooterFont());
            endBlock(true);
        }
    }

    @Override
    protected LayoutManager createLayout(int type) {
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
    protected Font getLevelFont(int level) {
        return getTitleFont();
    }

    @Override
    protected Font getSecondaryFont() {
        return getBodyFont();
    }

    private Font getFooterFont() {
        return FontUtil.getFont(Messages.PowerPointPreviewBuilder_Font3);
    }

    private Dimension measure(IFigure f) {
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
                rect.y = d2.y + ((d2.height * 10) / 6 - rect.height) / 2;
                title.setBounds(rect);
            }

            if (size > 1) {
                IFigure title = (IFigure) children.get(1);
                Dimension pSize = measure(title);
                Rectangle rect = new Rectangle();
                rect.setSize(pSize);
                rect.x = d2.x + (d2.width - rect.width) / 2;
                rect.y = d2.y + ((d2.height * 1) / 3 - rect.height) / 2;
                title.setBounds(rect);
            }

            if (size > 2) {
                IFigure title = (IFigure) children.get(2);
                Dimension pSize = measure(title);
                Rectangle rect = new Rectangle();
                rect.setSize(pSize);
                rect.x = d2.x + (d2.width - rect.width) / 2;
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
                rect.y = d2.y + ((d2.height * 10) / 6 - rect.height) / 2;
                title.setBounds(rect);
            }
            if (children.size() > 1) {
                IFigure title = (IFigure) children.get(1);
                Dimension pSize = measure(title);
                Rectangle rect = new Rectangle();
                rect.setSize(pSize);
                rect.x = d2.x + (d2.width - rect.width) / 2;
                rect.y = d2.y + ((d2.height * 5) / 6 - rect.height) / 2;
                title.setBounds(rect);
            }
            if (children.size() > 2) {
                IFigure title = (IFigure) children.get(2);
                Dimension pSize = measure(title);
                Rectangle rect = new Rectangle();
                rect.setSize(pSize);
                rect.x = d2.x + (d2.width - rect.width) / 2;
                rect.y = d2.y + ((d2.height * 9) / 8 - rect.height) / 2;
                title.setBounds(rect);
            }
        }
    }

}
