/*
 * Draws a 9 by 9 circular indicator for the on/off state of a Toggleable. The indicator is a
 * filled circle with a ring, a horizontal bar, and, when inactive, a vertical bar that turns the
 * bar into a plus sign. The colors depend on whether the model is toggled and whether the
 * indicator is selected. A figure with no model always counts as active, and the figure starts
 * hidden.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.mindmap.topic.Toggleable;
import cn.telnevia.new_.graphics.ColorUtil;
import cn.telnevia.new_.M.figures.PositionedFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * A toggle indicator displays ONOFF status for a Toggleable.
 *
 *
 * @see Toggleable
 */
public class ToggleIndicatorFigure
        extends PositionedFigure {


    /**
     * The fill colors vary with both the active and the selected state. The ring and bar colors
     * vary only with the active state.
     */
    private static final Color selectedActiveFill = ColorUtil.getColor(180, 210, 240);
    private static final Color activeFill = ColorUtil.getColor(210, 230, 255);
    private static final Color selectedInactiveFill = ColorUtil.getColor(160, 196, 234);
    private static final Color inactiveFill = ColorUtil.getColor(200, 228, 248);
    private static final Color activeRing = ColorUtil.getColor(180, 200, 240);
    private static final Color inactiveRing = ColorUtil.getColor(120, 136, 162);
    private static final Color activeSlash = ColorUtil.getColor(150, 160, 200);
    private static final Color inactiveSlash = ColorUtil.getColor(48, 64, 96);

    /**
     * This is the preferred width and height, returned regardless of any size hints.
     */
    public static final int SIZE = 9;

    private Toggleable model = null;
    private boolean selected = false;

    /**
     * Default constructor
     */
    public ToggleIndicatorFigure() {
        this(null);
    }

    /**
     * Construct the ONOFF indicator for a Toggleable
     *
     * @param model the associated topic
     */
    public ToggleIndicatorFigure(Toggleable model) {
        this.model = model;
        // The indicator stays hidden until something calls setVisible(true) on it.
        setVisible(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        return new Dimension(SIZE, SIZE);
    }

    /**
     * Indicates whether this ToggleIndicatorFigure should be highlighted, i.e. if the user has selected it.
     *
     * @param selected whether to highlight
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public boolean isActive() {
        // With a null model, as with the default constructor, the indicator always draws the
        // active look.
        return model == null || model.isToggled();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
     */
    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        // A copy is taken because r is resized and shrunk in place below, and those changes must
        // not alter the figure's own bounds.
        Rectangle r = getBounds().getCopy();

        graphics.pushState();
        // The clip extends one pixel beyond the bounds so the edge pixels of the oval are not cut
        // off.
        graphics.setClip(r.getExpanded(1, 1));

        graphics.setLineWidth(1);
        graphics.setLineStyle(SWT.LINE_SOLID);
        graphics.setBackgroundColor(getFillColor());
        graphics.fillOval(r);

        graphics.setForegroundColor(getRingColor());
        // The resize changes r in place, which keeps the ring inside the filled area and also
        // feeds into the shrink below.
        graphics.drawOval(r.resize(-1, -1));

        graphics.setForegroundColor(getSlashColor());
        // For bounds of 9 by 9 at (0,0), r becomes 8 by 8 and then (2,2) with size 4 by 4. The bar
        // then runs from (2,4) to (6,4).
        r.shrink(2, 2);
        graphics.drawLine(r.getLeft(), r.getRight());
        if (!isActive()) {
            // The vertical bar, from (4,2) to (4,6) in the example above, appears only when
            // inactive and crosses the horizontal bar.
            graphics.drawLine(r.getTop(), r.getBottom());
        }
        graphics.popState();
    }

    protected Color getFillColor() {
        return isActive() ? (selected ? selectedActiveFill : activeFill) : (selected ? selectedInactiveFill : inactiveFill);
    }

    protected Color getRingColor() {
        return isActive() ? activeRing : inactiveRing;
    }

    protected Color getSlashColor() {
        return isActive() ? activeSlash : inactiveSlash;
    }

    @Override
    public void dispose() {
        // The model reference is dropped so a disposed figure does not keep it alive.
        model = null;
        super.dispose();
    }

}
