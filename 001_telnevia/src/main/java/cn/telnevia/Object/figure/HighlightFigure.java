/*
 * Draws an image figure with a translucent highlight box on top of it whenever the figure is
 * highlighted or selected. The box is a filled rectangle in the background color plus a one-pixel
 * outline in the foreground color. Each layer's alpha comes from the current state unless an
 * explicit alpha override has been set.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.new_.M.figures.AlphaPaintable;
import cn.telnevia.new_.M.figures.ImageFigure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * A figure for a user-selected topic
 */
public class HighlightFigure
        extends ImageFigure implements AlphaPaintable {


    /**
     * The highlighted and selected flags decide whether the overlay is painted and, through the
     * alpha getters, how strongly it is painted.
     */
    private boolean highlighted = false;
    private boolean selected = false;
    /**
     * A value of -1 means no override. The alpha getters then fall back to the state-based values.
     */
    private int foregroundAlphaOverride = -1;
    private int backgroundAlphaOverride = -1;

    /**
     * Creates the figure for the given image
     */
    public HighlightFigure(Image image) {
        super(image);
        // Because this call is made from the constructor, a subclass that overrides
        // applyDefaultColors runs its version before the subclass's own field initializers have
        // run.
        applyDefaultColors();
    }

    /**
     * Sets the default colors
     */
    protected void applyDefaultColors() {
        setForegroundColor(ColorConstants.darkBlue);
        setBackgroundColor(ColorConstants.blue);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
        // Repainting makes the overlay appear or disappear as soon as the flag changes.
        repaint();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
        repaint();
    }

    /**
     * @return int in the range 0-255 where 255 is completely opaque and 0 is completely transparent
     */
    public int getForegroundAlpha() {
        // Any override of 0 or more wins, so an override of 0 hides the outline entirely.
        if (foregroundAlphaOverride >= 0) {
            return foregroundAlphaOverride;
        }
        // Highlighting takes precedence over selection. When both flags are true the result is
        // 192, not 80.
        return isHighlighted() ? 192 : isSelected() ? 80 : 0;
    }

    /**
     * @return int in the range 0-255 where 255 is completely opaque and 0 is completely transparent
     */
    public int getBackgroundAlpha() {
        // Only an override above 0 is used here. Setting 0 falls back to the state value, for
        // example 32 while highlighted.
        if (backgroundAlphaOverride > 0) {
            return backgroundAlphaOverride;
        }
        return isHighlighted() ? 32 : isSelected() ? 80 : 0;
    }

    public void setForegroundAlpha(int foregroundAlphaOverride) {
        this.foregroundAlphaOverride = foregroundAlphaOverride;
    }

    public void setBackgroundAlpha(int alpha) {
        this.backgroundAlphaOverride = alpha;
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);

        // When the figure is neither highlighted nor selected, only the image is drawn.
        if (isHighlighted() || isSelected()) {
            // Saving the graphics state, and restoring it in the finally block, means the alpha,
            // colors and line settings changed below never leak into later painting, even if
            // drawing throws.
            graphics.pushState();
            try {
                graphics.setLineWidth(1);
                graphics.setLineStyle(SWT.LINE_SOLID);
                if (getBackgroundColor() != null) {
                    graphics.setAlpha(getBackgroundAlpha());
                    graphics.setBackgroundColor(getBackgroundColor());
                    graphics.fillRectangle(getBounds());
                }
                if (getForegroundColor() != null) {
                    graphics.setAlpha(getForegroundAlpha());
                    graphics.setForegroundColor(getForegroundColor());
                    // Shrinking the rectangle by one pixel keeps the right and bottom edges of the
                    // outline inside the bounds. The fill is drawn first, so the outline sits on
                    // top of it.
                    graphics.drawRectangle(getBounds().getResized(-1, -1));
                }
            } finally {
                graphics.popState();
            }
        }
    }


}
