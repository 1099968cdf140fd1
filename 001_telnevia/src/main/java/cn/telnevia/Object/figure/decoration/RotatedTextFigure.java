/*
 * Paints a repeated, staggered text pattern, rotated by a set angle, over an area derived from its
 * host figure's bounds. paintFigure compensates the font for the graphics zoom, rotates the
 * graphics, then hands the rotated bounds to paintText, which tiles the text row by row. Text,
 * colour, font and rotation are plain fields read at each paint.
 */
package cn.telnevia.Object.figure.decoration;

import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.figure.path.AbstractTextFigure;
import cn.telnevia.new_.figure.path.ConnectionElement;
import cn.telnevia.new_.graphics.FontUtil;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class RotatedTextFigure extends AbstractTextFigure {

    private String text;
    private Font font;
    private Color textColor;
    private float rotation;

    public RotatedTextFigure(IFigure border){
        this(border, "");
    }

    public RotatedTextFigure(IFigure border, String text) {
        super(border);

        this.text = text;
        textColor = ColorConstants.lightGray;
        font = FontUtil.SYSTEM_FONT;
        // Angle in degrees, given straight to Graphics.rotate and converted to radians only for
        // the bounds.
        rotation = -36;
        setLayer(16);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void paintFigure(Graphics g) {
        // Pushing state first lets the finally block undo the font, colour, alpha, antialias and
        // rotation changes even if painting throws.
        g.pushState();

        Font scaledFont = null;
        try {

            scaledFont = createScaledFont(g);
            g.setFont(scaledFont);
            g.setForegroundColor(getTextColor());
            g.setAlpha(getAlpha());

            g.setAntialias(SWT.ON);
            g.setTextAntialias(SWT.ON);

            g.rotate(getRotation());

            paintText(g, getRotatedBounds(), scaledFont);

        } finally {
            g.restoreState();
            g.popState();

            // Only a font built by createScaledFont is disposed; the figure's own font stays alive
            // for later paints.
            if (scaledFont != getFont())
                scaledFont.dispose();
        }
    }

    // Tiles the text over the bounds, shifting each row sideways by a fraction of the text width.
    private void paintText(Graphics g, Rectangle bounds, Font scaledFont) {

        Dimension stringDimension = FigureUtilities.getStringExtents(getText(), scaledFont);
        // an empty extent would never advance the loops below
        if (stringDimension.width <= 0 || stringDimension.height <= 0)
            return;
        int stagger = -(int) (stringDimension.width * 0.618);

        int paddingX = 0;
        // Gaps are 80% of the text size, so a column step is 1.8 widths and a row step 1.8
        // heights.
        int hGap = (int) (stringDimension.width * 0.8);
        int vGap = (int) (stringDimension.height * 0.8);

        int yInc = stringDimension.height + vGap;
        for (int y = bounds.y; y < bounds.bottom(); y += yInc) {
            int xInc = stringDimension.width + hGap;


            for (int x = bounds.x + paddingX; x < bounds.right(); x += xInc)
                g.drawText(getText(), x, y);

            // With text width 100, stagger is -61 and xInc is 180, so paddingX runs 0, -61, -122,
            // -183, then wraps to -3 through Java's sign-keeping remainder; it stays within one
            // step, so each row starts at or left of bounds.x.
            paddingX += stagger;
            if (Math.abs(paddingX) > xInc)
                paddingX = paddingX % xInc;
        }
    }

    // Compensates the font height for the current graphics scale.
    private Font createScaledFont(Graphics g) {
        Font scaledFont = getFont();
        double textScale = g.getAbsoluteScale();
        // Rebuilding is skipped when the scale is within 0.0001 of 1, and a zero scale is never
        // divided by.
        if (Math.abs(textScale - 1.0) > 0.0001 && textScale != 0) {
            FontData newData = getFont().getFontData()[0];
            // Dividing by the zoom keeps the on-screen size steady: a 10 point font at scale 2
            // becomes 5 points. Only the first FontData entry is used.
            newData.setHeight((int) (newData.getHeight() / textScale));
            scaledFont = new Font(Display.getCurrent(), newData);
        }
        return scaledFont;
    }

    private Rectangle getRotatedBounds() {
        double radians = Math.toRadians(getRotation());
        // The host bounds and the angle in radians go to GeometryUtil.rotatedCorners, and the
        // bounding box of the result becomes the tiling area.
        Rectangle bounds =  GeometryUtil.rotatedCorners(getHostFigure().getBounds(), radians).getBounds();

        return bounds ;
    }

    @Override
    public void copyTo(ConnectionElement connectionElement) {
        super.copyTo(connectionElement);
        // After the base copy, text, colour and font go to another figure of this type; the
        // rotation is not copied.
        if (connectionElement instanceof RotatedTextFigure){
            RotatedTextFigure pasteFigure = (RotatedTextFigure) connectionElement;
            pasteFigure.setText(this.getText());
            pasteFigure.setTextColor(this.getTextColor());
            pasteFigure.setFont(this.getFont());
        }
    }

    public int getKind(){
        return 0 ;
    }
}
