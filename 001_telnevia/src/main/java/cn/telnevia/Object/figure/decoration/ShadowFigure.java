/*
 * Draws a drop shadow and an outline around the rectangle spanned by a GlowLocator's start and end
 * points, and clips painting to that rectangle. Without a locator, every painting method does
 * nothing beyond the base clip, and the segment bounds are an empty rectangle.
 */
package cn.telnevia.Object.figure.decoration;

import cn.telnevia.Object.handles.GlowLocator;
import cn.telnevia.new_.figure.path.AbstractFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class ShadowFigure extends AbstractFigure {

    private GlowLocator segment = null;
    /**
     * Pixel thickness of both shadow strips and how far they are shifted from the rectangle's
     * top-left.
     */
    private int shadowOffset = 5;

    public ShadowFigure(IFigure border, GlowLocator segment) {
        this(border);
        this.segment = segment;
    }

    public ShadowFigure(IFigure border){
        super(border);
    }

    public void setSegment(GlowLocator segment) {
        this.segment = segment;
    }

    public Rectangle getSegmentBounds() {
        if (segment == null)
            return new Rectangle();

        return new Rectangle(segment.getStartPoint(), segment.getEndPoint());
    }

    public void setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public int getShadowOffset() {
        return shadowOffset;
    }

    // Fills a bottom and a right strip to form a drop shadow.
    public void fillShape(Graphics g) {
        if (segment == null)
            return;

        Point l1 = segment.getStartPoint();
        Point l2 = segment.getEndPoint();

        Rectangle segment = new Rectangle(l1, l2);

        // With start (10,10), end (50,30) and offset 5, the bottom strip sits at (14,32), 5 high
        // and three narrower than the rectangle; the right strip sits at (52,14), 5 wide and two
        // taller.
        Rectangle h = new Rectangle(l1.x - 1 + shadowOffset, l2.y + 2, segment.width - shadowOffset + 2, shadowOffset);
        Rectangle v = new Rectangle(l2.x + 2, l1.y - 1 + shadowOffset, shadowOffset, segment.height + 2);

        g.fillRectangle(h);
        g.fillRectangle(v);
    }

    public void drawShape(Graphics g) {
        if (segment == null)
            return;
        // getExpanded moves the corner up-left by one and adds two to each size; the translation
        // moves it one more, so the outline begins two pixels above and left of the start point.
        Rectangle glow = new Rectangle(segment.getStartPoint(), segment.getEndPoint())
                .getExpanded(1, 1)
                .getTranslated(-1, -1);

        g.drawRectangle(glow);
    }

    @Override
    public void paintClip(Graphics graphics) {
        super.paintClip(graphics);

        if (segment == null)
            return;

        Rectangle region = new Rectangle(segment.getStartPoint(), segment.getEndPoint());
        graphics.clipRect(region);
    }

    public int getKind(){
        return 0 ;
    }
}
