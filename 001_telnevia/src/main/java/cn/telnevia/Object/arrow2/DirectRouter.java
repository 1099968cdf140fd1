/*
 * Draws a connection as one straight line from start to end; the closed style paints a head shape
 * built from the wing points and a neck point next to the end. Unlike the other routers,
 * setTerminals here never swaps the ends.
 */
package cn.telnevia.Object.arrow2;

import cn.telnevia.new_.figure.path.FigurePath;
import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.Object.figure.TopicFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Display;

public class DirectRouter
extends ArrowDecoration {

  public DirectRouter(IFigure container) {
    super(container);
  }

  public int getKind() {
    return 4;
  }

  @Override
  protected void drawOpenArrow(Graphics graphics, Point sp, Point ep) {
    graphics.drawLine(sp, ep);
  }

  @Override
  protected void drawClosedArrow(Graphics graphics, Point sp, Point ep) {
    PrecisePoint start = new PrecisePoint(sp);
    PrecisePoint end = new PrecisePoint(ep);
    PrecisePoint neck = offsetPoint(start, end);
    WingPair pair = computeWings(start, end);
    // The path runs from the left wing to the neck, to the end, back to the neck and on to the
    // right wing, then closes; it is built on each draw and disposed after painting.
    FigurePath trianglePath = new FigurePath(Display.getCurrent());
    trianglePath.moveTo(pair.left);
    trianglePath.lineTo(neck);
    trianglePath.lineTo(end);
    trianglePath.lineTo(neck);
    trianglePath.lineTo(pair.right);
    trianglePath.close();
    paintPath(graphics, trianglePath);
    trianglePath.dispose();
  }

  // Point one unit back from ep along x, towards sp.
  private PrecisePoint offsetPoint(PrecisePoint sp, PrecisePoint ep) {
    // If the start and end share an x, signum returns 0 and the neck coincides with the end.
    PrecisePoint yp = new PrecisePoint(ep.preciseX - Math.signum(ep.preciseX - sp.preciseX), ep.preciseY);
    return yp;
  }

  public void setTerminals(TopicFigure fig1, TopicFigure fig2) {
    this.setStartPoint(fig1.getSourceAnchor().getLocation(fig2.getReferencePoint()));
    this.setEndPoint(fig2.getTargetAnchor().getLocation(this.getStartPoint()));
  }

}
