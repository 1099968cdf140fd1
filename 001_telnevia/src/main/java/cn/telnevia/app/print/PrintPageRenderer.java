/*
 * Prints one PrintItem per printer page. printItem takes the printer client area expanded by the
 * printer trim and cropped by the page margins, which are converted from millimetres at printer
 * DPI. It then paints, in order, the background, the mind-map figure, the header and footer, and
 * the border, all clipped to that area. Header and footer text is placed in a rectangle shrunk by
 * one pixel plus about a millimetre. The figure is built in a hidden shell and offset so its
 * bounds start at the usable area's corner.
 */
package cn.telnevia.app.print;

import cn.telnevia.app.AppConstants;
import cn.telnevia.app.exports.formats.ImageExport;
import cn.telnevia.new_.graphics.FontUtil;
import cn.telnevia.editor.slideshow.AbstractSlideShowPart;
import cn.telnevia.new_.printing.PrintItem;
import cn.telnevia.new_.printing.PrintSettingsBase;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.geometry.PrecisionInsets;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.archive.UnitConverter;
import cn.telnevia.editor.slideshow.MindMapSlideShowPart;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PrintPageRenderer extends PrintSettingsBase {

    private static final String EMPTY_TEXT = ""; //$NON-NLS-1$
    private static final int DEFAULT_LINE_WIDTH = 1;
    /**
     * Multiplying by DPI gives pixels per millimetre: at 300 DPI, 300 × 0.03937 ≈ 11.8, truncated
     * to 11, so header and footer sit 12 pixels inside the usable area.
     */
    private static final double INCHES_PER_MM = 0.03937007874015748;

    @Override
    protected void printItem(Printer printer, PrintItem item) {
        // If the printer refuses a new page, nothing is drawn for this item.
        if(printer.startPage()) {
            // create GC on printer
            GC graphics = new GC(printer);
            graphics.getGCData().identity = null;
            // scale margins based on DPI
            Insets pageMargins = UnitConverter.millimetresRectToPixels((PrecisionInsets) item.properties.getValueOrDefault("PAGE_MARGINS", //$NON-NLS-1$
                    AppConstants.DEFAULT_SCALE), getDpi()).toInsets();
            // get printer margins
            Insets remainingMargins = getTrim();
            // extend client area with printer margins
            Rectangle usableArea = getClientArea().getExpanded(remainingMargins);
            // trim client area with page margins
            usableArea = usableArea.getCropped(pageMargins);
            // set clipping area
            graphics.setClipping(usableArea.x, usableArea.y - 1, usableArea.width, usableArea.height);
            // fill background
            fillBackground(graphics, item, usableArea);
            // render image
            drawFigure(graphics, item, usableArea);
            // Reapplied after the figure is painted so the header, footer and border are clipped
            // to the usable area regardless of the clip figure painting left on the GC.
            graphics.setClipping(usableArea.x, usableArea.y - 1, usableArea.width, usableArea.height);
            // shrink usableArea by one pixel plus one millimetre (for header/footer)
            Rectangle fullArea = usableArea.getExpanded(-(1 + (int)(getDpi().x * INCHES_PER_MM)),
                    -(1 + (int)(getDpi().y * INCHES_PER_MM)));
            drawHeader(graphics, item, fullArea);
            drawFooter(graphics, item, fullArea);
            drawBorder(graphics, item, usableArea);
            // dispose of graphics
            graphics.dispose();
            printer.endPage();
        }
    }

    /**
     * Header and footer differ only in their property keys, default alignment and the constraint
     * bits passed on to alignedPosition.
     */
    private void drawHeader(GC gc, PrintItem context, Rectangle usableArea) {
        drawHeaderFooterText(gc, context, usableArea, "PAGE_HEADER_TEXT", "PAGE_HEADER_FONT", //$NON-NLS-1$ //$NON-NLS-2$
                "PAGE_HEADER_ALIGNMENT", 2, 8); //$NON-NLS-1$
    }

    private void drawFooter(GC gc, PrintItem context, Rectangle usableArea) {
        drawHeaderFooterText(gc, context, usableArea, "PAGE_FOOTER_TEXT", "PAGE_FOOTER_FONT", //$NON-NLS-1$ //$NON-NLS-2$
                "PAGE_FOOTER_ALIGNMENT", 1, 32); //$NON-NLS-1$
    }

    private void drawHeaderFooterText(GC gc, PrintItem context, Rectangle usableArea, String textSetting, String fontSetting,
            String alignSetting, int defaultAlignment, int constraints) {
        String text = context.properties.getString(textSetting, EMPTY_TEXT);
        // Empty or absent text draws nothing and creates no font.
        if(!EMPTY_TEXT.equals(text)) {
            // get font setting, scale based on dpi
            Font font = scaleFont((FontData) context.properties.getValueOrDefault(fontSetting,
                    FontUtil.SYSTEM_FONT.getFontData()[0]));
            gc.setFont(font);
            gc.setForeground(ColorConstants.black);
            Dimension textSize = FigureUtilities.getTextExtents(text, font);
            // The fixed constraint bits are OR'd with the stored or default alignment before
            // positioning the text extent inside the area.
            Point alignedLocation = GeometryUtil.alignedPosition(constraints | context.properties.getInt(alignSetting, defaultAlignment),
                    usableArea, textSize);
            gc.drawText(text, alignedLocation.x, alignedLocation.y);
            if(font != FontUtil.SYSTEM_FONT) {
                font.dispose();
            }
        }
    }

    /**
     * The FontData is copied through its string form so the stored setting is not altered, and the
     * point height is converted to printer pixels. With integer arithmetic, 10 pt at 300 DPI gives
     * 3000 / 72 = 41. Each call returns a new Font that the caller must dispose.
     */
    public Font scaleFont(FontData data) {
        FontData fontData = new FontData(data.toString());
        fontData.setHeight(fontData.getHeight() * getDpi().y / 72);
        return new Font(Display.getCurrent(), fontData);
    }

    private void drawBorder(GC gc, PrintItem context, Rectangle usableArea) {
        if(context.properties.getBoolean("SET_BORDER", true)) { //$NON-NLS-1$
            gc.setForeground(ColorConstants.black);
            gc.setLineWidth(DEFAULT_LINE_WIDTH);
            gc.setLineStyle(SWT.LINE_SOLID);
            // Width and height are reduced by one so the right and bottom lines fall inside the
            // clipped area.
            gc.drawRectangle(usableArea.x, usableArea.y, usableArea.width - 1, usableArea.height - 1);
        }
    }

    private void fillBackground(GC gc, PrintItem context, Rectangle usableArea) {
        // The topic's border color is used only when background export is enabled and the value is
        // a topic style holder; otherwise the page is white.
        if(context.properties.getBoolean("EXP_IMAGE_BACKGROUND", true) && context.value instanceof TopicStyleHolder) { //$NON-NLS-1$
            gc.setBackground(((TopicStyleHolder)context.value).getStyleCache().getBorderColor());
        } else {
            gc.setBackground(ColorConstants.white);
        }
        gc.fillRectangle(usableArea.x, usableArea.y, usableArea.width, usableArea.height);
    }

    protected void drawFigure(GC graphics, PrintItem context, Rectangle usableArea) {
        // DPI is placed in the properties for the slide-show part to read while building the
        // figure, then cleared at the end.
        context.properties.setValue("DPI", getDpi()); //$NON-NLS-1$
        Shell offscreen = new Shell(Display.getCurrent(), SWT.NONE);
        offscreen.setLayout(new FillLayout());
        // The shell only hosts the part's controls; it sits at negative coordinates with a small
        // size and is not opened here.
        offscreen.setBounds(-100, -100, 50, 50);
        final AbstractSlideShowPart printPart = new MindMapSlideShowPart(context.properties);
        printPart.createPage(offscreen, 0);
        printPart.setInput(MapConstants.getTopicNodeOf(context.value));
        offscreen.layout();
        boolean scale = context.properties.getBoolean("AUTO_RESIZE", true); //$NON-NLS-1$
        IFigure fig = printPart.getFigure();
        Dimension cutBounds = usableArea.getSize();
        // The margin is 1/64 of the usable width, for example 37 pixels on a 2400-pixel area;
        // AUTO_RESIZE decides whether the figure is scaled to fit.
        Rectangle imageBounds = ImageExport.computeBounds(fig, cutBounds,
                new Insets(cutBounds.width / 64), scale);
        SWTGraphics g2d = new SWTGraphics(graphics);
        // Shifts drawing so the top-left of the computed image bounds lands on the top-left of the
        // usable area.
        g2d.translate(imageBounds.getLocation().getNegated().getTranslated(usableArea.getLocation()));
        try {
            fig.paint(g2d);
        } catch(Throwable t) {
            t.printStackTrace();
        }

        g2d.dispose();
        // Runs after painting and before the part and shell are disposed.
        MapConstants.resetState();
        printPart.dispose();
        offscreen.close();
        offscreen.dispose();
        context.properties.setValue("DPI", null); //$NON-NLS-1$
    }
}
